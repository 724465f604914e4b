/*
 * Maps one body assessment row in TB_BODY_STATE, tying an athlete and an appraiser to optional
 * test sections such as anamnesis, body composition, cardiorespiratory, flexibility, postural,
 * strength and bioimpedance, plus a profile. Every association is lazy, so the named queries
 * decide what gets loaded: each one join-fetches the set of sections its caller needs. Some
 * queries use constructor expressions and build light instances through the id-only and
 * id/number/goal constructors instead of full entities. The transient fields carry ids and a
 * perimeter map alongside the persisted state; they are never written to the table.
 */
package com.calnotia.desktop.persistence;

import com.calnotia.desktop.model.enumeration.BodyStateStatus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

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
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

/**
 * The persistent class for the TB_BODY_STATE database table.
 * 
 */
@Entity
@Table(name="TB_BODY_STATE")
@NamedQueries({
	// Queries that inner join fetch athlete, bodyComposition or postural drop rows where that link
	// is null, even though the columns are nullable; left joins keep those rows. findLastByAthlete
	// reaches the goal through obj.anamnesis.goal, an implicit inner join, so evaluations without
	// an anamnesis are skipped. If several evaluations share the maximum date, all of them are
	// returned. findAllLocal is declared on this class but selects BodyStateProfileEntity. Sorting
	// by status follows the stored enum name text.
	@NamedQuery(name="BodyStateEntity.findAll", query="select obj from BodyStateEntity obj "
			+ "		join fetch obj.athlete "
			+ "		left join fetch obj.appraiser "
			+ "		left join fetch obj.profile "
			+ "order by obj.athlete.name asc, obj.dateEvaluation asc, obj.status asc"),
	@NamedQuery(name="BodyStateEntity.findAllEager", query="select obj from BodyStateEntity obj "
			+ "		join fetch obj.athlete "
			+ "		left join fetch obj.appraiser "
			+ "		left join fetch obj.anamnesis "
			+ "		left join fetch obj.bodyComposition "
			+ "		left join fetch obj.cardiorespiratory "
			+ "		left join fetch obj.flexibility "
			+ "		left join fetch obj.profile p "
			+ "		left join fetch obj.postural post "
			+ "		left join fetch obj.strengthTest s "
			+ "		left join fetch obj.bioimpedance bio "
			+ "		left join fetch p.configuration "
			+ "order by obj.athlete.name asc, obj.dateEvaluation asc, obj.status asc"),

	@NamedQuery(name="BodyStateEntity.findAllSomatotipo", query="select obj from BodyStateEntity obj "
			+ "		join fetch obj.athlete "
			+ "		left join fetch obj.appraiser "
			+ "		join fetch obj.bodyComposition "
			+ "order by obj.dateEvaluation desc "),	
	
	@NamedQuery(name="BodyStateEntity.findAllEagerChart", query="select obj " +
			" from BodyStateEntity obj "
			+ "		join fetch obj.athlete "
			+ "		join fetch obj.bodyComposition "
			+ "		left join fetch obj.cardiorespiratory "
			+ "		left join fetch obj.flexibility "
			+ "		left join fetch obj.profile p "
			+ "		left join fetch obj.postural post "
			+ "		left join fetch obj.bioimpedance bio "
			+ "		left join fetch p.configuration "
			+ " where obj.athlete.id = :ID_ATLETA "
			+ " order by obj.dateEvaluation desc "),
	
	@NamedQuery(name="BodyStateEntity.findAllByAthlete", query="select new com.calnotia.desktop.persistence.BodyStateEntity(obj.id) from BodyStateEntity obj"
			+ " where obj.athlete.id = :ID_ATLETA order by obj.id asc"),
	@NamedQuery(name="BodyStateEntity.findLastByAthlete", query="select new com.calnotia.desktop.persistence.BodyStateEntity(obj.id, obj.evaluationNumber, obj.anamnesis.goal) from BodyStateEntity obj"
			+ " where obj.athlete.id = :ID_ATLETA "
			+ "		 and obj.dateEvaluation = (select max(bs.dateEvaluation) from BodyStateEntity bs where bs.athlete.id = obj.athlete.id )"
			+ "order by obj.id asc"),
	@NamedQuery(name="BodyStateEntity.findByIDEager", query="select obj from BodyStateEntity obj "
			+ "		join fetch obj.athlete "
			+ "		left join fetch obj.appraiser "
			+ "		left join fetch obj.anamnesis an "
			+ "		left join fetch an.groupAnswers ga "
			+ "		left join fetch ga.group qg "
			+ "		left join fetch obj.bodyComposition "
			+ "		left join fetch obj.cardiorespiratory "
			+ "		left join fetch obj.flexibility "
			+ "		left join fetch obj.profile p "
			+ "		left join fetch obj.postural post "
			+ "		left join fetch obj.strengthTest s "
			+ "		left join fetch obj.bioimpedance bio "
			+ "		left join fetch p.configuration where obj.id = :ID "
			+ "order by obj.id asc"),
	@NamedQuery(name="BodyStateEntity.findById", query="select obj from BodyStateEntity obj "
			+ "where obj.id = :ID "
			+ "order by obj.id asc"),
	@NamedQuery(name="BodyStateEntity.findByAthleteUser", query="select obj from BodyStateEntity obj "
			+ "		join fetch obj.athlete "
			+ "		left join fetch obj.appraiser "
			+ "		left join fetch obj.anamnesis "
			+ "		left join fetch obj.bodyComposition "
			+ "		left join fetch obj.cardiorespiratory "
			+ "		left join fetch obj.flexibility "
			+ "		left join fetch obj.postural post "
			+ "		left join fetch obj.strengthTest s "
			+ "		left join fetch obj.bioimpedance bio, "
			+ "     UserEntity user where obj.athlete.id = user.athlete.id"
			+ "	   and user.id = :ID_USER "
			+ " order by obj.id asc"),
			
	@NamedQuery(name="BodyStateEntity.findLastCompletedByAthlete", query="select new com.calnotia.desktop.persistence.BodyStateEntity(obj.id) from BodyStateEntity obj"
			+ " where obj.status = :STATUS and obj.athlete.id = :ID_ATLETA order by obj.dateEvaluation desc"),
	@NamedQuery(name="BodyStateEntity.findLastCompletedByAthleteWithAnamnese", query="select new com.calnotia.desktop.persistence.BodyStateEntity(obj.id) from BodyStateEntity obj"
			+ " where obj.status = :STATUS and obj.athlete.id = :ID_ATLETA "
			+ "       and obj.anamnesis is not null order by obj.dateEvaluation desc"),
	@NamedQuery(name="BodyStateEntity.findMaiorId", query="select obj from BodyStateEntity obj order by obj.id asc"),
	@NamedQuery(name = "BodyStateEntity.findAllNotLocal", query = "select obj from BodyStateEntity obj "
			+ " where obj.localEntity = false order by obj.id asc"),
	@NamedQuery(name = "BodyStateProfileEntity.findAllLocal", query = "select obj from BodyStateProfileEntity obj "
			+ " where obj.localEntity = true order by obj.id asc"),
	@NamedQuery(name="BodyStateEntity.findIdListSync", query="select distinct new com.calnotia.desktop.persistence.BodyStateEntity(obj.id) "
			+ " from BodyStateEntity obj "
			+ " where obj.dataAlteracao >= :LAST_SYNC "
			+ "  and obj.status = :STATUS order by obj.id asc"),
	@NamedQuery(name="BodyStateEntity.findByIDEagerDesktopSync", query="select obj from BodyStateEntity obj "
			+ "		join fetch obj.athlete "
			+ "		left join fetch obj.appraiser "
			+ "		left join fetch obj.anamnesis an "
			+ "		left join fetch an.groupAnswers ga "
			+ "		left join fetch ga.group qg "
			+ "		left join fetch obj.bodyComposition "
			+ "		left join fetch obj.cardiorespiratory "
			+ "		left join fetch obj.flexibility "
			+ "		left join fetch obj.profile p "
			+ "		left join fetch obj.postural post "
			+ "		left join fetch obj.strengthTest s "
			+ "		left join fetch obj.bioimpedance bio "
			+ "		left join fetch p.configuration where obj.id = :ID "
			+ "order by obj.id asc"),
	
	@NamedQuery(name="BodyStateEntity.findByAthlete", query="select obj from BodyStateEntity obj "
			+ " where obj.athlete.id = :ID "
			+ "order by obj.id asc"),
	
	@NamedQuery(name="BodyStateEntity.findByAppraiser", query="select obj from BodyStateEntity obj "
			+ " where obj.appraiser.id = :ID "
			+ "order by obj.id asc"),
	
	  @NamedQuery(name="BodyStateEntity.findAllPostural", query="select obj from BodyStateEntity obj "
			  	+ "		join fetch obj.athlete "
				+ "		left join fetch obj.appraiser "
				+ "		join fetch obj.postural post "
				+ "order by obj.athlete.name asc, obj.dateEvaluation asc, obj.status asc"),
				  
	@NamedQuery(name="BodyStateEntity.findAllEagerChartPrint", query="select obj from BodyStateEntity obj "
			+ "		join fetch obj.athlete "
			+ "		left join fetch obj.appraiser "
			+ "		left join fetch obj.anamnesis "
			+ "		join fetch obj.bodyComposition "
			+ "		left join fetch obj.cardiorespiratory "
			+ "		left join fetch obj.flexibility "
			+ "		left join fetch obj.profile p "
			+ "		left join fetch p.configuration "
			+ "		left join fetch obj.postural post "
			+ "		left join fetch obj.strengthTest s "
			+ "		left join fetch obj.bioimpedance bio "
			+ "order by obj.athlete.name asc, obj.dateEvaluation asc, obj.status asc")
			

})
public class BodyStateEntity extends ElaborationEntity implements ObjectWithId {

