package com.calnotia.desktop.persistence;

import com.calnotia.desktop.model.enumeration.AdpometerMethod;
import com.calnotia.desktop.model.enumeration.Somatotipo;
import com.calnotia.desktop.model.enumeration.SomatotipoMethod;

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

import org.hibernate.annotations.Type;

/**
 * The Class BodyCompositionEntity.
 */
@Entity
@Table(name = "TB_BODY_COMPOSITION")
@NamedQueries({ @NamedQuery(name = "BodyCompositionEntity.findAll", query = "select obj from BodyCompositionEntity obj order by obj.id asc"),
        @NamedQuery(name = "BodyCompositionEntity.findById", query = "select obj from BodyCompositionEntity obj where obj.id = :ID order by obj.id asc") })
public class BodyCompositionEntity extends BaseEntity implements ObjectWithId {

    /**
     * The id.
     */
    @Id
    @Column(name = "ID_BODY_COMPOSITION", nullable = false, length = 6)
    private Long id;

    /**
     * The height.
     */
    @Column(name = "HEIGHT", nullable = true, length = 6, precision = 2)
    private Double height;

    /**
     * The weight.
     */
    @Column(name = "WEIGHT", nullable = true, length = 6, precision = 2)
    private Double weight;

    /**
     * The imc.
     */
    @Column(name = "IMC", nullable = true, length = 6, precision = 2)
    private Double imc;

    /**
     * The skinfold subescapular.
     */
    @Column(name = "SKINFOLD_SUBESCAPULAR", nullable = true, length = 6, precision = 2)
    private Double skinfoldSubescapular;

    /**
     * The skinfold bicipital.
     */
    @Column(name = "SKINFOLD_BICIPITAL", nullable = true, length = 6, precision = 2)
    private Double skinfoldBicipital;

    /**
     * The skinfold tricipital.
     */
    @Column(name = "SKINFOLD__TRICIPITAL", nullable = true, length = 6, precision = 2)
    private Double skinfoldTricipital;

    /**
     * The skinfold medium axilar.
     */
    @Column(name = "SKINFOLD_MEDIUM_AXILAR", nullable = true, length = 6, precision = 2)
    private Double skinfoldMediumAxilar;

    /**
     * The skinfold supra iliaca.
     */
    @Column(name = "SKINFOLD_SUPRA_ILIACA", nullable = true, length = 6, precision = 2)
    private Double skinfoldSupraIliaca;

    /**
     * The skinfold supra espinhal.
     */
    @Column(name = "SKINFOLD_SUPRA_SUPRAESPINHAL", nullable = true, length = 6, precision = 2)
    private Double skinfoldSupraEspinhal;

    /**
     * The skinfold pectoral.
     */
    @Column(name = "SKINFOLD_PECTORAL", nullable = true, length = 6, precision = 2)
    private Double skinfoldPectoral;

    /**
     * The skinfold abdominal.
     */
    @Column(name = "SKINFOLD_ABDOMINAL", nullable = true, length = 6, precision = 2)
    private Double skinfoldAbdominal;

    /**
     * The skinfold thigh.
     */
    @Column(name = "SKINFOLD_THIGH", nullable = true, length = 6, precision = 2)
    private Double skinfoldThigh;

    /**
     * The skinfold calf.
     */
    @Column(name = "SKINFOLD_CALF", nullable = true, length = 6, precision = 2)
    private Double skinfoldCalf;

    /**
     * The percentual fat.
     */
    @Column(name = "PERCENTUAL_FAT", nullable = true, length = 6, precision = 2)
    private Double percentualFat;

    /**
     * The percentual muscle.
     */
    @Column(name = "PERCENTUAL_MUSCLE", nullable = true, length = 6, precision = 2)
    private Double percentualMuscle;

    /**
     * The percentual fat goal.
     */
    @Column(name = "PERCENTUAL_FAT_Goal", nullable = true, length = 6, precision = 2)
    private Double percentualFatGoal;

    /**
     * The percentual muscle goal.
     */
    @Column(name = "PERCENTUAL_MUSCLE_GOAL", nullable = true, length = 6, precision = 2)
    private Double percentualMuscleGoal;

