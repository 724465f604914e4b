/*
 * JPA entity for one bioimpedance reading in table TB_BIOIMPEDANCE: body measures and goals as
 * nullable Double columns, the device and activity level as enums, and a list of extra per-field
 * values. The reading is the inverse side of its BioimpedanceFieldValueEntity children. Each
 * child's own bio reference writes the foreign key, and saves and removals cascade down from the
 * reading. The id has no generation annotation, so callers must assign it before persisting.
 * Derived measures such as imc are only stored here; nothing in this class computes or checks
 * them.
 */
package com.calnotia.desktop.persistence;

import com.calnotia.desktop.model.enumeration.ActivityLevel;
import com.calnotia.desktop.model.enumeration.BioimpedanceDevice;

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

@Entity
@Table(name = "TB_BIOIMPEDANCE")
@NamedQueries({
		// Both queries sort by id; findById binds the parameter named ID and, since id is the key,
		// returns at most one row.
		@NamedQuery(name = "BioimpedanceEntity.findAll", query = "select obj from BioimpedanceEntity obj order by obj.id asc"),
		@NamedQuery(name = "BioimpedanceEntity.findById", query = "select obj from BioimpedanceEntity obj where obj.id = :ID order by obj.id asc") })
public class BioimpedanceEntity extends BaseEntity implements ObjectWithId {

	@Id
	@Column(name = "ID_BIOIMPEDANCE", nullable = false, length = 4)
	private Long id;

	// The enum constant's name is stored as text, so renaming a BioimpedanceDevice constant leaves
	// existing rows unreadable; the same holds for activityLevel below.
	@Enumerated(EnumType.STRING)
	@Column(name = "DEVICE", nullable = true)
	private BioimpedanceDevice device;

	@Column(name = "HEIGHT", nullable = true, length = 4, precision = 2)
	private Double height;// altura

	// New instances start at MODERATELY_ACTIVE, but a row loaded from the table overwrites this
	// with the stored value, including null.
	@Enumerated(EnumType.STRING)
	@Column(name = "ACTIVITY_LEVEL", nullable = true)
	private ActivityLevel activityLevel = ActivityLevel.MODERATELY_ACTIVE;

	@Column(name = "WEIGHT", nullable = true, length = 4, precision = 2)
	private Double weight;// peso

	// Stored exactly as the caller sets it; changing weight or height does not update this value,
	// so callers that change either must recompute it themselves.
	@Column(name = "IMC", nullable = true, length = 4, precision = 2)
	private Double imc;// indice de massa corpora (kg/m2!)(altura tem que ser ao quadrado)

	@Column(name = "HYDRATION", nullable = true, length = 4, precision = 2)
	private Double hydration;// hidratação

	@Column(name = "BODY_FAT", nullable = true, length = 4, precision = 2)
	private Double bodyFat;// Gordura corporal

	@Column(name = "BODY_FAT_PERCENTUAL", nullable = true, length = 4, precision = 2)
	private Double bodyFatPercentual;// % Gordura corporal

	// The column string is spelled differently from the field; the mapping goes by this string, so
	// the field can be renamed but the string must keep matching the table column.
	@Column(name = "ACTIVE_MOTABOLIC_RATE", nullable = true, length = 4, precision = 2)
	private Double activeMetabolicRate;// Metabolismo ativo

	@Column(name = "BASAL_METABOLIC_RATE", nullable = true, length = 4, precision = 2)
	private Double basalMetabolicRate;// Metabolismo basal

	@Column(name = "MUSCLE_MASS", nullable = true, length = 4, precision = 2)
	private Double muscleMass;// Massa muscular

	@Column(name = "BONE_MASS", nullable = true, length = 4, precision = 2)
	private Double boneMass;// Massa óssea

	@Column(name = "PHYSIQUE_RATING", nullable = true, length = 4, precision = 2)
	private Double physiqueRating;// Classificação de fisico

	@Column(name = "DAILY_CALORIC_INTAKE", nullable = true, length = 4, precision = 2)
	private Double dailyCaloricIntake;// Ingestão calorica diária

	@Column(name = "METABOLIC_AGE", nullable = true, length = 4, precision = 2)
	private Double metabolicAge;// Idade metabólica

	// As with the metabolic rate column, the string here must keep its spelling to match the table
	// column, whatever the field is called.
	@Column(name = "METABOLOC_AGE_RANGE", nullable = true, length = 4, precision = 2)
	private Double metabolicAgeRange;// Faixa etaria metabolica

	@Column(name = "VISCERAL_FAT", nullable = true, length = 4, precision = 2)
	private Double visceralFat;// Gordura visceral

	@Column(name = "WEIGHT_GOAL", nullable = true, length = 6, precision = 2)
	private Double weightGoal; // Meta de peso

	@Column(name = "PERCENTUAL_FAT_GOAL", nullable = true, length = 6, precision = 2)
	private Double percentualFatGoal; // % de gordura meta

	// Maps to column FAT_MASS_MUSCLE_GOAL even though the field is called fatMassGoal; unlike its
	// neighbours, it carries no note.
	@Column(name = "FAT_MASS_MUSCLE_GOAL", nullable = true, length = 6, precision = 2)
	private Double fatMassGoal;