	// No generator is declared, so the caller must set the id before persisting.
	// Constructor-expression queries also identify rows by this value alone.
	@Id
	@Column(name="ID_BODY_STATE", nullable=false, length=4)
	private Long id;

	//many-to-one association to Athlete
	@ManyToOne(cascade={}, fetch=FetchType.LAZY)
	@JoinColumn(name="ID_ATHLETE", nullable=true)
	private AthleteEntity athlete;
	
	//many-to-one association to PersonalTrainer
	@ManyToOne(cascade={}, fetch=FetchType.LAZY)
	@JoinColumn(name="ID_PERSONAL_TRAINER", nullable=true)
	private PersonalTrainerEntity appraiser;

	// Required. Most queries sort by it, findLastByAthlete picks the latest one per athlete
	// through max(), and getDataFormatada renders it.
	@Temporal( TemporalType.TIMESTAMP)
	@Column(name="DATE_EVALUATION", nullable=false, length=11)
	private Date dateEvaluation;

	// Optional timestamp; no code here reads it.
	@Temporal( TemporalType.TIMESTAMP)
	@Column(name="VALIDATE", nullable=true, length=11)
	private Date validate;
	
	// Nullable; findLastByAthlete loads it into the three-argument constructor.
	@Column(name="EVALUATION_NUMBER", nullable=true, length=4)
	private Long evaluationNumber;

