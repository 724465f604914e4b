/*
 * Stores in TB_USED_MUSCLES_EXERCISE one muscle that an exercise works, by name and muscle group,
 * with its percentage of use. Each row refers to its exercise through a lazy many-to-one without
 * cascade, so saving a row never saves the exercise, and the exercise may be null. The id is
 * assigned by the caller, since there is no generator.
 */
package com.calnotia.desktop.persistence;

import com.calnotia.desktop.model.enumeration.MuscleGroup;

import javax.persistence.Column;
import javax.persistence.ConstraintMode;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.ForeignKey;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * A muscle worked by an exercise, with the share of the effort it takes.
 */
@Entity
@Table(name = "TB_USED_MUSCLES_EXERCISE")
@NamedQueries({
	@NamedQuery(name = "UsedMusclesExerciseEntity.findAll", query = "select obj from UsedMusclesExerciseEntity obj order by obj.id asc"),
	@NamedQuery(name = "UsedMusclesExerciseEntity.findById", query = "select obj from UsedMusclesExerciseEntity obj where obj.id = :ID order by obj.id asc")
	})
public class UsedMusclesExerciseEntity extends BaseEntity implements ObjectWithId {

	@Id
	@Column(name = "ID_USED_MUSCLES_EXERCISE", nullable = false, length = 4)
	private Long id;

	// No foreign key constraint: DatabaseCleaner deletes the exercises before their used muscles.
	@ManyToOne(cascade = {}, fetch = FetchType.LAZY)
	@JoinColumn(name = "ID_EXERCISE", nullable = true, foreignKey = @ForeignKey(ConstraintMode.NO_CONSTRAINT))
	private ExerciseEntity exercise;

	@Column(name = "NAME", nullable = true, length = 100)
	private String name;

	// Saved by constant name in a column of 50 characters.
	@Enumerated(EnumType.STRING)
	@Column(name = "MUSCLE_GROUP", nullable = true, length = 50)
	private MuscleGroup muscleGroup;

	// Nullable, so code that adds up the shares must handle a missing value.
	@Column(name = "PERCENTUAL_USE", nullable = true, length = 6, precision = 2)
	private Double percentualUse;

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	public ExerciseEntity getExercise() {
		return exercise;
	}

	public void setExercise(ExerciseEntity exercise) {
		this.exercise = exercise;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public MuscleGroup getMuscleGroup() {
		return muscleGroup;
	}

	public void setMuscleGroup(MuscleGroup muscleGroup) {
		this.muscleGroup = muscleGroup;
	}

	public Double getPercentualUse() {
		return percentualUse;
	}

	public void setPercentualUse(Double percentualUse) {
		this.percentualUse = percentualUse;
	}
}