    /**
     * The fat mass goal.
     */
    @Column(name = "FAT_MASS_MUSCLE_GOAL", nullable = true, length = 6, precision = 2)
    private Double fatMassGoal;

    /**
     * The lean mass goal.
     */
    @Column(name = "LEAN_MASS_GOAL", nullable = true, length = 6, precision = 2)
    private Double leanMassGoal;

    /**
     * The weight goal.
     */
    @Column(name = "WEIGHT_GOAL", nullable = true, length = 6, precision = 2)
    private Double weightGoal;

    /**
     * The class imc.
     */
    @Column(name = "CLASS_IMC", nullable = true, length = 100)
    private String classIMC;

    /**
     * The ideal weight.
     */
    @Column(name = "IDEAL_WEIGHT", nullable = true, length = 6, precision = 2)
    private Double idealWeight;

    /**
     * The percentual muscle method.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "PERCENTUAL_MUSCLE_METHOD", nullable = true, length = 40)
    private AdpometerMethod percentualMuscleMethod;

    /**
     * The perimeters.
     */
    @OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.EAGER, orphanRemoval = true, targetEntity = PerimeterEntity.class,
            mappedBy = "bodyComposition")
    private List<PerimeterEntity> perimeters;

    /**
     * The somatotipo method.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "SOMATOTIPO_METHOD", nullable = true, length = 40)
    private SomatotipoMethod somatotipoMethod;

    /**
     * The bone diameter femur.
     */
    @Column(name = "BONE_DIAMETER_FEMUR", nullable = true, length = 6, precision = 2)
    private Double boneDiameterFemur;

    /**
     * The bone diameter umero.
     */
    @Column(name = "BONE_DIAMETER_UMERO", nullable = true, length = 6, precision = 2)
    private Double boneDiameterUmero;

    /**
     * The perimeter right arm.
     */
    @Column(name = "PERIMETER_RIGHT_ARM", nullable = true, length = 6, precision = 2)
    private Double perimeterRightArm;

    /**
     * The perimeter right leg.
     */
    @Column(name = "PERIMETER_RIGHT_LEG", nullable = true, length = 6, precision = 2)
    private Double perimeterRightLeg;

    /**
     * The endomorfia.
     */
    @Column(name = "LEVEL_ENDOMORFIA", nullable = true, length = 6, precision = 2)
    private Double endomorfia;

    /**
     * The mesomorfia.
     */
    @Column(name = "LEVEL_MESOMORFIA", nullable = true, length = 6, precision = 2)
    private Double mesomorfia;

    /**
     * The ectomorfia.
     */
    @Column(name = "LEVEL_ECTOMORFIA", nullable = true, length = 6, precision = 2)
    private Double ectomorfia;

    /**
     * The somatotipo.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "SOMATOTIPO", nullable = true, length = 40)
    private Somatotipo somatotipo;

    /**
     * The exibe somatocarta.
     */
    @Type(type = "org.hibernate.type.NumericBooleanType")
    @Column(name = "SHOW_SOMATORCARTA", nullable = true, length = 20)
    private Boolean exibeSomatocarta = Boolean.FALSE;

    /*
     * (non-Javadoc)
     * 
     * @see com.calnotia.desktop.persistence.ObjectWithId#getId()
     */
    @Override
    public Long getId() {
        // This is the value that the findAll and findById named queries order by.
        return id;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.calnotia.desktop.persistence.ObjectWithId#setId(java.lang.Long)
     */
    @Override
    public void setId(Long id) {
        // The id has no generator annotation, so it must be set here before the entity is
        // persisted. The findById named query binds it as the ID parameter.
        this.id = id;
    }

    /**
     * Gets the height.
     * 
     * @return the height
     */
    public Double getHeight() {
        return height;
    }

    /**
     * Sets the height.
     * 
     * @param height
     *            the new height
     */
    public void setHeight(Double height) {
        // Every measurement column is nullable, so null here means the value was not recorded.
        // Getters can therefore return null, and arithmetic on them must check for null before
        // unboxing.
        this.height = height;
    }

    /**
     * Gets the weight.
     * 
     * @return the weight
     */
    public Double getWeight() {
        return weight;
    }

    /**
     * Sets the weight.
     * 
     * @param weight
     *            the new weight
     */
    public void setWeight(Double weight) {
        this.weight = weight;
    }

    /**
     * Gets the imc.
     * 
     * @return the imc
     */
    public Double getImc() {
        return imc;
    }

    /**
     * Sets the imc.
     * 
     * @param imc
     *            the new imc
     */
    public void setImc(Double imc) {
        // This field is stored as given. Nothing in this class derives it from height and weight,
        // so it is not updated when those change.
        this.imc = imc;
    }

    /**
     * Gets the skinfold subescapular.
     * 
     * @return the skinfold subescapular
     */
    public Double getSkinfoldSubescapular() {
        return skinfoldSubescapular;
    }

    /**
     * Sets the skinfold subescapular.
     * 
     * @param skinfoldSubescapular
     *            the new skinfold subescapular
     */
    public void setSkinfoldSubescapular(Double skinfoldSubescapular) {
        this.skinfoldSubescapular = skinfoldSubescapular;
    }

    /**
     * Gets the skinfold bicipital.
     * 
     * @return the skinfold bicipital
     */
    public Double getSkinfoldBicipital() {
        return skinfoldBicipital;
    }

    /**
     * Sets the skinfold bicipital.
     * 
     * @param skinfoldBicipital
     *            the new skinfold bicipital
     */
    public void setSkinfoldBicipital(Double skinfoldBicipital) {
        this.skinfoldBicipital = skinfoldBicipital;
    }

    /**
     * Gets the skinfold tricipital.
     * 
     * @return the skinfold tricipital
     */
    public Double getSkinfoldTricipital() {
        return skinfoldTricipital;
    }

    /**
     * Sets the skinfold tricipital.
     * 
     * @param skinfoldTricipital
     *            the new skinfold tricipital
     */
    public void setSkinfoldTricipital(Double skinfoldTricipital) {
        // This field maps to the SKINFOLD__TRICIPITAL column, which has a double underscore. SQL
        // written by hand against this table must use that exact name.
        this.skinfoldTricipital = skinfoldTricipital;
    }

    /**
     * Gets the skinfold medium axilar.
     * 
     * @return the skinfold medium axilar
     */
    public Double getSkinfoldMediumAxilar() {
        return skinfoldMediumAxilar;
    }

    /**
     * Sets the skinfold medium axilar.
     * 
     * @param skinfoldMediumAxilar
     *            the new skinfold medium axilar
     */
    public void setSkinfoldMediumAxilar(Double skinfoldMediumAxilar) {
        this.skinfoldMediumAxilar = skinfoldMediumAxilar;
    }

    /**
     * Gets the skinfold supra iliaca.
     * 
     * @return the skinfold supra iliaca
     */
    public Double getSkinfoldSupraIliaca() {
        return skinfoldSupraIliaca;
    }

    /**
     * Sets the skinfold supra iliaca.
     * 
     * @param skinfoldSupraIliaca
     *            the new skinfold supra iliaca
     */
    public void setSkinfoldSupraIliaca(Double skinfoldSupraIliaca) {
        this.skinfoldSupraIliaca = skinfoldSupraIliaca;
    }

    /**
     * Gets the skinfold supra espinhal.
     * 
     * @return the skinfold supra espinhal
     */
    public Double getSkinfoldSupraEspinhal() {
        return skinfoldSupraEspinhal;
    }

    /**
     * Sets the skinfold supra espinhal.
     * 
     * @param skinfoldSupraEspinhal
     *            the new skinfold supra espinhal
     */
    public void setSkinfoldSupraEspinhal(Double skinfoldSupraEspinhal) {
        // This field maps to the SKINFOLD_SUPRA_SUPRAESPINHAL column.
        this.skinfoldSupraEspinhal = skinfoldSupraEspinhal;
    }

    /**
     * Gets the skinfold pectoral.
     * 
     * @return the skinfold pectoral
     */
    public Double getSkinfoldPectoral() {
        return skinfoldPectoral;
    }

    /**
     * Sets the skinfold pectoral.
     * 
     * @param skinfoldPectoral
     *            the new skinfold pectoral
     */
    public void setSkinfoldPectoral(Double skinfoldPectoral) {
        this.skinfoldPectoral = skinfoldPectoral;
    }

    /**
     * Gets the skinfold abdominal.
     * 
     * @return the skinfold abdominal
     */
    public Double getSkinfoldAbdominal() {
        return skinfoldAbdominal;
    }

    /**
     * Sets the skinfold abdominal.
     * 
     * @param skinfoldAbdominal
     *            the new skinfold abdominal
     */
    public void setSkinfoldAbdominal(Double skinfoldAbdominal) {
        this.skinfoldAbdominal = skinfoldAbdominal;
    }

    /**
     * Gets the skinfold thigh.
     * 
     * @return the skinfold thigh
     */
    public Double getSkinfoldThigh() {
        return skinfoldThigh;
    }

    /**
     * Sets the skinfold thigh.
     * 
     * @param skinfoldThigh
     *            the new skinfold thigh
     */
    public void setSkinfoldThigh(Double skinfoldThigh) {
        this.skinfoldThigh = skinfoldThigh;
    }

    /**
     * Gets the skinfold calf.
     * 
     * @return the skinfold calf
     */
    public Double getSkinfoldCalf() {
        return skinfoldCalf;
    }

    /**
     * Sets the skinfold calf.
     * 
     * @param skinfoldCalf
     *            the new skinfold calf
     */
    public void setSkinfoldCalf(Double skinfoldCalf) {
        this.skinfoldCalf = skinfoldCalf;
    }

    /**
     * Gets the percentual fat.
     * 
     * @return the percentual fat
     */
    public Double getPercentualFat() {
        return percentualFat;
    }

    /**
     * Sets the percentual fat.
     * 
     * @param percentualFat
     *            the new percentual fat
     */
    public void setPercentualFat(Double percentualFat) {
        this.percentualFat = percentualFat;
    }

    /**
     * Gets the percentual muscle.
     * 
     * @return the percentual muscle
     */
    public Double getPercentualMuscle() {
        return percentualMuscle;
    }

    /**
     * Sets the percentual muscle.
     * 
     * @param percentualMuscle
     *            the new percentual muscle
     */
    public void setPercentualMuscle(Double percentualMuscle) {
        this.percentualMuscle = percentualMuscle;
    }

    /**
     * Gets the perimeters.
     * 
     * @return the perimeters
     */
    public List<PerimeterEntity> getPerimeters() {
        // This returns the live collection, not a copy. Adding to it saves the new element on the
        // next flush because of CascadeType.ALL. Removing an element deletes its row because of
        // orphanRemoval. The list is fetched eagerly, so it is already filled when the entity is
        // loaded. It may still be null on a new instance that was never given a list.
        return perimeters;
    }

    /**
     * Sets the perimeters.
     * 
     * @param perimeters
     *            the new perimeters
     */
    public void setPerimeters(List<PerimeterEntity> perimeters) {
        // The list becomes the managed collection, so later adds and removes on it are persisted.
        // Each PerimeterEntity must point back to this entity through its bodyComposition field,
        // because that side owns the foreign key. With orphanRemoval, Hibernate expects the same
        // collection instance to be kept and edited, so clearing and refilling it is the usual way
        // to replace the contents.
        this.perimeters = perimeters;
    }

    /**
     * Gets the percentual muscle method.
     * 
     * @return the percentual muscle method
     */
    public AdpometerMethod getPercentualMuscleMethod() {
        return percentualMuscleMethod;
    }

    /**
     * Sets the percentual muscle method.
     * 
     * @param percentualMuscleMethod
     *            the new percentual muscle method
     */
    public void setPercentualMuscleMethod(AdpometerMethod percentualMuscleMethod) {
        // The enum is stored by its constant name in a 40-character column. Renaming a constant
        // would stop existing rows from loading.
        this.percentualMuscleMethod = percentualMuscleMethod;
    }

    /**
     * Gets the class imc.
     * 
     * @return the class imc
     */
    public String getClassIMC() {
        return classIMC;
    }

    /**
     * Sets the class imc.
     * 
     * @param classIMC
     *            the new class imc
     */
    public void setClassIMC(String classIMC) {
        // The column holds at most 100 characters.
        this.classIMC = classIMC;
    }

    /**
     * Gets the ideal weight.
     * 
     * @return the ideal weight
     */
    public Double getIdealWeight() {
        return idealWeight;
    }

    /**
     * Sets the ideal weight.
     * 
     * @param idealWeight
     *            the new ideal weight
     */
    public void setIdealWeight(Double idealWeight) {
        this.idealWeight = idealWeight;
    }

    /**
     * Gets the bone diameter femur.
     * 
     * @return the bone diameter femur
     */
    public Double getBoneDiameterFemur() {
        return boneDiameterFemur;
    }

    /**
     * Sets the bone diameter femur.
     * 
     * @param boneDiameterFemur
     *            the new bone diameter femur
     */
    public void setBoneDiameterFemur(Double boneDiameterFemur) {
        this.boneDiameterFemur = boneDiameterFemur;
    }

    /**
     * Gets the bone diameter umero.
     * 
     * @return the bone diameter umero
     */
    public Double getBoneDiameterUmero() {
        return boneDiameterUmero;
    }

    /**
     * Sets the bone diameter umero.
     * 
     * @param boneDiameterUmero
     *            the new bone diameter umero
     */
    public void setBoneDiameterUmero(Double boneDiameterUmero) {
        this.boneDiameterUmero = boneDiameterUmero;
    }

    /**
     * Gets the somatotipo method.
     * 
     * @return the somatotipo method
     */
    public SomatotipoMethod getSomatotipoMethod() {
        return somatotipoMethod;
    }

    /**
     * Sets the somatotipo method.
     * 
     * @param somatotipoMethod
     *            the new somatotipo method
     */
    public void setSomatotipoMethod(SomatotipoMethod somatotipoMethod) {
        // The enum is stored by constant name, as with percentualMuscleMethod. A constant name
        // longer than 40 characters would not fit the column.
        this.somatotipoMethod = somatotipoMethod;
    }

    /**
     * Gets the perimeter right arm.
     * 
     * @return the perimeter right arm
     */
    public Double getPerimeterRightArm() {
        return perimeterRightArm;
    }

    /**
     * Sets the perimeter right arm.
     * 
     * @param perimeterRightArm
     *            the new perimeter right arm
     */
    public void setPerimeterRightArm(Double perimeterRightArm) {
        // This field is a single column on this table. It is kept apart from the rows in the
        // perimeters collection.
        this.perimeterRightArm = perimeterRightArm;
    }

    /**
     * Gets the perimeter right leg.
     * 
     * @return the perimeter right leg
     */
    public Double getPerimeterRightLeg() {
        return perimeterRightLeg;
    }

    /**
     * Sets the perimeter right leg.
     * 
     * @param perimeterRightLeg
     *            the new perimeter right leg
     */
    public void setPerimeterRightLeg(Double perimeterRightLeg) {
        // This field is a single column on this table. It is kept apart from the rows in the
        // perimeters collection.
        this.perimeterRightLeg = perimeterRightLeg;
    }

    /**
     * Gets the endomorfia.
     * 
     * @return the endomorfia
     */
    public Double getEndomorfia() {
        return endomorfia;
    }

    /**
     * Sets the endomorfia.
     * 
     * @param endomorfia
     *            the new endomorfia
     */
    public void setEndomorfia(Double endomorfia) {
        // This field is stored in the LEVEL_ENDOMORFIA column.
        this.endomorfia = endomorfia;
    }

    /**
     * Gets the mesomorfia.
     * 
     * @return the mesomorfia
     */
    public Double getMesomorfia() {
        return mesomorfia;
    }

    /**
     * Sets the mesomorfia.
     * 
     * @param mesomorfia
     *            the new mesomorfia
     */
    public void setMesomorfia(Double mesomorfia) {
        // This field is stored in the LEVEL_MESOMORFIA column.
        this.mesomorfia = mesomorfia;
    }

    /**
     * Gets the ectomorfia.
     * 
     * @return the ectomorfia
     */
    public Double getEctomorfia() {
        return ectomorfia;
    }

    /**
     * Sets the ectomorfia.
     * 
     * @param ectomorfia
     *            the new ectomorfia
     */
    public void setEctomorfia(Double ectomorfia) {
        // This field is stored in the LEVEL_ECTOMORFIA column.
        this.ectomorfia = ectomorfia;
    }

    /**
     * Gets the somatotipo.
     * 
     * @return the somatotipo
     */
    public Somatotipo getSomatotipo() {
        return somatotipo;
    }

    /**
     * Sets the somatotipo.
     * 
     * @param somatotipo
     *            the new somatotipo
     */
    public void setSomatotipo(Somatotipo somatotipo) {
        // The enum is stored by constant name, so existing rows depend on the current constant
        // names staying the same.
        this.somatotipo = somatotipo;
    }

    /**
     * Gets the percentual fat goal.
     * 
     * @return the percentual fat goal
     */
    public Double getPercentualFatGoal() {
        return percentualFatGoal;
    }

    /**
     * Sets the percentual fat goal.
     * 
     * @param percentualFatGoal
     *            the new percentual fat goal
     */
    public void setPercentualFatGoal(Double percentualFatGoal) {
        // This field maps to the PERCENTUAL_FAT_Goal column, which is written in mixed case.
        // Whether that case matters depends on the database.
        this.percentualFatGoal = percentualFatGoal;
    }

    /**
     * Gets the percentual muscle goal.
     * 
     * @return the percentual muscle goal
     */
    public Double getPercentualMuscleGoal() {
        return percentualMuscleGoal;
    }

    /**
     * Sets the percentual muscle goal.
     * 
     * @param percentualMuscleGoal
     *            the new percentual muscle goal
     */
    public void setPercentualMuscleGoal(Double percentualMuscleGoal) {
        this.percentualMuscleGoal = percentualMuscleGoal;
    }

    /**
     * Gets the fat mass goal.
     * 
     * @return the fat mass goal
     */
    public Double getFatMassGoal() {
        return fatMassGoal;
    }

    /**
     * Sets the fat mass goal.
     * 
     * @param fatMassGoal
     *            the new fat mass goal
     */
    public void setFatMassGoal(Double fatMassGoal) {
        // This field maps to the FAT_MASS_MUSCLE_GOAL column. Queries and schema scripts must use
        // that column name.
        this.fatMassGoal = fatMassGoal;
    }

    /**
     * Gets the lean mass goal.
     * 
     * @return the lean mass goal
     */
    public Double getLeanMassGoal() {
        return leanMassGoal;
    }

    /**
     * Sets the lean mass goal.
     * 
     * @param leanMassGoal
     *            the new lean mass goal
     */
    public void setLeanMassGoal(Double leanMassGoal) {
        this.leanMassGoal = leanMassGoal;
    }

    /**
     * Gets the weight goal.
     * 
     * @return the weight goal
     */
    public Double getWeightGoal() {
        return weightGoal;
    }

    /**
     * Sets the weight goal.
     * 
     * @param weightGoal
     *            the new weight goal
     */
    public void setWeightGoal(Double weightGoal) {
        this.weightGoal = weightGoal;
    }

    /**
     * Gets the exibe somatocarta.
     * 
     * @return the exibe somatocarta
     */
    public Boolean getExibeSomatocarta() {
        // New instances start at FALSE. A row loaded with a NULL column gives null here, so
        // callers that unbox this value need to check for null first.
        return exibeSomatocarta;
    }

    /**
     * Sets the exibe somatocarta.
     * 
     * @param exibeSomatocarta
     *            the new exibe somatocarta
     */
    public void setExibeSomatocarta(Boolean exibeSomatocarta) {
        // The value is stored as a numeric column through NumericBooleanType, so true is written
        // as 1 and false as 0. A null passed here is stored as SQL NULL, not as 0.
        this.exibeSomatocarta = exibeSomatocarta;
    }

}
