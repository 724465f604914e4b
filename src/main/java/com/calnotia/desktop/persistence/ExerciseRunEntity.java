/*
 * Maps one exercise as actually run within a training day run, with its order, an optional
 * exercise reference and a lazily loaded list of per-set run records. getExecution builds a
 * two-line HTML text from those records: counts or times on the first line and loads on the
 * second, joined by <br/>. The labels depend on whether the exercise is aerobic, and each weight
 * is formatted in pt-BR style with two decimals.
 */
package com.calnotia.desktop.persistence;

import com.calnotia.desktop.model.enumeration.ExerciseType;
import com.calnotia.desktop.model.utils.DateUtils;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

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
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * The persistent class for the TB_EXERCISE_RUN database table.
 * 
 */
@Entity
@Table(name = "TB_EXERCISE_RUN")
@NamedQueries({ @NamedQuery(name = "ExerciseRunEntity.findAll", query = "select obj from "
		+ "ExerciseRunEntity" + " obj order by obj.id asc") 
		,@NamedQuery(name = "ExerciseRunEntity.findById", query = "select obj from "
		+ "ExerciseRunEntity" + " obj where obj.id = :ID order by obj.id asc") 
})
public class ExerciseRunEntity extends RunEntity {
	
	@Id
	@Column(name = "ID_EXERCISE_RUN", nullable = false, length = 4)
	private Long id;

	// Lazy, not cascaded and required, so the day train run must already be persisted.
	@ManyToOne(cascade = {}, fetch = FetchType.LAZY)
	@JoinColumn(name = "ID_DAY_TRAIN_RUN", nullable = false)
	private DayTrainRunEntity dayTrainRun;

	@Column(name = "ORDER_EXERCISE_RUN", nullable = false, length = 4)
	private Long order;

	// Lazy, so getExecution needs an open session or a prior fetch; cascade ALL with orphanRemoval
	// deletes run records removed from the list.
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, orphanRemoval = true, targetEntity = RepetionRunEntity.class, mappedBy = "exerciseRun")
	private List<RepetionRunEntity> repetionsRun;

	// Nullable; getExecution treats a missing exercise as non-aerobic.
	@ManyToOne(cascade = {}, fetch = FetchType.LAZY)
	@JoinColumn(name = "ID_EXERCISE", nullable = true)
	private ExerciseEntity exercise;

	// Only setExecution writes it; getExecution ignores it and rebuilds the text.
	@Transient
	private String execution;
	
	
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public DayTrainRunEntity getDayTrainRun() {
		return dayTrainRun;
	}

	public void setDayTrainRun(DayTrainRunEntity dayTrainRun) {
		this.dayTrainRun = dayTrainRun;
	}

	public Long getOrder() {
		return order;
	}

	public void setOrder(Long order) {
		this.order = order;
	}

	public List<RepetionRunEntity> getRepetionsRun() {
		return repetionsRun;
	}

	public void setRepetionsRun(List<RepetionRunEntity> repetionsRun) {
		this.repetionsRun = repetionsRun;
	}

	public ExerciseEntity getExercise() {
		return exercise;
	}

	public void setExercise(ExerciseEntity exercise) {
		this.exercise = exercise;
	}

	public String getExecution() {
		String series = "S\u00c3\u00a9ries: ";
		String cargas = "Cargas: ";
		// A null or empty list yields just the two labels joined by <br/>.
		if (repetionsRun != null && !repetionsRun.isEmpty()) {
			String separador = "";
			
			// Fixed pt-BR locale with exactly two decimals, so a weight of 12.5 reads 12,50 and
			// 100 reads 100,00.
			NumberFormat nf = NumberFormat.getInstance(new Locale("pt", "BR"));
			nf.setMinimumFractionDigits(2);
			nf.setMaximumFractionDigits(2);
			
			if (exercise != null && ExerciseType.AEROBIC.equals(exercise.getType())) {
				series = "Tempos: ";
				cargas = "Velocidades: ";
				
				for (RepetionRunEntity exec : repetionsRun) {
					// For aerobic runs each repetition count goes to DateUtils.getTimeFormat as
					// is, without the multiplication by 1000 that ExerciseExecutionEntity applies
					// to its interval.
					series += separador + DateUtils.getInstance()
							.getTimeFormat(exec.getRepetionCount().longValue());
					cargas += separador + nf.format(exec.getWeight());
					
					separador = " / ";
				}				
			}
			else {
				for (RepetionRunEntity exec : repetionsRun) {
					// Example: counts 12, 10 and 8 with weights 20, 22.5 and 25 give the series
					// label, then 12 / 10 / 8, then <br/>, then Cargas: 20,00 / 22,50 / 25,00.
					series += separador + exec.getRepetionCount();
					cargas += separador + nf.format(exec.getWeight());
					
					separador = " / ";
				}
			}
		}
		
		return series + "<br/>" + cargas;
	}

	public void setExecution(String execution) {
		this.execution = execution;
	}
	
}
