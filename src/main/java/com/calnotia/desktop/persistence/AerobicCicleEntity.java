/*
 * JPA entity for TB_AEROBIC_CICLE storing one stage row of a cardiorespiratory record, with
 * optional stage number, duration, cardiac frequency, blood pressure, speed, inclination, work and
 * effort values. Each row must reference a CardiorespiratoryEntity, and named queries list all
 * rows or fetch one by :ID, ordered by id.
 */
package com.calnotia.desktop.persistence;

import com.calnotia.desktop.model.enumeration.Effort;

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
import javax.persistence.Table;

@Entity
@Table(name = "TB_AEROBIC_CICLE")
@NamedQueries({
	@NamedQuery(name = "AerobicCicleEntity.findAll", query = "select obj from AerobicCicleEntity obj order by obj.id asc"),
	@NamedQuery(name = "AerobicCicleEntity.findById", query = "select obj from AerobicCicleEntity obj where obj.id = :ID order by obj.id asc")
	})
public class AerobicCicleEntity extends BaseEntity implements ObjectWithId{

	// No generator is declared, so callers supply the id before persisting.
	@Id
	@Column(name = "ID_AEROBIC_CICLE", nullable = false, length = 4)
	private Long id;

	// Required parent link; with no cascade the parent must already be persisted, and LAZY
	// fetching loads it only when it is first accessed.
	@ManyToOne(cascade = {}, fetch = FetchType.LAZY)
	@JoinColumn(name = "ID_CARDIORESPIRATORY", nullable = false)
	private CardiorespiratoryEntity cardiorespeiratory;

	@Column(name = "STAGE", nullable = true, length = 4)
	private Long stage;
	
	@Column(name = "DURATION", nullable = true, length = 6, precision = 2)
	private Double duration;
	
	@Column(name = "CARDIAC_FREQUENCY", nullable = true, length = 6, precision = 2)
	private Double cardiacFrequency;
	
	@Column(name = "BLOOD_PRESSURE", nullable = true, length = 6, precision = 2)
	private Double bloodPressure;
	
	@Column(name = "SPEED", nullable = true, length = 6, precision = 2)
	private Double speed;
	
	@Column(name = "INCLINATION", nullable = true, length = 6, precision = 2)
	private Double inclination;
	
	@Column(name = "JOB_WORK", nullable = true, length = 6, precision = 2)
	private Double work;
	
	// Stored by constant name, not ordinal, so reordering Effort's constants keeps stored rows
	// readable, while renaming a constant does not.
	@Enumerated(EnumType.STRING)
	@Column(name = "EFFORT", length = 100, nullable = true)
	private Effort effort;
	
	
	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	public CardiorespiratoryEntity getCardiorespeiratory() {
		return cardiorespeiratory;
	}

	public void setCardiorespeiratory(CardiorespiratoryEntity cardiorespeiratory) {
		this.cardiorespeiratory = cardiorespeiratory;
	}

	public Long getStage() {
		return stage;
	}

	public void setStage(Long stage) {
		this.stage = stage;
	}

	public Double getDuration() {
		return duration;
	}

	public void setDuration(Double duration) {
		this.duration = duration;
	}

	public Double getCardiacFrequency() {
		return cardiacFrequency;
	}

	public void setCardiacFrequency(Double cardiacFrequency) {
		this.cardiacFrequency = cardiacFrequency;
	}

	public Double getBloodPressure() {
		return bloodPressure;
	}

	public void setBloodPressure(Double bloodPressure) {
		this.bloodPressure = bloodPressure;
	}

	public Double getSpeed() {
		return speed;
	}

	public void setSpeed(Double speed) {
		this.speed = speed;
	}

	public Double getInclination() {
		return inclination;
	}

	public void setInclination(Double inclination) {
		this.inclination = inclination;
	}

	public Double getWork() {
		return work;
	}

	public void setWork(Double work) {
		this.work = work;
	}

	public Effort getEffort() {
		return effort;
	}

	public void setEffort(Effort effort) {
		this.effort = effort;
	}
	
}
