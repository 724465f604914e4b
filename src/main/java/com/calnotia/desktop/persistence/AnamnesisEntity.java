/*
 * Maps one anamnesis record to the TB_ANAMNESIS table. The record holds free-text answers, a goal
 * and an athlete level stored as enum names, a set of yes/no health questions stored as 0/1
 * numbers, and training availability. It also holds the list of group answers that belong to it.
 * The record owns those group answers, so saving or deleting it cascades to them, while the link
 * column itself lives on each AnamnesisGroupAnswerEntity. Load through findAll when the group
 * answers are needed outside a session, because it fetches them up front and findById leaves them
 * lazy.
 */
package com.calnotia.desktop.persistence;

import com.calnotia.desktop.model.enumeration.AthleteLevel;
import com.calnotia.desktop.model.enumeration.MainGoal;

import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.Type;

/**
 * Classe de persistencia para a anamnese
 *
 */
@Entity
@Table(name = "TB_ANAMNESIS")
@NamedQueries({
    // findAll left-joins groupAnswers with fetch, so each anamnesis comes back with its group
    // answers loaded; distinct keeps each anamnesis once even when it has several group answers.
    @NamedQuery(name = "AnamnesisEntity.findAll", query = "select distinct obj from AnamnesisEntity obj "
            + "\t\tleft join fetch obj.groupAnswers order by obj.id asc"),
    @NamedQuery(name = "AnamnesisEntity.findById", query = "select obj from AnamnesisEntity obj "
            + "where obj.id = :ID order by obj.id asc")
})
public class AnamnesisEntity extends BaseEntity implements ObjectWithId {

    // No generator is declared, so the caller must assign the id before the entity is persisted.
    @Id
    @Column(name = "ID_ANAMNESIS", nullable = false, length = 4)
    private Long id;

    // Goal may be null when the main goal of the automation is used in its place.
    @Column(name = "GOAL", length = 2999)
    private String goal;
    
    // Stored as the enum constant's name, not its ordinal. Reordering MainGoal constants leaves
    // existing rows valid, but renaming a constant orphans the values already stored under the old
    // name.
    @Enumerated(value = EnumType.STRING)
    @Column(name = "MAIN_GOAL", nullable = true, length = 100)
    private MainGoal mainGoal;

    @Column(name = "IS_ACTIVE", nullable = true, length = 100)
    private String isActive;
    
    @Column(name = "DROGS_DESCRITION", nullable = true, length = 100)
    private String drogsDescrition;
    
    @Column(name = "FAMILIAR_AID_DESCRITION", nullable = true, length = 100)
    private String familiarAidDescrition;
    
    @Column(name = "OBS", nullable = true, length = 10000)
    private String obs;
    
    // NumericBooleanType writes true as 1 and false as 0. Because both the column and the Boolean
    // wrapper allow null, each of these health flags has three states: yes, no, or not filled in,
    // which is stored as NULL.
    @Type(type = "org.hibernate.type.NumericBooleanType")
    @Column(name = "HEART_PROBLEM", nullable = true, length = 4)
    private Boolean heartProblem;
    
    @Type(type = "org.hibernate.type.NumericBooleanType")
    @Column(name = "CHEST_PAIN_IN_ACTIVE", nullable = true, length = 4)
    private Boolean chestPainInActive;
    
    @Type(type = "org.hibernate.type.NumericBooleanType")
    @Column(name = "CHEST_PAIN_IN_MOTH", nullable = true, length = 4)
    private Boolean chestPainInMoth;
    
    @Type(type = "org.hibernate.type.NumericBooleanType")
    @Column(name = "FAINT", nullable = true, length = 4)
    private Boolean faint;
    
    @Type(type = "org.hibernate.type.NumericBooleanType")
    @Column(name = "PROBLEM_AGRAVATE_IN_ACTIVE", nullable = true, length = 4)
    private Boolean problemAgravateInActive;
    
    @Type(type = "org.hibernate.type.NumericBooleanType")
    @Column(name = "DO_USE_PRESS_MEDICAL", nullable = true, length = 4)
    private Boolean doUsePressMedical;
    
    @Type(type = "org.hibernate.type.NumericBooleanType")
    @Column(name = "HAVE_IMPEDITIONS_TO_ACTIVE", nullable = true, length = 4)
    private Boolean haveImpeditionsToActive;
    
