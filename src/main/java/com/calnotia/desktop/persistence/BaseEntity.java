package com.calnotia.desktop.persistence;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Superclasse mapeada de todas as entidades: origem do registro e datas de criação e alteração.
 */
@MappedSuperclass
public class BaseEntity {

	/**
	 * TRUE for a record created on this machine and not yet known to the server. Records received
	 * from the server are set to FALSE by the code that stores them, so a new object starts as
	 * local.
	 */
	@Column(name = "LOCAL_ENTITY", nullable = true)
	private Boolean localEntity = Boolean.TRUE;

	/**
	 * Set when the object is built. When a row is loaded, the stored value replaces it.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "DATA_CRIACAO", nullable = true)
	private Date dataCriacao = new Date();

	// Set by the screens and the sync on every change; the sync queries compare it with the last
	// synchronization.
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "DATA_ALTERACAO", nullable = true)
	private Date dataAlteracao;

	/**
	 * A Boolean, so a row with LOCAL_ENTITY null reads back as null: neither TRUE nor FALSE.
	 * Queries that test "= false" skip such rows.
	 */
	public Boolean getLocalEntity() {
		return localEntity;
	}

	public void setLocalEntity(Boolean localEntity) {
		this.localEntity = localEntity;
	}

	public Date getDataCriacao() {
		return dataCriacao;
	}

	public void setDataCriacao(Date dataCriacao) {
		this.dataCriacao = dataCriacao;
	}

	public Date getDataAlteracao() {
		return dataAlteracao;
	}

	public void setDataAlteracao(Date dataAlteracao) {
		this.dataAlteracao = dataAlteracao;
	}
}
