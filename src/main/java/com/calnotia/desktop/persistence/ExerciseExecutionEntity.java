/*
 * Maps one exercise placed in a training day: which exercise, its order, series, interval,
 * repetitions and weight, optional per-set executions, observations and free-text versions of
 * repetitions and weight. getExecution, getExecutionRepet and getExecutionWeight rebuild display
 * strings on every call. They use the single repetitions or weight value when it is non-zero and
 * otherwise join the per-set values. Each result is stored in a transient field, so a value given
 * to the matching setter is replaced on the next get. getColor picks a palette entry by order and
 * keeps it. The exercise is loaded eagerly, and the string getters read its type.
 */
package com.calnotia.desktop.persistence;

import com.calnotia.desktop.model.enumeration.ExerciseType;
import com.calnotia.desktop.model.enumeration.Variations;
import com.calnotia.desktop.model.utils.DateUtils;
import com.calnotia.desktop.model.utils.ImageUtils;

import java.text.NumberFormat;
import java.util.List;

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
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

/**
 * The persistent class for the TB_EXERCISE_EXECUTION database table.
 * 
 */
@Entity
@Table(name = "TB_EXERCISE_EXECUTION")
@NamedQueries({ @NamedQuery(name = "ExerciseExecutionEntity.findAll", query = "select obj from "
		+ "ExerciseExecutionEntity obj order by obj.id asc") 
		,@NamedQuery(name = "ExerciseExecutionEntity.findById", query = "select obj from "
		+ "ExerciseExecutionEntity obj where obj.id = :ID order by obj.id asc") 
})
public class ExerciseExecutionEntity extends ElaborationEntity {

	@Id
	@Column(name = "ID_EXERCISE_EXECUTION", nullable = false, length = 4)
	private Long id;

	// Lazy and not cascaded, so saving this row never saves the day train; the day train must
	// already be persisted, and the column is required.
	@ManyToOne(cascade = {}, fetch = FetchType.LAZY)
	@JoinColumn(name = "ID_DAY_TRAIN", nullable = false)
	private DayTrainEntity dayTrain;

	// Loaded eagerly and not cascaded; getExecution and getExecutionRepet read its type and expect
	// it to be non-null.
	@ManyToOne(cascade = {}, fetch = FetchType.EAGER)
	@JoinColumn(name = "ID_EXERCISE", nullable = false)
	private ExerciseEntity exercise;

	// Position within the day; getColor also uses it as the palette index.
	@Column(name = "ORDER_EXERCISE_EXECUTION", nullable = false, length = 4)
	private Long order;

	@Column(name = "SERIES", nullable = false, length = 4)
	private Long series;

	@Column(name = "REPETITIONS_NATURAL_LANGUAGE", nullable = true, length = 1000)
	private String repetitionsNaturalLanguage;

	@Column(name = "WEIGHT_NATURAL_LANGUAGE", nullable = true, length = 1000)
	private String weightNaturalLanguage;
	
	// The display strings read it through longValue, so fractional parts are dropped; for example
	// 45.7 shows as 45.
	@Column(name = "INTERVAL_EXERCISE_EXECUTION", nullable = false, length = 8, precision = 2)
	private Double interval;

	@Enumerated(EnumType.STRING)
	@Column(name = "VARIATIONS", nullable = true, length = 20)
	private Variations variations;

	@Column(name = "REPETITIONS", nullable = true, length = 4)
	private Long repetitions;

	@Column(name = "WEIGHT", nullable = true, length = 6
			, precision = 2)
	private Double weight;