    // Stored by name, like mainGoal. The Java property is level while the column is ATHLETE_LEVEL,
    // so JPQL queries must refer to it as level.
    @Enumerated(value = EnumType.STRING)
    @Column(name = "ATHLETE_LEVEL", nullable = true, length = 100)
    private AthleteLevel level;
    
    
    @Column(name = "TIME_TO_TRAIN", nullable = true, length = 100)
    private String timeToTrain;

    @Column(name = "DAYS_TRAIN_BY_WEEK", nullable = true, length = 11)
    private Long daysTrainByWeek;


    // Inverse side of the relation: mappedBy points at AnamnesisGroupAnswerEntity.anamnesis, which
    // owns ID_ANAMESIS. An answer added to this list without also calling setAnamnesis on it gets
    // no link written. With orphanRemoval, an element dropped from the list is deleted from the
    // table on flush.
    @OneToMany(cascade = {
                CascadeType.ALL}, fetch = FetchType.LAZY, orphanRemoval = true, targetEntity = AnamnesisGroupAnswerEntity.class, mappedBy = "anamnesis")
    private List<AnamnesisGroupAnswerEntity> groupAnswers;

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGoal() {
        return goal;
    }
    

    public void setGoal(String goal) {
        this.goal = goal;
    }

    public String getIsActive() {
        return isActive;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }
    
    public String getDrogsDescrition() {
        return drogsDescrition;
    }

    public void setDrogsDescrition(String drogsDescrition) {
        this.drogsDescrition = drogsDescrition;
    }

    public String getFamiliarAidDescrition() {
        return familiarAidDescrition;
    }

    public void setFamiliarAidDescrition(String familiarAidDescrition) {
        this.familiarAidDescrition = familiarAidDescrition;
    }

    public String getObs() {
        return obs;
    }

    public void setObs(String obs) {
        this.obs = obs;
    }

    public Boolean getHeartProblem() {
        return heartProblem;
    }

    public void setHeartProblem(Boolean heartProblem) {
        this.heartProblem = heartProblem;
    }

    public Boolean getChestPainInActive() {
        return chestPainInActive;
    }

    public void setChestPainInActive(Boolean chestPainInActive) {
        this.chestPainInActive = chestPainInActive;
    }

    public Boolean getChestPainInMoth() {
        return chestPainInMoth;
    }

    public void setChestPainInMoth(Boolean chestPainInMoth) {
        this.chestPainInMoth = chestPainInMoth;
    }

    public Boolean getFaint() {
        return faint;
    }

    public void setFaint(Boolean faint) {
        this.faint = faint;
    }

    public Boolean getProblemAgravateInActive() {
        return problemAgravateInActive;
    }

    public void setProblemAgravateInActive(Boolean problemAgravateInActive) {
        this.problemAgravateInActive = problemAgravateInActive;
    }

    public Boolean getDoUsePressMedical() {
        return doUsePressMedical;
    }

    public void setDoUsePressMedical(Boolean doUsePressMedical) {
        this.doUsePressMedical = doUsePressMedical;
    }

    public Boolean getHaveImpeditionsToActive() {
        return haveImpeditionsToActive;
    }

    public void setHaveImpeditionsToActive(Boolean haveImpeditionsToActive) {
        this.haveImpeditionsToActive = haveImpeditionsToActive;
    }

    // Lazily loaded, so reading this after the loading session has closed fails unless the list
    // was fetched with the entity, as findAll does.
    public List<AnamnesisGroupAnswerEntity> getGroupAnswers() {
        return groupAnswers;
    }

    // With cascade ALL and orphanRemoval, Hibernate tracks the collection instance it loaded. On a
    // managed entity, modify that list in place rather than swapping in a new one here.
    public void setGroupAnswers(List<AnamnesisGroupAnswerEntity> groupAnswers) {
        this.groupAnswers = groupAnswers;
    }

    public AthleteLevel getLevel() {
        return level;
    }

    public void setLevel(AthleteLevel level) {
        this.level = level;
    }

    public MainGoal getMainGoal() {
        return mainGoal;
    }

    public void setMainGoal(MainGoal mainGoal) {
        this.mainGoal = mainGoal;
    }

    public String getTimeToTrain() {
        return timeToTrain;
    }

    public void setTimeToTrain(String timeToTrain) {
        this.timeToTrain = timeToTrain;
    }

    public Long getDaysTrainByWeek() {
        return daysTrainByWeek;
    }

    public void setDaysTrainByWeek(Long daysTrainByWeek) {
        this.daysTrainByWeek = daysTrainByWeek;
    }


}
