/*
 * Maps a named, ordered group of anamnesis questions to TB_ANAMESISQUESTIONGROUP and links it to a
 * body state configuration. Loading a group eagerly loads its questions, sorted by their order.
 * When the validQuestion filter is enabled on the session, questions marked removed are left out
 * of that list. The group has its own soft-delete flag and declares a validGroup filter with the
 * same removed = 0 condition.
 */
package com.calnotia.desktop.persistence;

import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

import org.hibernate.annotations.Filter;
import org.hibernate.annotations.FilterDef;
import org.hibernate.annotations.Type;

/**
 * Agrupador de questões de anamnese
 *
 */
@Entity
@Table(name = "TB_ANAMESISQUESTIONGROUP")
@NamedQueries({
        // Neither named query filters on removed, so both return soft-deleted groups as well.
        @NamedQuery(name = "AnamnesisQuestionGroupEntity.findAll", query = "select obj from AnamnesisQuestionGroupEntity obj order by obj.id asc"),
        @NamedQuery(name = "AnamnesisQuestionGroupEntity.findById", query = "select obj from AnamnesisQuestionGroupEntity obj where obj.id = :ID order by obj.id asc") })
@FilterDef(name = "validGroup", defaultCondition = "removed = 0")
public class AnamnesisQuestionGroupEntity extends ElaborationEntity implements ObjectWithId {

    @Id
    @Column(name = "ID_ANAMESISQUESTIONGROUP", nullable = false, length = 4)
    private Long id;

    @Column(name = "NAME", nullable = false, length = 100)
    private String name;

    @Column(name = "QGORDER", nullable = false, length = 4)
    private Long order;

    @Column(name = "QGCOLUMNS", nullable = false, length = 4)
    private Long columns;

    // Both flags default on new instances, so the non-null 0/1 columns always receive a value on
    // insert.
    @Type(type = "org.hibernate.type.NumericBooleanType")
    @Column(name = "PRINT", nullable = false, length = 4)
    private Boolean print = Boolean.TRUE;

    @Type(type = "org.hibernate.type.NumericBooleanType")
    @Column(name = "REMOVED", nullable = false, length = 4)
    private Boolean removed = Boolean.FALSE;

    // Inverse side: AnamnesisQuestionEntity.group owns the foreign key. Cascade ALL saves and
    // deletes questions together with the group. orphanRemoval is off, so taking a question out of
    // this list does not delete its row.
    @OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.EAGER, orphanRemoval = false, targetEntity = AnamnesisQuestionEntity.class, mappedBy = "group")
    @OrderBy("order asc")
    @Filter(name = "validQuestion")
    private List<AnamnesisQuestionEntity> questions;

    // Lazy, non-null owning link, so it must be set before persisting.
    @ManyToOne(cascade = {}, fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_BODYSTATECONFIG", nullable = false)
    private BodyStateConfigurationEntity configuration;

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getOrder() {
        return order;
    }

    public void setOrder(Long order) {
        this.order = order;
    }

    public List<AnamnesisQuestionEntity> getQuestions() {
        return questions;
    }

    public void setQuestions(List<AnamnesisQuestionEntity> questions) {
        this.questions = questions;
    }

    public Boolean getPrint() {
        return print;
    }

    public void setPrint(Boolean print) {
        this.print = print;
    }

    public Boolean getRemoved() {
        return removed;
    }

    public void setRemoved(Boolean removed) {
        this.removed = removed;
    }

    public Long getColumns() {
        return columns;
    }

    public void setColumns(Long columns) {
        this.columns = columns;
    }

    public BodyStateConfigurationEntity getConfiguration() {
        return configuration;
    }

    public void setConfiguration(BodyStateConfigurationEntity configuration) {
        this.configuration = configuration;
    }

}