	// Per-set values used when repetitions or weight is null or zero; orphanRemoval deletes sets
	// removed from this list, and SUBSELECT loads the sets of all rows from one query in a single
	// extra select.
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.EAGER, orphanRemoval = true, targetEntity = ExecutionEntity.class, mappedBy = "exerciseExecution")
	@Fetch(FetchMode.SUBSELECT)
	private List<ExecutionEntity> executions;	

	@Column(name = "OBSERVATIONS", nullable = true, length = 1000)
	private String observations;
	
	@Transient
	private List<?> variacoes;
	
	// Fallback only; getIdExercise replaces it with the exercise's id whenever an exercise is set.
	@Transient
	private Long idExercise;
	
	@Transient
	private String color;
	
	@Transient
	private String execution;
	
	@Transient
	private String executionRepet;
	
	@Transient
	private String executionWeight;
	
	
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public DayTrainEntity getDayTrain() {
		return dayTrain;
	}

	public void setDayTrain(DayTrainEntity dayTrain) {
		this.dayTrain = dayTrain;
	}

	public ExerciseEntity getExercise() {
		return exercise;
	}

	public void setExercise(ExerciseEntity exercise) {
		this.exercise = exercise;
	}

	public Long getOrder() {
		return order;
	}

	public void setOrder(Long order) {
		this.order = order;
	}

	public Long getSeries() {
		return series;
	}

	public void setSeries(Long series) {
		this.series = series;
	}
	
	public Long getIdExercise() {
		// Overwrites the cached value from the exercise on each call, so a value from
		// setIdExercise survives only while exercise is null.
		if (exercise != null) idExercise = exercise.getId();
		return idExercise;
	}

	public void setIdExercise(Long idExercise) {
		this.idExercise = idExercise;
	}

	public List<ExecutionEntity> getExecutions() {
		return executions;
	}

	public void setExecutions(List<ExecutionEntity> executions) {
		this.executions = executions;
	}

	public Double getInterval() {
		return interval;
	}

	public void setInterval(Double interval) {
		this.interval = interval;
	}

	public Variations getVariations() {
		return variations;
	}

	public void setVariations(Variations variations) {
		this.variations = variations;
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

	public String getObservations() {
		return observations;
	}

	public void setObservations(String observations) {
		this.observations = observations;
	}

	public List<?> getVariacoes() {
		return variacoes;
	}

	public void setVariacoes(List<?> variacoes) {
		this.variacoes = variacoes;
	}
	
	public String getColor() {
		if (order != null && color == null) {
			// Computed once and then kept, so a later change of order does not change the colour
			// unless setColor(null) runs first; for example order 2 takes COLORS_PALLETE[2].
			color = ImageUtils.COLORS_PALLETE[order.intValue()];
		}
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}	

	public String getExecution() {
		// Example: series 3, repetitions null, sets with 12, 10 and 8 repetitions, no MAX
		// variation and an interval of 60 on a non-aerobic exercise give 3 x 12 / 10 / 8  - 60".
		String executionTxt = series + " x ";
		StringBuffer repeticoes = new StringBuffer("");
		
		// A non-zero single count takes precedence over the per-set list, and zero counts as
		// unset; exercise and interval must be non-null for the steps below.
		if (repetitions != null && repetitions != 0) {
			repeticoes.append(repetitions != null ? repetitions : "");
		}
		else {
			if (executions != null && !executions.isEmpty()) {
				String div = "";
				for (ExecutionEntity item : executions) {
					
					// A set with null repetitions adds nothing, but div is still set after it, so
					// if the first set is null the next value starts with the separator.
					if (item.getRepetitions() != null) {
						repeticoes.append(div + item.getRepetitions());
					}
					// The separator is chosen after each set, so it never comes before the first
					// value; a variation whose name contains MAX gives " a " instead of " / ".
					if (variations != null && variations.toString().contains("MAX")) { 
						div = " a ";
					}
					else {
						div = " / ";
					}
				}
			}
			else {
				// With neither a single count nor any sets, the text shows 0.
				repeticoes.append("0");
			}
		}
		
		// Aerobic exercises show a total time: interval times 1000 goes to
		// DateUtils.getTimeFormat. Other types append the interval as a whole number followed by a
		// double quote.
		if (ExerciseType.AEROBIC.equals(exercise.getType())) {
			execution = executionTxt + repeticoes.toString()
				+ "  Total: " + DateUtils.getInstance().getTimeFormat(interval.longValue() * 1000);
		}
		else {
			execution = executionTxt + repeticoes.toString() + "  - " + interval.longValue() + "\""; 
		}

		return execution;
	}

	public void setExecution(String execution) {
		this.execution = execution;
	}

	public String getExecutionWeight() {
		StringBuffer repeticoes = new StringBuffer("");
		
		// Same selection and joining as the repetitions text, but each weight is formatted by the
		// default-locale NumberFormat, so 12.5 reads as 12,5 or 12.5 depending on the locale.
		if (weight != null && weight != 0) {
			repeticoes.append(weight != null ? NumberFormat.getInstance().format(weight) : "");
		}
		else {
			if (executions != null && !executions.isEmpty()) {
				String div = "";
				for (ExecutionEntity item : executions) {
					if (item.getWeight() != null) {
						repeticoes.append(div + NumberFormat.getInstance().format(item.getWeight()));
					}
					if (variations != null && variations.toString().contains("MAX")) { 
						div = " a ";
					}
					else {
						div = " / ";
					}
				}
			}
			else {
				repeticoes.append("0");
			}
		}
		
		executionWeight = repeticoes.toString();
		
		return executionWeight;
	}

	public void setExecutionWeight(String executionWeight) {
		this.executionWeight = executionWeight;
	}

	public String getExecutionRepet() {
		// Same repetitions text as getExecution, without the series prefix. Only aerobic exercises
		// append the total time, so exercise and interval must be non-null.
		StringBuffer repeticoes = new StringBuffer("");
		
		if (repetitions != null && repetitions != 0) {
			repeticoes.append(repetitions != null ? repetitions : "");
		}
		else {
			if (executions != null && !executions.isEmpty()) {
				String div = "";
				for (ExecutionEntity item : executions) {
					if (item.getRepetitions() != null) {
						repeticoes.append(div + item.getRepetitions());
					}
					if (variations != null && variations.toString().contains("MAX")) { 
						div = " a ";
					}
					else {
						div = " / ";
					}
				}
			}
			else {
				repeticoes.append("0");
			}
		}
		
		if (ExerciseType.AEROBIC.equals(exercise.getType())) {
			executionRepet = repeticoes.toString() 
					+ "  Total: " + DateUtils.getInstance().getTimeFormat(interval.longValue() * 1000);
		}
		else {
			// Non-aerobic exercises get the bare repetitions text, with no interval.
			executionRepet = repeticoes.toString();
		}

		return executionRepet;
	}

	public void setExecutionRepet(String executionRepet) {
		this.executionRepet = executionRepet;
	}

	public String getRepetitionsNaturalLanguage() {
		return repetitionsNaturalLanguage;
	}

	public void setRepetitionsNaturalLanguage(String repetitionsNaturalLanguage) {
		this.repetitionsNaturalLanguage = repetitionsNaturalLanguage;
	}

	public String getWeightNaturalLanguage() {
		return weightNaturalLanguage;
	}

	public void setWeightNaturalLanguage(String weightNaturalLanguage) {
		this.weightNaturalLanguage = weightNaturalLanguage;
	}

}