	// Stored as the constant's name, so renaming a BodyStateStatus constant leaves existing rows
	// unreadable. Filters that take STATUS compare against this value.
	@Enumerated(EnumType.STRING)
	@Column(name="STATUS", nullable=false, length=50)
	private BodyStateStatus status;

	//many-to-one association to Anamnesis
	@ManyToOne(cascade={CascadeType.ALL}, fetch=FetchType.LAZY)
	@JoinColumn(name="ID_ANAMNESIS", nullable=true)
	private AnamnesisEntity anamnesis;

	//many-to-one association to BodyComposition
	@ManyToOne(cascade={CascadeType.ALL}, fetch=FetchType.LAZY)
	@JoinColumn(name="ID_BODY_COMPOSITION", nullable=true)
	private BodyCompositionEntity bodyComposition;

	//many-to-one association to CardiorespiratoryEntity
	@ManyToOne(cascade={CascadeType.ALL}, fetch=FetchType.LAZY)
	@JoinColumn(name="ID_CARDIORESPIRATORY", nullable=true)
	private CardiorespiratoryEntity cardiorespiratory;

	//many-to-one association to FlexibilityEntity
	@ManyToOne(cascade={CascadeType.ALL}, fetch=FetchType.LAZY)
	@JoinColumn(name="ID_FLEXIBILITY", nullable=true)
	private FlexibilityEntity flexibility;
	
