/*
 * Maps a named evaluation profile in TB_BODY_STATE_PROFILE, owned by a user and tied to a
 * configuration that is cascaded with it. A BodyStateEntity links to a profile without cascading,
 * so profiles are created and saved on their own. The status and flag fields carry defaults that
 * apply only to newly constructed instances; values loaded from the table replace them.
 */
package com.calnotia.desktop.persistence;

import com.calnotia.desktop.model.enumeration.Status;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

import org.hibernate.annotations.Type;

/**
 * The persistent class for the TB_BODY_STATE_PROFILE database table.
 * 
 */
@Entity
@Table(name="TB_BODY_STATE_PROFILE")
@NamedQueries({
	// findAll inner joins the user, and findById also inner joins the configuration, so profiles
	// missing either link are not returned. The configuration's questionsGroup is left-joined and
	// may be absent.
	@NamedQuery(name="BodyStateProfileEntity.findAll", query="select obj from BodyStateProfileEntity obj "
				+ "	join fetch obj.user order by obj.name asc"),
	@NamedQuery(name="BodyStateProfileEntity.findById", query="select obj from BodyStateProfileEntity obj "
			+ "	 join fetch obj.user u "
			+ "  join fetch obj.configuration c "
			+ "  left join fetch c.questionsGroup where obj.id = :ID order by obj.name asc"),
	@NamedQuery(name = "BodyStateProfileEntity.findAllNotLocal", query = "select obj from BodyStateProfileEntity obj "
			+ " where obj.localEntity = false order by obj.id asc")
})
public class BodyStateProfileEntity extends ElaborationEntity implements ObjectWithId {

	@Id
	@Column(name="ID_BODY_PROFILE", nullable=false, length=4)
	private Long id;
	
	@Column(name="NAME", nullable=true, length=100)
	private String name;

	//many-to-one association to UserEntity
	@ManyToOne(cascade={}, fetch=FetchType.LAZY)
	@JoinColumn(name="ID_USER", nullable=true)
	private UserEntity user;

	// New profiles start ACTIVE; the value is stored as the enum constant's name.
	@Enumerated(EnumType.STRING)
    @Column(name="STATUS", nullable = true, length = 100)
	private Status status = Status.ACTIVE;
	
	// NumericBooleanType stores each of these flags as 0 or 1. For a new instance profileDefault
	// and execByAthlete start false, while global and editable start true. A null column loads as
	// a null Boolean, not as the default.
	@Type(type = "org.hibernate.type.NumericBooleanType")
    @Column(name="PROFILE_DEFAULT", nullable = true, length = 100)
	private Boolean profileDefault = Boolean.FALSE;
	
	@Type(type = "org.hibernate.type.NumericBooleanType")
    @Column(name="PROFILE_GLOBAL", nullable = true, length = 100)
	private Boolean global = Boolean.TRUE;
	
	@Type(type = "org.hibernate.type.NumericBooleanType")
	@Column(name="EXEC_ATHLETE", nullable = true, length = 100)
	private Boolean execByAthlete = Boolean.FALSE;
	
	@Type(type = "org.hibernate.type.NumericBooleanType")
    @Column(name="PROFILE_EDITABLE", nullable = true, length = 100)
	private Boolean editable = Boolean.TRUE;
	
	// Cascade ALL means saving or removing a profile does the same to its configuration, including
	// one that other profiles also reference.
	@ManyToOne(cascade={CascadeType.ALL}, fetch=FetchType.LAZY)
	@JoinColumn(name="ID_CONFIGURATION", nullable=true)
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
	
	public UserEntity getUser() {
		return user;
	}
	
	public void setUser(final UserEntity user) {
		this.user = user;
	}
	
	public Status getStatus() {
		return status;
	}
	
	public void setStatus(final Status status) {
		this.status = status;
	}
	
	public BodyStateConfigurationEntity getConfiguration() {
		return configuration;
	}
	
	public void setConfiguration(final BodyStateConfigurationEntity configuration) {
		this.configuration = configuration;
	}

	public Boolean getGlobal() {
		return global;
	}

	public void setGlobal(final Boolean global) {
		this.global = global;
	}
	
	public Boolean getEditable() {
		return editable;
	}
	
	public void setEditable(final Boolean editable) {
		this.editable = editable;
	}

	public Boolean getProfileDefault() {
		return profileDefault;
	}

	public void setProfileDefault(final Boolean profileDefault) {
		this.profileDefault = profileDefault;
	}

	public Boolean getExecByAthlete() {
		return execByAthlete;
	}

	public void setExecByAthlete(final Boolean execByAthlete) {
		this.execByAthlete = execByAthlete;
	}
	
}
