/*
 * Maps a training session that belongs to one program and holds its ordered exercises and the runs
 * recorded against it, plus the academy link inherited from ElaborationEntity. The exercises are
 * owned by the session: they are loaded eagerly by subselect, sorted by their order property, and
 * saved or deleted with it. Runs are reached only through a lazy inverse link and are never
 * cascaded. lastRun and trainVersion are not stored and stay null until their setters are called.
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
import javax.persistence.OrderBy;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

/**
 * POJO de entidade que define o modelo para a tabela de banco de dados
 * denominada "TB_DAY_TRAIN". Esta representa as sessões de treinamento
 * configuradas/programadas e definidas por um treinador/personal para um atleta
 * específico.
 * 
 */
@Entity
@Table(name = "TB_DAY_TRAIN")
@NamedQueries({
		// findAllWithTrain and findAllWithTrainPersonal use join fetch so the LAZY program is
		// initialised in the same statement. The trainer uses a left join, so a session whose
		// program has no trainer is still returned. All queries except findById sort by the
		// session's order value.
		@NamedQuery(name = "DayTrainEntity.findAll", query = "select obj from DayTrainEntity obj order by obj.order asc"),
		@NamedQuery(name = "DayTrainEntity.findAllWithTrain", query = "select obj from DayTrainEntity obj join fetch obj.programTrain p order by obj.order asc"),
		@NamedQuery(name = "DayTrainEntity.findAllWithTrainPersonal", query = "select obj from DayTrainEntity obj "
				+ "   join fetch obj.programTrain p "
				+ "   left join fetch p.personalTrainer pt "
				+ " where obj.id = :ID " + " order by obj.order asc"),
		@NamedQuery(name = "DayTrainEntity.findByTrain", query = "select obj "
				+ " from DayTrainEntity obj " + " where obj.programTrain.id = :ID_TRAIN "
				+ " order by obj.order asc"),
		@NamedQuery(name = "DayTrainEntity.findById", query = "select obj from DayTrainEntity obj where obj.id = :ID order by obj.id asc") })
public class DayTrainEntity extends ElaborationEntity {

	// No generator is declared, so the key must be set before persisting.
	@Id
	/**
	 * ID da sessão de treinamento.
	 */
	@Column(name = "ID_DAY_TRAIN", nullable = false, length = 4)
	private Long id;

	/**
	 * Nome da sessão de treinamento.
	 */
	@Column(name = "NAME", nullable = false, length = 100)
	private String name;
	
	/**
	 * Nome auxiliar da sessão de treinamento.
	 */
	@Column(name = "NAMEAUX", nullable = true, length = 100)
	private String nameAux;

	/**
	 * Programa de treinamento proprietário da sessão.
	 */
	@ManyToOne(cascade = {}, fetch = FetchType.LAZY)
	@JoinColumn(name = "ID_PROGRAM_TRAIN", nullable = false)
	private ProgramTrainEntity programTrain;

	/**
	 * Exercícios que fazem parte da sessão.
	 */
	@OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.EAGER, orphanRemoval = true, targetEntity = ExerciseExecutionEntity.class, mappedBy = "dayTrain")
	@Fetch(FetchMode.SUBSELECT)
	@OrderBy(value = "order")
	private List<ExerciseExecutionEntity> exercises;

	/**
	 * Treinos executados baseados nessa sessão.
	 */
	@OneToMany(cascade = {}, fetch = FetchType.LAZY, orphanRemoval = false, targetEntity = DayTrainRunEntity.class, mappedBy = "dayTrain")
	private List<DayTrainRunEntity> dayTrainRun;

	/**
	 * Ordem das sessões de treinamento dentro de super objeto.
	 */
	@Column(name = "ORDER_DAY_TRAIN", nullable = false, length = 4)
	private Long order;

	// This field is transient, so it is never written and is null on every entity read from the
	// database.
	@Transient
	private DayTrainRunEntity lastRun;

	@Transient
	private Long trainVersion;

	/* gets e sets */

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public ProgramTrainEntity getProgramTrain() {
		return programTrain;
	}

	public void setProgramTrain(ProgramTrainEntity programTrain) {
		this.programTrain = programTrain;
	}

	// This value decides a session's position in the list queries above.
	public Long getOrder() {
		return order;
	}

	public void setOrder(Long order) {
		this.order = order;
	}

	// The list is managed. Because orphan removal is on, removing an exercise from it deletes that
	// row when the context flushes.
	public List<ExerciseExecutionEntity> getExercises() {
		return exercises;
	}

	public void setExercises(List<ExerciseExecutionEntity> exercises) {
		this.exercises = exercises;
	}

	// This collection is lazy, so reading it after the Hibernate session has closed throws
	// LazyInitializationException unless it was already initialised.
	public List<DayTrainRunEntity> getDayTrainRun() {
		return dayTrainRun;
	}

	public void setDayTrainRun(List<DayTrainRunEntity> dayTrainRun) {
		this.dayTrainRun = dayTrainRun;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNameAux() {
		return nameAux;
	}

	public void setNameAux(String nameAux) {
		this.nameAux = nameAux;
	}

	public DayTrainRunEntity getLastRun() {
		return lastRun;
	}

	public void setLastRun(DayTrainRunEntity lastRun) {
		this.lastRun = lastRun;
	}

	public Long getTrainVersion() {
		return trainVersion;
	}

	public void setTrainVersion(Long trainVersion) {
		this.trainVersion = trainVersion;
	}	

}
