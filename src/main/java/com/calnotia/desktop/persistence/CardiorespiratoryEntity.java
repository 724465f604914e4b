/*
 * Maps one cardiorespiratory assessment to a JPA entity with nullable numeric measurements, an
 * evaluation, an observation text, a required cycle protocol and an owned list of aerobic cycles.
 * The cycles are loaded with the assessment and saved, merged and removed along with it, so
 * callers change them through this object rather than saving cycles separately.
 */
package com.calnotia.desktop.persistence;

import com.calnotia.desktop.model.enumeration.CicleProtocol;

import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;

/**
 * POJO de entidade que define o modelo para a tabela de banco de dados
 * denominada "TB_CARDIORESPIRATORY".
 * 
 */
@Entity
@Table(name = "TB_CARDIORESPIRATORY")
@NamedQueries({
        // Named queries are looked up by their string names, so a caller must pass these exact
        // names and bind the ID parameter under the label used here.
        @NamedQuery(name = "CardiorespiratoryEntity.findAll", query = "select obj from CardiorespiratoryEntity obj order by obj.id asc"),
        @NamedQuery(name = "CardiorespiratoryEntity.findById", query = "select obj from CardiorespiratoryEntity obj where obj.id = :ID order by obj.id asc") })
public class CardiorespiratoryEntity extends BaseEntity implements ObjectWithId {

    // No generator is declared, so the caller must assign the key through setId before persisting.
    @Id
    @Column(name = "ID_CARDIORESPIRATORY", nullable = false, length = 4)
    private Long id;
    
    // These measurement columns accept null, so an assessment can be saved with any of them
    // missing.
    @Column(name = "JOB_WORK", nullable = true, length = 6, precision = 2)
    private Double work;
    
    @Column(name = "MAX_VO_OBTAINED", nullable = true, length = 6, precision = 2)
    private Double maxVoObtained;
    
    @Column(name = "MAX_VO_EXPECTED", nullable = true, length = 6, precision = 2)
    private Double maxVoExpected;
    
    @Column(name = "AEROBIC_FUNCTIONAL_DEFICIT", nullable = true, length = 6, precision = 2)
	private Double aerobicFunctionalDeficit;
    
    @Column(name = "EVALUATION", nullable = true, length = 50)
	private String evaluation;
	
    // The column stores the constant's name, so renaming a CicleProtocol constant stops existing
    // rows from loading. It must be non-null and fit in 20 characters.
    @Enumerated(EnumType.STRING)
    @Column(name = "CICLE_PROTOCOL", length = 20, nullable = false)
    private CicleProtocol cicleProtocol;
	
    @Column(name = "RESTING_CARDIAC_FREQUENCY", nullable = true, length = 6, precision = 2)
    private Double restingCardiacFrequency;
    
    @Column(name = "RESTING_BLOOD_PRESSURE", nullable = true, length = 6, precision = 2)
    private Double restingBloodPressure;
    
    @Column(name = "OBSERVATION", nullable = true, length = 5000)
    private String obs;

	// This is the inverse side: the link is written from the field named cardiorespeiratory on
	// each AerobicCicleEntity, so every cycle must point back here. With orphan removal on, a
	// cycle taken out of this list is deleted on flush, and EAGER fetching loads all cycles with
	// each assessment.
	@OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.EAGER, orphanRemoval = true, targetEntity = AerobicCicleEntity.class, mappedBy = "cardiorespeiratory")
	private List<AerobicCicleEntity> aerobicCicles;

	
	// These accessors implement ObjectWithId, which lets generic code read and assign the key.
	@Override
	public Long getId() {
		return id;
	}
	@Override
	public void setId(Long id) {
		this.id = id;
	}
	public Double getWork() {
		return work;
	}
	public void setWork(Double work) {
		this.work = work;
	}
	public Double getMaxVoObtained() {
		return maxVoObtained;
	}
	public void setMaxVoObtained(Double maxVoObtained) {
		this.maxVoObtained = maxVoObtained;
	}
	public Double getMaxVoExpected() {
		return maxVoExpected;
	}
	public void setMaxVoExpected(Double maxVoExpected) {
		this.maxVoExpected = maxVoExpected;
	}
	public Double getAerobicFunctionalDeficit() {
		return aerobicFunctionalDeficit;
	}
	public void setAerobicFunctionalDeficit(Double aerobicFunctionalDeficit) {
		this.aerobicFunctionalDeficit = aerobicFunctionalDeficit;
	}
	public String getEvaluation() {
		return evaluation;
	}
	public void setEvaluation(String evaluation) {
		this.evaluation = evaluation;
	}
	public List<AerobicCicleEntity> getAerobicCicles() {
		return aerobicCicles;
	}
	public void setAerobicCicles(List<AerobicCicleEntity> aerobicCicles) {
		this.aerobicCicles = aerobicCicles;
	}
	public CicleProtocol getCicleProtocol() {
		return cicleProtocol;
	}
	public void setCicleProtocol(CicleProtocol cicleProtocol) {
		this.cicleProtocol = cicleProtocol;
	}
	public Double getRestingCardiacFrequency() {
		return restingCardiacFrequency;
	}
	public void setRestingCardiacFrequency(Double restingCardiacFrequency) {
		this.restingCardiacFrequency = restingCardiacFrequency;
	}
	public Double getRestingBloodPressure() {
		return restingBloodPressure;
	}
	public void setRestingBloodPressure(Double restingBloodPressure) {
		this.restingBloodPressure = restingBloodPressure;
	}
	public String getObs() {
		return obs;
	}
	public void setObs(String obs) {
		this.obs = obs;
	}


}
