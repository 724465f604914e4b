/*
 * Joins one anamnesis to one question group and holds the individual answers given for that
 * group's questions. This side owns both parent links, which are lazy, non-null foreign keys. The
 * answers are loaded together with the group answer and are saved, updated and deleted along with
 * it. Two transient fields, a group order and a question-group id, travel with the object in
 * memory but are never written to the table.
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
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * Resposta agrupada a um questionário
 *
 */
@Entity
@Table(name = "TB_ANAMESIS_GROUP_ANSWER")
@NamedQueries({
        // findById fetches the lazy group in the same query, so getGroup works on its result after
        // the session closes. findAll does not fetch the group.
        @NamedQuery(name = "AnamnesisGroupAnswerEntity.findAll", query = "select obj from AnamnesisGroupAnswerEntity obj order by obj.id asc"),
        @NamedQuery(name = "AnamnesisGroupAnswerEntity.findById", query = "select obj from AnamnesisGroupAnswerEntity obj "
                + "left join fetch obj.group "
                + " where obj.id = :ID order by obj.id asc") })
public class AnamnesisGroupAnswerEntity extends BaseEntity implements ObjectWithId {

    @Id
    @Column(name = "ID_ANAMESIS_GROUP_ANSWER", nullable = false, length = 4)
    private Long id;

    // Owning side of the ID_ANAMESIS column, which is non-null, so this must be set before
    // persisting.
    @ManyToOne(cascade = {}, fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_ANAMESIS", nullable = false)
    private AnamnesisEntity anamnesis;

    @ManyToOne(cascade = {}, fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_ANAMESISQUESTIONGROUP", nullable = false)
    private AnamnesisQuestionGroupEntity group;

    // Eager, so every load of a group answer also loads its answers. orphanRemoval deletes an
    // answer row once that answer is removed from this list.
    @OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.EAGER, orphanRemoval = true, targetEntity = AnamnesisAnswerEntity.class, mappedBy = "groupAnswer")
    private List<AnamnesisAnswerEntity> answes;

    // Not mapped to any column, so the value is gone whenever the entity is reloaded from the
    // database.
    @Transient
    private Long groupOrder;

    @Transient
    private Long idQuestionGroup;
    
    public Long getGroupOrder() {
        return groupOrder;
    }
    
    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public AnamnesisEntity getAnamnesis() {
        return anamnesis;
    }

    public void setAnamnesis(AnamnesisEntity anamnesis) {
        this.anamnesis = anamnesis;
    }

    public List<AnamnesisAnswerEntity> getAnswes() {
        return answes;
    }

    public void setAnswes(List<AnamnesisAnswerEntity> answes) {
        this.answes = answes;
    }

    public AnamnesisQuestionGroupEntity getGroup() {
        return group;
    }

    public void setGroup(AnamnesisQuestionGroupEntity group) {
        this.group = group;
    }

    public void setGroupOrder(Long groupOrder) {
        this.groupOrder = groupOrder;
    }

    public Long getIdQuestionGroup() {
        return idQuestionGroup;
    }

    public void setIdQuestionGroup(Long idQuestionGroup) {
        this.idQuestionGroup = idQuestionGroup;
    }

    

}
