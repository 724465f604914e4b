package com.calnotia.desktop.persistence;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * POJO de entidade que define o modelo para a tabela de banco de dados
 * denominada "TB_EXECUTION". Esta representa a configuração de repetições e
 * carga de um exercício específico que constitui uma sessão de treinamento que
 * faz parte de um treinamento específico.
 * 
 */
@Entity
@Table(name = "TB_EXECUTION")
@NamedQueries({
		@NamedQuery(name = "ExecutionEntity.findAll", query = "select obj from ExecutionEntity obj order by obj.id asc"),
		@NamedQuery(name = "ExecutionEntity.findById", query = "select obj from ExecutionEntity obj where obj.id = :ID order by obj.id asc") })
public class ExecutionEntity extends BaseEntity {

	// No generation strategy is declared, so the id must be set by the caller before persisting.
	@Id
	/**
	 * ID da execução.
	 */
	@Column(name = "ID_EXECUTION", nullable = false, length = 4)
	private Long id;

	/**
	 * Número de repetições de um determinado série ou repetição de exercício.
	 */
	@Column(name = "REPETITIONS", nullable = true, length = 4)
	private Long repetitions;

	/**
	 * Carga atribuída a uma série ou repetição de exercício.
	 */
	@Column(name = "WEIGHT", nullable = true, length = 6, precision = 2)
	private Double weight;

	/**
	 * Execução de exercício proprietária.
	 */
	@ManyToOne(cascade = {}, fetch = FetchType.LAZY)
	@JoinColumn(name = "ID_EXERCISE_EXECUTION", nullable = false)
	private ExerciseExecutionEntity exerciseExecution;

	/* gets e sets */

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getRepetitions() {
		return repetitions;
	}

	public void setRepetitions(Long repetitions) {
		this.repetitions = repetitions;
	}

	public Double getWeight() {
		return weight;
	}

	public void setWeight(Double weight) {
		this.weight = weight;
	}

	public ExerciseExecutionEntity getExerciseExecution() {
		return exerciseExecution;
	}

	public void setExerciseExecution(ExerciseExecutionEntity exerciseExecution) {
		this.exerciseExecution = exerciseExecution;
	}

}
