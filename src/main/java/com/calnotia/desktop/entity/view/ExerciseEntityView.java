package com.calnotia.desktop.entity.view;

import com.jfoenix.controls.datamodels.treetable.RecursiveTreeObject;
import com.calnotia.desktop.persistence.ExerciseEntity;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

/**
 * A table row for one exercise. Every column is a StringProperty read by name from the search
 * screen; the texts match the values of the screen's filter combos.
 */
public class ExerciseEntityView extends RecursiveTreeObject<ExerciseEntityView> {
	private StringProperty id;
	private StringProperty nome;
	private StringProperty tipoExercicio;
	private StringProperty grupoMuscularPrincipal;
	private StringProperty elegivelAutomatizacao;
	private StringProperty possuiVideo;

	/**
	 * An exercise counts as eligible for automation when it has its automation data, that is a
	 * sector and a level; it has a video when a video URL is set.
	 */
	public ExerciseEntityView(ExerciseEntity exercise) {
		this.id = new SimpleStringProperty(exercise.getId().toString());
		this.nome = new SimpleStringProperty(exercise.getName() == null ? "" : exercise.getName());
		this.tipoExercicio = new SimpleStringProperty(exercise.getType() == null ? "" : exercise.getType().getValue());
		this.grupoMuscularPrincipal = new SimpleStringProperty(
				exercise.getMuscleGroup() == null ? "" : exercise.getMuscleGroup().getValue());
		this.elegivelAutomatizacao = new SimpleStringProperty(
				preenchido(exercise.getSector()) && preenchido(exercise.getLevel()) ? "Sim" : "Não");
		this.possuiVideo = new SimpleStringProperty(preenchido(exercise.getUrlVideoExecution()) ? "Sim" : "Não");
	}

	private static boolean preenchido(String valor) {
		return valor != null && !valor.trim().isEmpty();
	}

	public StringProperty getId() {
		return id;
	}

	public StringProperty getNome() {
		return nome;
	}

	public StringProperty getTipoExercicio() {
		return tipoExercicio;
	}

	public StringProperty getGrupoMuscularPrincipal() {
		return grupoMuscularPrincipal;
	}

	public StringProperty getElegivelAutomatizacao() {
		return elegivelAutomatizacao;
	}

	public StringProperty getPossuiVideo() {
		return possuiVideo;
	}
}
