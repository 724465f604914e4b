/*
 * Maps one question of an anamnesis form to TB_ANAMESISQUESTION. A question has a label, a type
 * text, a position, required and print flags, an optional default text and default file, and the
 * question group it belongs to. Questions are deleted softly through the removed flag. The
 * validQuestion filter defined here hides removed rows from collections that apply it, such as the
 * question list of AnamnesisQuestionGroupEntity. That filter acts only when it is enabled on the
 * Hibernate session.
 */
package com.calnotia.desktop.persistence;

import javax.persistence.CascadeType;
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

import org.hibernate.annotations.FilterDef;
import org.hibernate.annotations.Type;

/**
 * Questões de anamnese agrupadas
 *
 */
@Entity
@Table(name = "TB_ANAMESISQUESTION")
@NamedQueries({
        // Neither named query looks at the removed flag, so both return soft-deleted questions
        // too.
        @NamedQuery(name = "AnamnesisQuestionEntity.findAll", query = "select obj from AnamnesisQuestionEntity obj order by obj.id asc"),
        @NamedQuery(name = "AnamnesisQuestionEntity.findById", query = "select obj from AnamnesisQuestionEntity obj where obj.id = :ID order by obj.id asc") })
@FilterDef(name = "validQuestion", defaultCondition = "removed = 0")
public class AnamnesisQuestionEntity extends BaseEntity implements ObjectWithId {

    @Id
    @Column(name = "ID_ANAMESISQUESTION", nullable = false, length = 4)
    private Long id;

    @Column(name = "LABEL", nullable = false, length = 100)
    private String label;

    @Column(name = "QGTYPE", nullable = false, length = 100)
    private String type;

    // Position of the question within its group. The group's question list sorts by this property
    // in ascending order.
    @Column(name = "QGORDER", nullable = false, length = 4)
    private Long order;

    // The initializers give new instances false, true and false, so these non-null 0/1 columns
    // receive a value even when the caller sets none. Rows loaded from the database overwrite
    // these defaults with the stored values.
    @Type(type = "org.hibernate.type.NumericBooleanType")
    @Column(name = "QGREQUIRED", nullable = false, length = 4)
    private Boolean required = Boolean.FALSE;

    @Type(type = "org.hibernate.type.NumericBooleanType")
    @Column(name = "PRINT", nullable = false, length = 4)
    private Boolean print = Boolean.TRUE;

    // Soft-delete flag. The validQuestion condition removed = 0 relies on NumericBooleanType
    // storing false as 0.
    @Type(type = "org.hibernate.type.NumericBooleanType")
    @Column(name = "REMOVED", nullable = false, length = 4)
    private Boolean removed = Boolean.FALSE;
    
    @Column(name = "TEXT_DEFAULT", nullable = true, length = 5000)
    private String textDefault;

    // CascadeType.ALL includes remove, so persisting, merging or deleting the question does the
    // same to its default file. The eager fetch loads the file with every question.
    @ManyToOne(cascade = { CascadeType.ALL }, fetch = FetchType.EAGER)
    @JoinColumn(name = "FILE_DEFAULT", nullable = true)
    private FileEntity file;
    
    // Owning side of the link to the group, on a non-null column, so set it before persisting. The
    // group's in-memory question list does not pick up the change until the group is reloaded.
    @ManyToOne(cascade = {}, fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_ANAMESISQUESTIONGROUP", nullable = false)
    private AnamnesisQuestionGroupEntity group;

    // Transient group id, kept only in memory and separate from the mapped group reference.
    @Transient
    private Long idGroup;

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Boolean getRequired() {
        return required;
    }

    public void setRequired(Boolean required) {
        this.required = required;
    }

    public Long getOrder() {
        return order;
    }

    public void setOrder(Long order) {
        this.order = order;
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

    public AnamnesisQuestionGroupEntity getGroup() {
        return group;
    }

    public void setGroup(AnamnesisQuestionGroupEntity group) {
        this.group = group;
    }

    public String getTextDefault() {
        return textDefault;
    }

    public void setTextDefault(String textDefault) {
        this.textDefault = textDefault;
    }

    public FileEntity getFile() {
        return file;
    }

    public void setFile(FileEntity file) {
        this.file = file;
    }

    public Long getIdGroup() {
        return idGroup;
    }

    public void setIdGroup(Long idGroup) {
        this.idGroup = idGroup;
    }

}
