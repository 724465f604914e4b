/*
 * Maps a user type, kept in TB_USER_TYPE with an id set by the caller and a nullable name. findAll
 * lists the types alphabetically by name, and findAllNotLocal returns only rows whose localEntity
 * is false, that is, those received from the server; a row with a null flag matches neither true
 * nor false there.
 */
package com.calnotia.desktop.persistence;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * Subtipo de usuário profissional definido pela academia.
 */
@Entity
@Table(name = "TB_USER_TYPE")
@NamedQueries({
	@NamedQuery(name = "UserTypeEntity.findAll", query = "select obj from UserTypeEntity obj order by obj.name asc"),
	@NamedQuery(name = "UserTypeEntity.findById", query = "select obj from UserTypeEntity obj where obj.id = :ID order by obj.id asc"),
	@NamedQuery(name = "UserTypeEntity.findAllNotLocal", query = "select obj from UserTypeEntity obj "
			+ " where obj.localEntity = false order by obj.id asc")
	})
public class UserTypeEntity extends ElaborationEntity implements ObjectWithId {

	@Id
	@Column(name = "ID_USER_TYPE", nullable = false, length = 4)
	private Long id;

	@Column(name = "NAME", nullable = true, length = 100)
	private String name;

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
