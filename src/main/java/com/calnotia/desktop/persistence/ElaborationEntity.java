package com.calnotia.desktop.persistence;

import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;

/**
 * POJO de superclasse mapeada que define o modelo para o atributo academia. Esta
 * será a base para todas as classes que possuirão a informação da academia.
 * 
 */
@MappedSuperclass
public class ElaborationEntity extends BaseEntity{
	
	/**
	 * Academia proprietária da informação.
	 */
	@ManyToOne(cascade = {}, fetch = FetchType.LAZY)
	@JoinColumn(name = "ID_ACADEMY", nullable = true)
	private AcademyEntity academy;

	/* gets e sets */	
		
	public AcademyEntity getAcademy() {
		// The academy is loaded lazily, so reading its fields outside an open session can fail.
		return academy;
	}

	/**
	 * The column is nullable, so information may exist with no owning academy.
	 */
	public void setAcademy(AcademyEntity academy) {
		this.academy = academy;
	}
}
