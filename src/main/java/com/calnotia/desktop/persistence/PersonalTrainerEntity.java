/*
 * Maps a personal trainer on top of the inherited person fields: license, social and site links,
 * location text, pay figures, an eagerly loaded user type and a lazily loaded wallet list that the
 * trainer owns. Email, status, password and user-type id live only in memory and are never written
 * to this table. The active-trainer query builds lightweight instances through the id-and-name
 * constructor, while the other queries return full rows.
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

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.Type;

@Entity
@Table(name = "TB_PERSONAL_TRAINER")
@NamedQueries({
    @NamedQuery(name = "PersonalTrainerEntity.findAll", query = "select obj from PersonalTrainerEntity obj order by obj.id asc"),
    @NamedQuery(name = "PersonalTrainerEntity.findAllActive", query = "select new com.calnotia.desktop.persistence.PersonalTrainerEntity(obj.id, obj.name) from PersonalTrainerEntity obj,"
            + "	   UserEntity u "
            + " where u.personalTrainer.id = obj.id "
            + "		and u.status = :STATUS "
            + "		and obj.academy.id = :ID_ACADEMY order by obj.id asc"),
    @NamedQuery(name = "PersonalTrainerEntity.findById", query = "select obj from PersonalTrainerEntity obj where obj.id = :ID order by obj.id asc"),})
public class PersonalTrainerEntity extends PersonEntity implements ObjectWithId {

    @Id
    @Column(name = "ID_PERSONAL_TRAINER", nullable = false, length = 4)
    private Long id;

    @Column(name = "LICENSE_NUMBER", nullable = true, length = 100)
    private String licenseNumber;

    // Stored as 1 or 0 through the numeric boolean type; the column may also stay null.
    @Type(type = "org.hibernate.type.NumericBooleanType")
    @Column(name = "ONLY_WALLET", nullable = true, length = 20)
    private Boolean onlyWallet;

    @Column(name = "URL_FACEBOOK", nullable = true, length = 500)
    private String urlFacebook;

    @Column(name = "URL_YOUTUBE", nullable = true, length = 500)
    private String urlYoutube;

    @Column(name = "URL_GOOGLE", nullable = true, length = 500)
    private String urlGoogle;

    @Column(name = "URL_INSTAGRAM", nullable = true, length = 500)
    private String urlInstagram;

    @Column(name = "URL_SITE", nullable = true, length = 500)
    private String urlSite;

    @Column(name = "LOCAL", nullable = true, length = 500)
    private String localLatLong;

    @Column(name = "DESCRIPTION", nullable = true, length = 1000)
    private String description;

    // Optional pay figures; nothing in this class computes one from the other.
    @Column(name = "NET_WAGE", nullable = true, length = 10, precision = 2)
    private Double netWage;

    @Column(name = "BASE_COMMISSION", nullable = true, length = 10, precision = 2)
    private Double baseCommission;

    // No cascade: the user type must already exist, and it is loaded together with the trainer
    // every time.
    @ManyToOne(cascade = {},
            fetch = FetchType.EAGER)
    @JoinColumn(name = "ID_USER_TYPE", nullable = true)
    private UserTypeEntity userType;

    // Each wallet's personalTrainer field owns the link, and wallets are deleted with the trainer
    // or when dropped from this list. On first access, the subselect fetch loads the wallets of
    // every trainer returned by the same query in one extra statement.
    @OneToMany(cascade = CascadeType.ALL,
            fetch = FetchType.LAZY,
            orphanRemoval = true,
            targetEntity = PersonalTrainerWalletEntity.class,
            mappedBy = "personalTrainer")
    @Fetch(FetchMode.SUBSELECT)
    private List<PersonalTrainerWalletEntity> wallet;

    // This field and the next three are transient: they are lost when the trainer is reloaded, and
    // saving the trainer does not store them in this table.
    @Transient
    private String email;

    @Transient
    private String status;

    @Transient
    private String passwd;

    @Transient
    private Long idUserType;

    public PersonalTrainerEntity() {
        super();
    }

    // Used by the findAllActive query; the name goes through the inherited setter, and every other
    // field stays null.
    public PersonalTrainerEntity(Long id, String name) {
        super();
        this.id = id;
        this.setName(name);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof PersonalTrainerEntity) {
            PersonalTrainerEntity p = (PersonalTrainerEntity) obj;
            // Trainers with an id are equal when the ids match; a trainer without an id yet
            // is equal only to itself.
            return this.getId() != null ? this.getId().equals(p.getId()) : this == p;
        }

        // Objects that are not trainers fall back to the inherited equality.
        return super.equals(obj);
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public String getLicenseNumber() {
        return licenseNumber;
    }

    public void setLicenseNumber(String licenseNumber) {
        this.licenseNumber = licenseNumber;
    }

    public List<PersonalTrainerWalletEntity> getWallet() {
        return wallet;
    }

    public void setWallet(List<PersonalTrainerWalletEntity> wallet) {
        this.wallet = wallet;
    }

    public Boolean getOnlyWallet() {
        // A null column value reads as false, so callers never get null even though the setter
        // accepts it.
        if (onlyWallet == null) {
            return false;
        }

        return onlyWallet;
    }

    public void setOnlyWallet(Boolean onlyWallet) {
        this.onlyWallet = onlyWallet;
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

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public String getUrlFacebook() {
        return urlFacebook;
    }

    public void setUrlFacebook(String urlFacebook) {
        this.urlFacebook = urlFacebook;
    }

    public String getUrlYoutube() {
        return urlYoutube;
    }

    public void setUrlYoutube(String urlYoutube) {
        this.urlYoutube = urlYoutube;
    }

    public String getUrlGoogle() {
        return urlGoogle;
    }

    public void setUrlGoogle(String urlGoogle) {
        this.urlGoogle = urlGoogle;
    }

    public String getUrlInstagram() {
        return urlInstagram;
    }

    public void setUrlInstagram(String urlInstagram) {
        this.urlInstagram = urlInstagram;
    }

    public String getUrlSite() {
        return urlSite;
    }

    public void setUrlSite(String urlSite) {
        this.urlSite = urlSite;
    }

    public String getLocalLatLong() {
        return localLatLong;
    }

    public void setLocalLatLong(String localLatLong) {
        this.localLatLong = localLatLong;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Double getNetWage() {
        return netWage;
    }

    public void setNetWage(Double netWage) {
        this.netWage = netWage;
    }

    public Double getBaseCommission() {
        return baseCommission;
    }

    public void setBaseCommission(Double baseCommission) {
        this.baseCommission = baseCommission;
    }

    // Returns null when no academy is linked, instead of failing on the missing reference.
    public Long getAcademyId() {
        return getAcademy() != null ? getAcademy().getId() : null;
    }

    public UserTypeEntity getUserType() {
        return userType;
    }

    public void setUserType(UserTypeEntity userType) {
        this.userType = userType;
    }

    // In-memory user-type id, separate from the mapped userType relationship; setting one does not
    // change the other.
    public Long getIdUserType() {
        return idUserType;
    }

    public void setIdUserType(Long idUserType) {
        this.idUserType = idUserType;
    }

}
