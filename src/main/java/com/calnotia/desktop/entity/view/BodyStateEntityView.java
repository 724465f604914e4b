/*
 * Row model for a JFoenix tree table of body evaluations, with each column value held as a
 * StringProperty. A row is built either from ready-made properties or from a BodyStateEntity,
 * whose fields the second constructor converts into display text once; later changes to the entity
 * are not reflected.
 */
package com.calnotia.desktop.entity.view;

import com.jfoenix.controls.datamodels.treetable.RecursiveTreeObject;
import com.calnotia.desktop.persistence.BodyStateEntity;

import java.text.SimpleDateFormat;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

/**
 * Extending RecursiveTreeObject lets instances be the items of a JFoenix tree table.
 */
public class BodyStateEntityView extends RecursiveTreeObject<BodyStateEntityView>{
	private StringProperty id;
	private StringProperty numero;
	private StringProperty modelo;
	private StringProperty atleta;
	private StringProperty avaliador;
	private StringProperty dataAvaliacao;
	private StringProperty dataValidade;
	private StringProperty status;

	public BodyStateEntityView(
			StringProperty id, 
			StringProperty numero,
			StringProperty modelo,
			StringProperty atleta,
			StringProperty avaliador,
			StringProperty dataAvaliacao,
			StringProperty dataValidade,
			StringProperty status
		) {
		this.id = id;
		this.numero = numero;
		this.modelo = modelo;
		this.atleta = atleta;
		this.avaliador = avaliador;
		this.dataAvaliacao = dataAvaliacao;
		this.dataValidade = dataValidade;
		this.status = status;
	}

	/**
	 * The entity's id, evaluation number, both dates and status must be non-null, since each is
	 * converted without a check.
	 */
	public BodyStateEntityView(BodyStateEntity avaliacao) {
		
		this.id = new SimpleStringProperty(avaliacao.getId().toString());
		this.numero = new SimpleStringProperty(avaliacao.getEvaluationNumber().toString());
		// A missing profile is shown as "Padrão", a missing athlete or appraiser as an empty
		// string.
		this.modelo = new SimpleStringProperty(avaliacao.getProfile() == null ? "Padrão" : avaliacao.getProfile().getName());
		this.atleta = new SimpleStringProperty(avaliacao.getAthlete() == null ? "" : avaliacao.getAthlete().getName());
		this.avaliador = new SimpleStringProperty(avaliacao.getAppraiser() == null ? "" : avaliacao.getAppraiser().getName());
		// Both dates use the day/month/year pattern, e.g. "05/03/2024", with the default time
		// zone.
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
		this.dataAvaliacao = new SimpleStringProperty(dateFormat.format(avaliacao.getDateEvaluation()));		
		this.dataValidade = new SimpleStringProperty(dateFormat.format(avaliacao.getValidate()));		
		// Status is shown through its toString, so the column text follows whatever that returns.
		this.status = new SimpleStringProperty(avaliacao.getStatus().toString());		
	}

	/**
	 * Getters return the property objects themselves, so changes made through them show up in any
	 * bound cell.
	 */
	public StringProperty getId() {
		return id;
	}

	public StringProperty getNumero() {
		return numero;
	}

	public StringProperty getModelo() {
		return modelo;
	}

	public StringProperty getAtleta() {
		return atleta;
	}

	public StringProperty getAvaliador() {
		return avaliador;
	}

	public StringProperty getDataAvaliacao() {
		return dataAvaliacao;
	}

	public StringProperty getDataValidade() {
		return dataValidade;
	}

	public StringProperty getStatus() {
		return status;
	}

	/**
	 * Setters replace the property object, so anything bound to the old one keeps showing the old
	 * value.
	 */
	public void setId(StringProperty id) {
		this.id = id;
	}

	public void setNumero(StringProperty numero) {
		this.numero = numero;
	}

	public void setModelo(StringProperty modelo) {
		this.modelo = modelo;
	}

	public void setAtleta(StringProperty atleta) {
		this.atleta = atleta;
	}

	public void setAvaliador(StringProperty avaliador) {
		this.avaliador = avaliador;
	}

	public void setDataAvaliacao(StringProperty dataAvaliacao) {
		this.dataAvaliacao = dataAvaliacao;
	}

	public void setDataValidade(StringProperty dataValidade) {
		this.dataValidade = dataValidade;
	}

	public void setStatus(StringProperty status) {
		this.status = status;
	}	
}