	//many-to-one association to BodyStateProfile
	@ManyToOne(cascade={}, fetch=FetchType.LAZY)
	@JoinColumn(name="ID_PROFILE", nullable=true)
	private BodyStateProfileEntity profile;
	
	//many-to-one association to PosturalEntity
	@ManyToOne(cascade={CascadeType.ALL}, fetch=FetchType.LAZY)
	@JoinColumn(name="ID_POSTURAL", nullable=true)
	private PosturalEntity postural;
	
	
	//many-to-one association to StrengthTestEntity
	@ManyToOne(cascade={CascadeType.ALL}, fetch=FetchType.LAZY)
	@JoinColumn(name="ID_STRENGHT_TEST", nullable=true)
	private StrengthTestEntity strengthTest;


	//many-to-one association to BioimpedanceEntity
	@ManyToOne(cascade={CascadeType.ALL}, fetch=FetchType.LAZY)
	@JoinColumn(name="ID_BIOIMPEDANCE", nullable=true)
	private BioimpedanceEntity bioimpedance;
	
	
	// Not mapped, so it is null on every loaded entity until a caller sets it, and it is lost on
	// reload.
	@Transient
	private Map<String, PerimeterEntity> perimeterMap;
	
	// These transient ids are independent of the athlete, appraiser and profile associations.
	// Setting one does not change the join columns, and loading an entity does not fill it.
	@Transient
	private Long idAthlete;
	
	@Transient
	private Long idAppraiser;
	
	@Transient
	private Long idProfile;
	
	@Transient
	private Long idAcademy;

	// Transient and defaults to false; this class exposes only a setter.
	@Transient
	private boolean existente;

	// JPA needs this constructor to build instances when it loads rows.
	public BodyStateEntity() {
	}
	
	// Target of the id-only constructor expressions (findAllByAthlete, findLastCompletedByAthlete,
	// findLastCompletedByAthleteWithAnamnese, findIdListSync). All other fields stay null.
	public BodyStateEntity(final Long id) {
		this.id = id;
	}

	// The anamnesis field has no initializer, so here it is always null and a new AnamnesisEntity
	// is created just to hold the goal. Because anamnesis cascades ALL, persisting or merging such
	// an instance would write that new anamnesis as well.
	public BodyStateEntity(final Long id, final String goal) {
		this.id = id;
		if(this.anamnesis == null) {
			this.anamnesis = new AnamnesisEntity();
		}
		this.anamnesis.setGoal(goal);
	}
	
	// Matches findLastByAthlete's select new (obj.id, obj.evaluationNumber, obj.anamnesis.goal).
	// The resulting instance holds only these three values; athlete, date and status are null.
	public BodyStateEntity(final Long id, final Long evaluationNumber, final String goal) {
		this.id = id;
		this.evaluationNumber = evaluationNumber;
		
		if(this.anamnesis == null) {
			this.anamnesis = new AnamnesisEntity();
		}
		this.anamnesis.setGoal(goal);
	}
	
	@Override
	public Long getId() {
		return this.id;
	}

	@Override
	public void setId(final Long id) {
		this.id = id;
	}

	public AthleteEntity getAthlete() {
		return this.athlete;
	}

	// Athlete and appraiser have no cascade, so the referenced entity must already exist when this
	// body state is flushed.
	public void setAthlete(final AthleteEntity athlete) {
		this.athlete = athlete;
	}
	
	public PersonalTrainerEntity getAppraiser() {
		return this.appraiser;
	}

	public void setAppraiser(final PersonalTrainerEntity appraiser) {
		this.appraiser = appraiser;
	}