	@Column(name = "LEAN_MASS_GOAL", nullable = true, length = 6, precision = 2)
	private Double leanMassGoal; // Massa magra meta

	// mappedBy "bio" makes this the inverse side, so adding a child to the list alone writes no
	// foreign key; each child needs setBio pointing here. Cascade ALL propagates persist, merge
	// and remove to the children, so deleting the reading deletes its values. With orphanRemoval
	// false, dropping a child from the list leaves its row in place. EAGER loads all values
	// together with the reading.
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.EAGER, orphanRemoval = false, targetEntity = BioimpedanceFieldValueEntity.class, mappedBy = "bio")
	private List<BioimpedanceFieldValueEntity> bioFieldValues;

	// Implements ObjectWithId, giving generic code access to the primary key without knowing the
	// entity type.
	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(final Long id) {
		this.id = id;
	}

	public Double getWeight() {
		return weight;
	}

	public void setWeight(final Double weight) {
		this.weight = weight;
	}

	public Double getHydration() {
		return hydration;
	}

	public void setHydration(final Double hydration) {
		this.hydration = hydration;
	}

	public Double getBodyFat() {
		return bodyFat;
	}

	public void setBodyFat(final Double bodyFat) {
		this.bodyFat = bodyFat;
	}

	public Double getActiveMetabolicRate() {
		return activeMetabolicRate;
	}

	public void setActiveMetabolicRate(final Double activeMetabolicRate) {
		this.activeMetabolicRate = activeMetabolicRate;
	}

	public Double getBasalMetabolicRate() {
		return basalMetabolicRate;
	}

	public void setBasalMetabolicRate(final Double basalMetabolicRate) {
		this.basalMetabolicRate = basalMetabolicRate;
	}

	public Double getMuscleMass() {
		return muscleMass;
	}

	public void setMuscleMass(final Double muscleMass) {
		this.muscleMass = muscleMass;
	}

	public Double getBoneMass() {
		return boneMass;
	}

	public void setBoneMass(final Double boneMass) {
		this.boneMass = boneMass;
	}

	public Double getPhysiqueRating() {
		return physiqueRating;
	}

	public void setPhysiqueRating(final Double physiqueRating) {
		this.physiqueRating = physiqueRating;
	}

	public Double getDailyCaloricIntake() {
		return dailyCaloricIntake;
	}

	public void setDailyCaloricIntake(final Double dailyCaloricIntake) {
		this.dailyCaloricIntake = dailyCaloricIntake;
	}

	public Double getMetabolicAge() {
		return metabolicAge;
	}

	public void setMetabolicAge(final Double metabolicAge) {
		this.metabolicAge = metabolicAge;
	}

	public Double getMetabolicAgeRange() {
		return metabolicAgeRange;
	}

	public void setMetabolicAgeRange(final Double metabolicAgeRange) {
		this.metabolicAgeRange = metabolicAgeRange;
	}

	public Double getVisceralFat() {
		return visceralFat;
	}

	public void setVisceralFat(final Double visceralFat) {
		this.visceralFat = visceralFat;
	}

	public BioimpedanceDevice getDevice() {
		return device;
	}

	public void setDevice(final BioimpedanceDevice device) {
		this.device = device;
	}

	// Returns the held list itself, so changes made through it change the entity's collection
	// directly; it is null until set or loaded.
	public List<BioimpedanceFieldValueEntity> getBioFieldValues() {
		return bioFieldValues;
	}

	// Replacing the list does not change each child's bio reference; the children must still point
	// at this reading for the foreign key to be written.
	public void setBioFieldValues(final List<BioimpedanceFieldValueEntity> bioFieldValues) {
		this.bioFieldValues = bioFieldValues;
	}

	public Double getHeight() {
		return height;
	}

	public void setHeight(final Double height) {
		this.height = height;
	}

	public Double getImc() {
		return imc;
	}

	public void setImc(final Double imc) {
		this.imc = imc;
	}

	public ActivityLevel getActivityLevel() {
		return activityLevel;
	}

	public void setActivityLevel(final ActivityLevel activityLevel) {
		this.activityLevel = activityLevel;
	}

	public Double getBodyFatPercentual() {
		return bodyFatPercentual;
	}

	public void setBodyFatPercentual(final Double bodyFatPercentual) {
		this.bodyFatPercentual = bodyFatPercentual;
	}

	public Double getWeightGoal() {
		return weightGoal;
	}

	public void setWeightGoal(final Double weightGoal) {
		this.weightGoal = weightGoal;
	}

	public Double getPercentualFatGoal() {
		return percentualFatGoal;
	}

	public void setPercentualFatGoal(final Double percentualFatGoal) {
		this.percentualFatGoal = percentualFatGoal;
	}

	public Double getFatMassGoal() {
		return fatMassGoal;
	}

	public void setFatMassGoal(final Double fatMassGoal) {
		this.fatMassGoal = fatMassGoal;
	}

	public Double getLeanMassGoal() {
		return leanMassGoal;
	}

	public void setLeanMassGoal(final Double leanMassGoal) {
		this.leanMassGoal = leanMassGoal;
	}

}
