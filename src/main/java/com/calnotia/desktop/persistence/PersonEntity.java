/*
 * Holds the personal columns shared by the entities that extend it: name, document, birth date,
 * sex, phones, civil state, blood type, photo, address and academy. As a mapped superclass it has
 * no table or id of its own, and each subclass supplies those. The address is cascaded while the
 * academy is only referenced, so saving or removing a person writes its address but never its
 * academy.
 */
package com.calnotia.desktop.persistence;

import com.calnotia.desktop.model.enumeration.BloodType;
import com.calnotia.desktop.model.enumeration.CivilState;
import com.calnotia.desktop.model.enumeration.Sex;

import java.util.Date;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Superclasse mapeada com os dados pessoais comuns a aluno e profissional. Each subclass table
 * gets these columns.
 */
@MappedSuperclass
public class PersonEntity extends BaseEntity {

	/**
	 * Every personal column accepts null, so a person can be saved with only the fields a screen
	 * filled.
	 */
	@Column(name = "NAME", nullable = true, length = 100)
	private String name;

	@Column(name = "DOC_NUMBER", nullable = true, length = 30)
	private String docNumber;

	/**
	 * Stored as a full timestamp, so the time of day is kept along with the date.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "BIRTHDAY", nullable = true)
	private Date birthday;

	/**
	 * Enums here are saved by constant name, so renaming a constant leaves existing rows
	 * unreadable, and each name must fit its column: 10 characters for sex, 20 for civil state and
	 * blood type.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "SEX", nullable = true, length = 10)
	private Sex sex;

	// Phone columns hold 20 characters; the sync truncates longer values before saving.
	@Column(name = "PHONE", nullable = true, length = 20)
	private String phone;

	@Column(name = "CELPHONE", nullable = true, length = 20)
	private String celphone;

	@Enumerated(EnumType.STRING)
	@Column(name = "CIVIL_STATE", nullable = true, length = 20)
	private CivilState civilState;

	@Enumerated(EnumType.STRING)
	@Column(name = "BLOOD_TYPE", nullable = true, length = 20)
	private BloodType bloodType;

	// Loaded with the person and saved with it, like the academy address.
	@ManyToOne(cascade = CascadeType.ALL, fetch = FetchType.EAGER)
	@JoinColumn(name = "ID_ADDRESS", nullable = true)
	private AddressEntity address;

	/**
	 * The photo bytes go into a large object column, and getPhoto and setPhoto hand the same array
	 * in and out, so changing it in place changes the entity.
	 */
	@Lob
	@Column(name = "PHOTO", nullable = true)
	private byte[] photo;

	// Eager, so the academy can be read after the session that loaded the person is closed.
	@ManyToOne(cascade = {}, fetch = FetchType.EAGER)
	@JoinColumn(name = "ID_ACADEMY", nullable = true)
	private AcademyEntity academy;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDocNumber() {
		return docNumber;
	}

	public void setDocNumber(String docNumber) {
		this.docNumber = docNumber;
	}

	public Date getBirthday() {
		return birthday;
	}

	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}

	public Sex getSex() {
		return sex;
	}

	public void setSex(Sex sex) {
		this.sex = sex;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getCelphone() {
		return celphone;
	}

	public void setCelphone(String celphone) {
		this.celphone = celphone;
	}

	public CivilState getCivilState() {
		return civilState;
	}

	public void setCivilState(CivilState civilState) {
		this.civilState = civilState;
	}

	public BloodType getBloodType() {
		return bloodType;
	}

	public void setBloodType(BloodType bloodType) {
		this.bloodType = bloodType;
	}

	public AddressEntity getAddress() {
		return address;
	}

	public void setAddress(AddressEntity address) {
		this.address = address;
	}

	public byte[] getPhoto() {
		return photo;
	}

	public void setPhoto(byte[] photo) {
		this.photo = photo;
	}

	public AcademyEntity getAcademy() {
		return academy;
	}

	public void setAcademy(AcademyEntity academy) {
		this.academy = academy;
	}
}
