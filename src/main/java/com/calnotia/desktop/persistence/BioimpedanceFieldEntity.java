/*
 * JPA entity for table TB_BIOIMPEDANCE_FIELD: the definition of one extra bioimpedance field, with
 * a name, order, type and a soft-removal flag, belonging to a BodyStateConfigurationEntity. Each
 * BioimpedanceFieldValueEntity points at one of these to say which field its number fills. The
 * filter definition "validGroup" hides rows where removed is 0 false; on its own it filters
 * nothing, because Hibernate applies it only where it is enabled on a session and attached to a
 * mapping. Named queries list all rows or fetch one by id, both sorted by id.
 */
package com.calnotia.desktop.persistence;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

import org.hibernate.annotations.FilterDef;
import org.hibernate.annotations.Type;

@Entity
@Table(name = "TB_BIOIMPEDANCE_FIELD")
@NamedQueries({
    @NamedQuery(name = "BioimpedanceFieldEntity.findAll", query = "select obj from BioimpedanceFieldEntity obj order by obj.id asc"),
    @NamedQuery(name = "BioimpedanceFieldEntity.findById", query = "select obj from BioimpedanceFieldEntity obj where obj.id = :ID order by obj.id asc")})
@FilterDef(name = "validGroup", defaultCondition = "removed = 0")
public class BioimpedanceFieldEntity extends ElaborationEntity implements ObjectWithId {

    @Id
    @Column(name = "ID_BIO_FIELDS", nullable = false, length = 4)
    private Long id;

    @Column(name = "NAME", nullable = false, length = 100)
    private String name;

    // Holds the field's sort position; the named queries here sort by id, not by this value.
    @Column(name = "QGORDER", nullable = false, length = 4)
    private Long order;

    @Column(name = "BGTYPE", nullable = false, length = 100)
    private String type;

    // NumericBooleanType stores true as 1 and false as 0, which is what the "validGroup" condition
    // removed = 0 compares against. New fields start as not removed.
    @Type(type = "org.hibernate.type.NumericBooleanType")
    @Column(name = "REMOVED", nullable = false, length = 4)
    private Boolean removed = Boolean.FALSE;

    // No cascade, so the configuration must already be persisted before this field is saved.
    // Loaded lazily, so reading it after the session closes can throw a lazy initialization error.
    @ManyToOne(cascade = {}, fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_BODYSTATECONFIG", nullable = false)
    private BodyStateConfigurationEntity configuration;
    
    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(final Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public Long getOrder() {
        return order;
    }

    public void setOrder(final Long order) {
        this.order = order;
    }

    public String getType() {
        return type;
    }

    public void setType(final String type) {
        this.type = type;
    }

    public Boolean getRemoved() {
        return removed;
    }

    // Setting true keeps the row, and values that reference it still resolve; it is only excluded
    // where the "validGroup" filter is active.
    public void setRemoved(final Boolean removed) {
        this.removed = removed;
    }

    public BodyStateConfigurationEntity getConfiguration() {
        return configuration;
    }

    public void setConfiguration(final BodyStateConfigurationEntity configuration) {
        this.configuration = configuration;
    }
}
