/*
 * Maps an athlete to TB_ATHLETE, adding emergency-contact details and an occupation to the person
 * fields inherited from PersonEntity, such as name and birthday. Several fields, among them an
 * email, a status, a password and a user id, are transient and exist only on the in-memory object
 * for callers to fill. Equality and hashing are based on the id. A light three-argument
 * constructor backs the findByTypedName query.
 */
package com.calnotia.desktop.persistence;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * Classe de Entidade para Athlete
 *
 */
@Entity
@Table(name = "TB_ATHLETE")
@NamedQueries({
    // findByTypedName builds athletes through the three-argument constructor. Its results hold
    // only id, name and birthday, are sorted by name, and are not managed by the persistence
    // context.
    @NamedQuery(name = "AthleteEntity.findAll", query = "select obj from AthleteEntity obj order by obj.id asc"),
    @NamedQuery(name = "AthleteEntity.findById", query = "select obj from AthleteEntity obj where obj.id = :ID order by obj.id asc"),
    @NamedQuery(name = "AthleteEntity.findByTypedName", query = "select new com.calnotia.desktop.persistence.AthleteEntity(obj.id, obj.name, obj.birthday) from AthleteEntity obj order by obj.name asc")
})
public class AthleteEntity extends PersonEntity implements ObjectWithId {

    // No generator is declared, so the caller assigns the id before persisting.
    @Id
    @Column(name = "ID_ATHLETE", nullable = false, length = 4)
    private Long id;
    
    @Column(name = "PERSON_NOTIFICATION_NAME", nullable = true, length = 100)
    private String personNotificationName;
    
    @Column(name = "PERSON_NOTIFICATION_KINSHIP", nullable = true, length = 100)
    private String kinship;
    
    @Column(name = "PHONE_NOTIFICATION", nullable = true, length = 20)
    private String phoneNotification;
    
    @Column(name = "OCUPATION", nullable = true, length = 100)
    private String ocupation;

    // Transient, like the fields below it: these values are neither saved nor loaded, and they
    // start null on every fetched athlete.
    @Transient
    private Long idUser;
    
    @Transient
    private Boolean selected;
    
    @Transient
    private String actualGoal;

    @Transient
    private Long actualEvaluationNumber;
    
    @Transient
    private String email;
    
    @Transient
    private String status;
    
    @Transient
    private String passwd;
    
    // JPA needs this no-argument constructor to instantiate the entity when it loads rows.
    public AthleteEntity() {}
    
    // Called by the findByTypedName constructor expression. Name and birthday go through the
    // setters inherited from the superclass.
    public AthleteEntity(Long id, String name , Date birthday) {
        this.id = id;
        setName(name);
        setBirthday(birthday);
    }

    // Two athletes are equal when their ids are equal. An athlete without an id is equal only to
    // itself. hashCode is derived from the id, so equal athletes share the same hash.
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof AthleteEntity) {
            AthleteEntity p = (AthleteEntity) obj;
            return this == p || (getId() != null && getId().equals(p.getId()));
        }
        // For objects that are not athletes, the superclass equals decides the result.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // An unsaved athlete hashes to 0, and its hash changes once an id is set. Keep it out of
        // hash-based collections across that change, or it can no longer be found there.
        return getId() == null ? 0 : getId().hashCode();
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPersonNotificationName() {
        return personNotificationName;
    }

    public void setPersonNotificationName(String personNotificationName) {
        this.personNotificationName = personNotificationName;
    }

    public String getKinship() {
        return kinship;
    }

    public void setKinship(String kinship) {
        this.kinship = kinship;
    }

    public String getPhoneNotification() {
        return phoneNotification;
    }

    public void setPhoneNotification(String phoneNotification) {
        this.phoneNotification = phoneNotification;
    }

    public String getOcupation() {
        return ocupation;
    }

    public void setOcupation(String ocupation) {
        this.ocupation = ocupation;
    }

    public Boolean getSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public String getActualGoal() {
        return actualGoal;
    }

    public void setActualGoal(String actualGoal) {
        this.actualGoal = actualGoal;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Long getActualEvaluationNumber() {
        return actualEvaluationNumber;
    }

    public void setActualEvaluationNumber(Long actualEvaluationNumber) {
        this.actualEvaluationNumber = actualEvaluationNumber;
    }

    
    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public Long getIdUser() {
        return idUser;
    }

    public void setIdUser(Long idUser) {
        this.idUser = idUser;
    }



}
