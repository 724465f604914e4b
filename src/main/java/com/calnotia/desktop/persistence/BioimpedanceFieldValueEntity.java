/*
 * JPA entity for table TB_BIOIMPEDANCE_FIELD_VALUE: one numeric value of a BioimpedanceFieldEntity
 * recorded within one BioimpedanceEntity reading. This class owns the foreign key to the reading,
 * which lists these rows through its bioFieldValues collection, so bio must be set for the link to
 * be saved. The field definition loads eagerly with the value, and the reading loads lazily.
 * idField is not persisted and is not kept in step with field by anything in this class.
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
import javax.persistence.Transient;

@Entity
@Table(name = "TB_BIOIMPEDANCE_FIELD_VALUE")
@NamedQueries({
    @NamedQuery(name = "BioimpedanceFieldValueEntity.findAll", query = "select obj from BioimpedanceFieldValueEntity obj order by obj.id asc"),
    @NamedQuery(name = "BioimpedanceFieldValueEntity.findById", query = "select obj from BioimpedanceFieldValueEntity obj where obj.id = :ID order by obj.id asc")})
public class BioimpedanceFieldValueEntity extends BaseEntity implements ObjectWithId {

    @Id
    @Column(name = "ID_BIO_FIELD_VALUE", nullable = false, length = 4)
    private Long id;

    // Nullable, so a field can exist for a reading with no number entered.
    @Column(name = "FIELD_VALUE", length = 4)
    private Double value;

    // Loaded eagerly so the field's name and type are at hand wherever the value is read. There is
    // no cascade, so the field must already exist before the value is saved.
    @ManyToOne(cascade = {}, fetch = FetchType.EAGER)
    @JoinColumn(name = "ID_BIO_FIELDS", nullable = false)
    private BioimpedanceFieldEntity field;

    // Required and never cascaded; this is the owning side, so the parent's cascade saves this row
    // but only this reference fills ID_BIOIMPEDANCE.
    @ManyToOne(cascade = {}, fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_BIOIMPEDANCE", nullable = false)
    private BioimpedanceEntity bio;

    // Never written to or read from the table; it holds whatever the caller sets and is lost when
    // the entity is reloaded.
    @Transient
    private Long idField;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(final Long id) {
        this.id = id;
    }

    public Double getValue() {
        return value;
    }

    public void setValue(final Double value) {
        this.value = value;
    }

    public BioimpedanceFieldEntity getField() {
        return field;
    }

    public void setField(final BioimpedanceFieldEntity field) {
        this.field = field;
    }

    public BioimpedanceEntity getBio() {
        return bio;
    }

    public void setBio(final BioimpedanceEntity bio) {
        this.bio = bio;
    }

    public Long getIdField() {
        return idField;
    }

    public void setIdField(final Long idField) {
        this.idField = idField;
    }

}
