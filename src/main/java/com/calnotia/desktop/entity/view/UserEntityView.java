package com.calnotia.desktop.entity.view;

import com.jfoenix.controls.datamodels.treetable.RecursiveTreeObject;
import com.calnotia.desktop.persistence.UserEntity;

import java.text.SimpleDateFormat;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

/**
 * A table row for one user. Every column is a StringProperty read by name from the search
 * screen; missing values are empty strings, so the filters never see null.
 */
public class UserEntityView extends RecursiveTreeObject<UserEntityView> {
	private StringProperty id;
	private StringProperty nome;
	private StringProperty email;
	private StringProperty tipo;
	private StringProperty subtipo;
	private StringProperty dataDoCadastro;
	private StringProperty status;

	/**
	 * tipo is "Aluno" for athletes and "Funcionário" for personal trainers, the values of the
	 * screen's type filter; subtipo is the trainer's user type.
	 */
	public UserEntityView(UserEntity user) {
		// The id must be set: a user without one throws NullPointerException here.
		this.id = new SimpleStringProperty(user.getId().toString());
		this.nome = new SimpleStringProperty(texto(user.getNome()));
		this.email = new SimpleStringProperty(texto(user.getEmail()));

		String tipoUsuario = "";
		String subtipoUsuario = "";
		// Athlete wins. A user with both an athlete and a trainer shows only "Aluno", and one with
		// neither leaves tipo and subtipo empty.
		if (user.getAthlete() != null) {
			tipoUsuario = "Aluno";
		} else if (user.getPersonalTrainer() != null) {
			tipoUsuario = "Funcionário";
			if (user.getPersonalTrainer().getUserType() != null) {
				subtipoUsuario = texto(user.getPersonalTrainer().getUserType().getName());
			}
		}
		this.tipo = new SimpleStringProperty(tipoUsuario);
		this.subtipo = new SimpleStringProperty(subtipoUsuario);

		// Same dd/MM/yyyy form the date filters parse.
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
		// A missing creation date gives "", so the date filters see an empty string, not null.
		this.dataDoCadastro = new SimpleStringProperty(
				user.getDataCriacao() == null ? "" : dateFormat.format(user.getDataCriacao()));
		this.status = new SimpleStringProperty(user.getStatus() == null ? "" : user.getStatus().toString());
	}

	/**
	 * Only null is replaced. Blank text passes unchanged.
	 */
	private static String texto(String valor) {
		return valor == null ? "" : valor;
	}

	public StringProperty getId() {
		return id;
	}

	public StringProperty getNome() {
		return nome;
	}

	public StringProperty getEmail() {
		return email;
	}

	public StringProperty getTipo() {
		return tipo;
	}

	public StringProperty getSubtipo() {
		return subtipo;
	}

	public StringProperty getDataDoCadastro() {
		return dataDoCadastro;
	}

	public StringProperty getStatus() {
		return status;
	}
}