	public Date getDateEvaluation() {
		return this.dateEvaluation;
	}

	public void setDateEvaluation(final Date dateEvaluation) {
		this.dateEvaluation = dateEvaluation;
	}

	public Date getValidate() {
		return this.validate;
	}

	public void setValidate(final Date validate) {
		this.validate = validate;
	}

	public BodyStateStatus getStatus() {
		return this.status;
	}

	public void setStatus(final BodyStateStatus status) {
		this.status = status;
	}

	public AnamnesisEntity getAnamnesis() {
		return this.anamnesis;
	}

	public void setAnamnesis(final AnamnesisEntity anamnesis) {
		this.anamnesis = anamnesis;
	}

	public BodyCompositionEntity getBodyComposition() {
		return this.bodyComposition;
	}

	// The section associations cascade ALL, so persisting, merging or removing this body state
	// does the same to the attached section.
	public void setBodyComposition(final BodyCompositionEntity bodyComposition) {
		this.bodyComposition = bodyComposition;
	}
	
	public CardiorespiratoryEntity getCardiorespiratory() {
		return this.cardiorespiratory;
	}

	public void setCardiorespiratory(final CardiorespiratoryEntity cardiorespiratory) {
		this.cardiorespiratory = cardiorespiratory;
	}

	public Long getEvaluationNumber() {
		return this.evaluationNumber;
	}

	public void setEvaluationNumber(final Long evaluationNumber) {
		this.evaluationNumber = evaluationNumber;
	}

	// May be null, since nothing in this class initializes it.
	public Map<String, PerimeterEntity> getPerimeterMap() {
		return this.perimeterMap;
	}

	public void setPerimeterMap(final Map<String, PerimeterEntity> perimeterMap) {
		this.perimeterMap = perimeterMap;
	}

	public FlexibilityEntity getFlexibility() {
		return this.flexibility;
	}

	public void setFlexibility(FlexibilityEntity flexibility) {
		this.flexibility = flexibility;
	}

	public PosturalEntity getPostural() {
		return postural;
	}

	public void setPostural(PosturalEntity postural) {
		this.postural = postural;
	}

	public BodyStateProfileEntity getProfile() {
		return profile;
	}
	
	// Unlike the sections, the profile is not cascaded, so it must already be persisted.
	public void setProfile(final BodyStateProfileEntity profile) {
		this.profile = profile;
	}

	public StrengthTestEntity getStrengthTest() {
		return strengthTest;
	}
	
	public void setStrengthTest(final StrengthTestEntity strengthTest) {
		this.strengthTest = strengthTest;
	}
	
	public Long getIdAthlete() {
		return idAthlete;
	}
	
	public void setIdAthlete(Long idAthlete) {
		this.idAthlete = idAthlete;
	}
	
	public Long getIdAppraiser() {
		return idAppraiser;
	}
	
	public void setIdAppraiser(Long idAppraiser) {
		this.idAppraiser = idAppraiser;
	}
	
	public Long getIdProfile() {
		return idProfile;
	}
	
	public void setIdProfile(Long idProfile) {
		this.idProfile = idProfile;
	}
	
	public Long getIdAcademy() {
		return idAcademy;
	}
	
	public void setIdAcademy(Long idAcademy) {
		this.idAcademy = idAcademy;
	}

	public void setExistente(boolean existente) {
		this.existente = existente;
	}

	// Returns the evaluation date as two-digit day, two-digit month and four-digit year, separated
	// by slashes, in the JVM default time zone. With no date it returns an empty string instead of
	// null.
	public String getDataFormatada() {
		if(this.dateEvaluation != null) {
			// A new formatter on each call avoids sharing SimpleDateFormat, which is not
			// thread-safe.
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
			return sdf.format(this.dateEvaluation);	
		}
		return "";
	}
	
	public BioimpedanceEntity getBioimpedance() {
		return bioimpedance;
	}
	
	public void setBioimpedance(BioimpedanceEntity bioimpedance) {
		this.bioimpedance = bioimpedance;
	}
}
