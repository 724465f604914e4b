/*
 * A Hibernate/JPA entity mapped to TB_BODYSTATECONFIG that holds one configuration row: on/off
 * flags stored as numeric columns, enum choices stored by name, free-text step strings, four
 * offway strings, and two child collections whose foreign key is owned by the children's
 * configuration field. The three named queries load configurations with their question groups
 * fetch-joined, so the lazy collection can be read after the session closes. The static
 * getOffwayArray turns a stored offway string into its comma-separated items.
 */
package com.calnotia.desktop.persistence;

import com.calnotia.desktop.model.enumeration.AdpometerMethod;
import com.calnotia.desktop.model.enumeration.CicleProtocol;
import com.calnotia.desktop.model.enumeration.FlexibilityType;
import com.calnotia.desktop.model.enumeration.StrengthTestMethod;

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
import javax.persistence.OrderBy;
import javax.persistence.Table;

import org.hibernate.annotations.Filter;
import org.hibernate.annotations.Type;

/**
 * findById has no distinct, so the fetch join gives one result entry per question group, all the
 * same instance. findDefaulConfig keeps only the academy's configurations whose id no
 * BodyStateProfileEntity of that academy references, with distinct collapsing the fetch-join
 * duplicates.
 */
@Entity
@Table(name = "TB_BODYSTATECONFIG")
@NamedQueries({@NamedQuery(name = "BodyStateConfigurationEntity.findById", query = "select obj from BodyStateConfigurationEntity obj "
		+ " left join fetch obj.questionsGroup "
		+ " where obj.id = :ID order by obj.id asc"), 
		@NamedQuery(name = "BodyStateConfigurationEntity.findDefaulConfig", query = "select distinct obj from BodyStateConfigurationEntity obj "
		+ "\t\tleft join fetch obj.questionsGroup where obj.academy.id = :ID_ACADEMY "
		+ "\t  and obj.id not in "
		+ "\t\t(select p.configuration.id "
		+ "\t\t from BodyStateProfileEntity p "
		+ "\t\t where p.academy.id = :ID_ACADEMY) order by obj.id asc"), 
@NamedQuery(name="BodyStateConfigurationEntity.findAll", query="select distinct obj from BodyStateConfigurationEntity obj "
		+ "\t\tleft join fetch obj.questionsGroup order by obj.id asc") })
public class BodyStateConfigurationEntity extends ElaborationEntity implements ObjectWithId {

    // Returns null for a null or empty string. Otherwise it drops the first character and the last
    // two, then splits on commas without trimming. Any string of one or two characters makes
    // substring throw StringIndexOutOfBoundsException, and a three-character string yields a
    // single empty item.
    public static String[] getOffwayArray(String offway){
        if(offway == null || "".equals(offway)) {
            return null;
        } else {
            // Worked example: "[A,B,C];" has length 8, so substring(1, 6) is "A,B,C" and the
            // result is {"A","B","C"}. Trailing empty items are dropped by split.
            return offway.substring(1, offway.length() - 2).split(",");
        }
    }

	// No generator annotation is present, so the id must be set before the entity is persisted.
	@Id
	@Column(name = "ID_BODYSTATECONFIG", nullable = false, length = 4)
	private Long id;

	// Plain text of at most 1000 characters. Its format is not parsed anywhere in this class.
	@Column(name = "STEPS", nullable = true, length = 1000)
	private String steps;
	
	@Column(name = "STEPS_PRINT", nullable = true, length = 1000)
	private String stepsPrint;
	
	// NumericBooleanType stores TRUE as 1 and FALSE as 0. Field defaults only apply to instances
	// built with new, because loading a row overwrites them.
	@Type(type = "org.hibernate.type.NumericBooleanType")
	@Column(name = "USE_ADPOMETER", nullable = false, length = 4)
	private Boolean useAdpometer = Boolean.TRUE;

	@Type(type = "org.hibernate.type.NumericBooleanType")
	@Column(name = "USE_PERCENTUAL_FAT_GOAL", nullable = false, length = 4)
	private Boolean usePercentualFatGoal = Boolean.FALSE;

	@Type(type = "org.hibernate.type.NumericBooleanType")
	@Column(name = "USE_PARQ", nullable = false, length = 4)
	private Boolean useParQ = Boolean.TRUE;

	@Type(type = "org.hibernate.type.NumericBooleanType")
	@Column(name = "USE_PRATICE", nullable = false, length = 4)
	private Boolean usePratice = Boolean.TRUE;

	@Type(type = "org.hibernate.type.NumericBooleanType")
	@Column(name = "USE_MEDICAL", nullable = false, length = 4)
	private Boolean useMedical = Boolean.TRUE;

	@Type(type = "org.hibernate.type.NumericBooleanType")
	@Column(name = "USE_FAMILIAR_AID", nullable = false, length = 4)
	private Boolean useFamiliarAid = Boolean.TRUE;
	
	@Enumerated(EnumType.STRING)
	@Column(name = "ADPOMETER_METHOD", nullable = true, length = 40)
	private AdpometerMethod adpometerMethod;
	
	@Enumerated(EnumType.STRING)
	@Column(name = "DEFAULT_CICLE_PROTOCOL", nullable = true, length = 40)
	private CicleProtocol defaulCicleProcotol;
	
	@Enumerated(EnumType.STRING)
	@Column(name = "DEFAULT_STRENGHT_TEST_METHOD", nullable = true, length = 40)
	private StrengthTestMethod defaulStrenghtTestMethod;
	
	// Nullable, so callers must handle a missing interval before unboxing it.
	@Column(name = "INTERVAL_EVALUATION", nullable = true, length = 10)
	private Long interval;
	
	@Type(type = "org.hibernate.type.NumericBooleanType")
	@Column(name = "USE_SOMATOTIPO", nullable = false, length = 4)
	private Boolean useSomatotipo = Boolean.FALSE;

	@Type(type = "org.hibernate.type.NumericBooleanType")
	@Column(name = "USE_SOMATOTIPO_CHART", nullable = false, length = 4)
	private Boolean useSomatotipoChart = Boolean.FALSE;
	
	// Cascade ALL passes persist, merge and remove on to the groups, but orphanRemoval is false,
	// so taking a group out of the list does not delete its row. Because mappedBy makes the group
	// own the link, each group's configuration must be set for the relationship to be saved. The
	// validGroup filter only narrows the list when it is enabled on the session.
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, orphanRemoval = false, targetEntity = AnamnesisQuestionGroupEntity.class, mappedBy = "configuration")
	@OrderBy("order asc")
	@Filter(name = "validGroup")
	private List<AnamnesisQuestionGroupEntity> questionsGroup;

	// Raw offway text, meant to be split by getOffwayArray. The same applies to the back, left and
	// right views below.
	@Column(name = "OFFWAY_FRONTAL_VIEW", length = 4999, nullable = true)
	private String offwayFrontalView;

	@Column(name = "OFFWAY_BACK_VIEW", length = 4999, nullable = true)
	private String offwayBackView;

	@Column(name = "OFFWAY_LEFT_VIEW", length = 4999, nullable = true)
	private String offwayLeftView;

	@Column(name = "OFFWAY_RIGHT_VIEW", length = 4999, nullable = true)
	private String offwayRightView;
	
	@Enumerated(EnumType.STRING)
	@Column(name = "DEFAULT_FLEX_TYPE", nullable = true, length = 40)
	private FlexibilityType flexType;
	

	// From here on the boolean columns are nullable, unlike the flags above, so a row can hold
	// null even though new instances default to FALSE.
	@Type(type = "org.hibernate.type.NumericBooleanType")
	@Column(name = "PRINT_STEPS_CONFIG", nullable = true, length = 4)
	private Boolean printStepsConfig = Boolean.FALSE;

	@Type(type = "org.hibernate.type.NumericBooleanType")
	@Column(name = "SEND_STEPS_CONFIG", nullable = true, length = 4)
	private Boolean sendStepsConfig = Boolean.FALSE;
	
	// This field has no default, so it is null on a new instance until it is set.
	@Type(type = "org.hibernate.type.NumericBooleanType")
	@Column(name = "BYPASS_STEP", nullable = true, length = 4)
	private Boolean bypassStep;
	
	@Type(type = "org.hibernate.type.NumericBooleanType")
	@Column(name = "USE_AUTOMATION_GOAL", nullable = true, length = 4)
	private Boolean useAutomationGoal = Boolean.FALSE;
	
	@Type(type = "org.hibernate.type.NumericBooleanType")
	@Column(name = "USE_AUTOMATION_LEVEL", nullable = true, length = 4)
	private Boolean useAutomationLevel = Boolean.FALSE;

	@Type(type = "org.hibernate.type.NumericBooleanType")
	@Column(name = "USE_3_DECIMAL_PLACES_HEIGHT", nullable = true, length = 4)
	private Boolean use3DecimalPlacesHeight = Boolean.FALSE;

	@Type(type = "org.hibernate.type.NumericBooleanType")
	@Column(name = "USE_SYMETROGRAPH", nullable = true, length = 4)
	private Boolean useSymetrograph = Boolean.FALSE;


	// Loaded eagerly, unlike questionsGroup, so bio fields come with every load of the
	// configuration. Like the question groups, each field must have its own configuration set for
	// the link to be stored, and removing one from the list leaves its row in place.
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.EAGER, orphanRemoval = false, targetEntity = BioimpedanceFieldEntity.class,
    mappedBy = "configuration")
    @OrderBy("order asc")
    @Filter(name = "validGroup")
    private List<BioimpedanceFieldEntity> bioFields;
	
	// Free text of up to 5000 characters. This class does not check it against bioFields.
	@Column(name = "DEFAULT_BIO_FIELDS", nullable = true, length = 5000)
	private String defaultBioFields;
	
	
	@Type(type = "org.hibernate.type.NumericBooleanType")
	@Column(name = "USE_BIOIMPEDANCE_GOAL", nullable = true, length = 4)
	private Boolean useBioimpedanceGoal = Boolean.FALSE;
	

	
	/********************************************************************
	 * GETTERS AND SETTERS
	 ********************************************************************/

	@Override
	public Long getId() {
		// Implements ObjectWithId, so generic code can read the key without knowing the concrete
		// type.
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	public String getSteps() {
		return steps;
	}

	// The parameter is named config but it fills the steps column.
	public void setSteps(String config) {
		this.steps = config;
	}

	// The collection is lazy, so reading it after the session closes can throw
	// LazyInitializationException unless the entity came from one of the fetch-joining named
	// queries.
	public List<AnamnesisQuestionGroupEntity> getQuestionsGroup() {
		return questionsGroup;
	}

	// Replacing the list does not set each group's configuration. That owning side still has to be
	// set for the link to be persisted.
	public void setQuestionsGroup(List<AnamnesisQuestionGroupEntity> questionsGroup) {
		this.questionsGroup = questionsGroup;
	}
	

	public String getStepsPrint() {
		return stepsPrint;
	}

	public void setStepsPrint(String configPrint) {
		this.stepsPrint = configPrint;
	}

	public Boolean getUseAdpometer() {
		return useAdpometer;
	}

	public void setUseAdpometer(Boolean useAdpometer) {
		this.useAdpometer = useAdpometer;
	}

	public Boolean getUseParQ() {
		return useParQ;
	}

	public void setUseParQ(Boolean useParQ) {
		this.useParQ = useParQ;
	}

	public Boolean getUsePratice() {
		return usePratice;
	}

	public void setUsePratice(Boolean usePratice) {
		this.usePratice = usePratice;
	}

	public Boolean getUseMedical() {
		return useMedical;
	}

	public void setUseMedical(Boolean useMedical) {
		this.useMedical = useMedical;
	}

	public Boolean getUseFamiliarAid() {
		return useFamiliarAid;
	}

	public void setUseFamiliarAid(Boolean useFamiliarAid) {
		this.useFamiliarAid = useFamiliarAid;
	}

	// The spelling of the property follows the field name. Renaming the accessor changes the
	// property name that JavaBean-based code sees.
	public CicleProtocol getDefaulCicleProcotol() {
		return defaulCicleProcotol;
	}

	public void setDefaulCicleProcotol(CicleProtocol defaulCicleProcotol) {
		this.defaulCicleProcotol = defaulCicleProcotol;
	}

	public AdpometerMethod getAdpometerMethod() {
		return adpometerMethod;
	}

	public void setAdpometerMethod(AdpometerMethod adpometerMethod) {
		this.adpometerMethod = adpometerMethod;
	}

	// May return null, because the INTERVAL_EVALUATION column is nullable.
	public Long getInterval() {
		return interval;
	}

	public void setInterval(Long interval) {
		this.interval = interval;
	}

	public Boolean getUseSomatotipo() {
		return useSomatotipo;
	}

	public void setUseSomatotipo(Boolean useSomatotipo) {
		this.useSomatotipo = useSomatotipo;
	}

	public Boolean getUsePercentualFatGoal() {
		return usePercentualFatGoal;
	}

	public void setUsePercentualFatGoal(Boolean usePercentualFatGoal) {
		this.usePercentualFatGoal = usePercentualFatGoal;
	}

	// Returns the unsplit stored text. Pass it to getOffwayArray to get the individual items.
	public String getOffwayFrontalView() {
		return offwayFrontalView;
	}

	public void setOffwayFrontalView(String offwayFrontalView) {
		this.offwayFrontalView = offwayFrontalView;
	}

	public String getOffwayBackView() {
		return offwayBackView;
	}

	public void setOffwayBackView(String offwayBackView) {
		this.offwayBackView = offwayBackView;
	}

	public String getOffwayLeftView() {
		return offwayLeftView;
	}

	public void setOffwayLeftView(String offwayLeftView) {
		this.offwayLeftView = offwayLeftView;
	}

	public String getOffwayRightView() {
		return offwayRightView;
	}

	public void setOffwayRightView(String offwayRightView) {
		this.offwayRightView = offwayRightView;
	}

	public StrengthTestMethod getDefaulStrenghtTestMethod() {
		return defaulStrenghtTestMethod;
	}

	public void setDefaulStrenghtTestMethod(StrengthTestMethod defaulStrenghtTestMethod) {
		this.defaulStrenghtTestMethod = defaulStrenghtTestMethod;
	}

	public Boolean getUseSomatotipoChart() {
		return useSomatotipoChart;
	}

	public void setUseSomatotipoChart(Boolean useSomatotipoChart) {
		this.useSomatotipoChart = useSomatotipoChart;
	}

	public FlexibilityType getFlexType() {
		return flexType;
	}

	public void setFlexType(FlexibilityType flexType) {
		this.flexType = flexType;
	}

	public Boolean getPrintStepsConfig() {
		return printStepsConfig;
	}

	public void setPrintStepsConfig(Boolean printStepsConfig) {
		this.printStepsConfig = printStepsConfig;
	}

	public Boolean getSendStepsConfig() {
		return sendStepsConfig;
	}

	public void setSendStepsConfig(Boolean sendStepsConfig) {
		this.sendStepsConfig = sendStepsConfig;
	}
	
	// May return null for new instances and for rows whose BYPASS_STEP is null, so compare with
	// Boolean.TRUE.equals rather than unboxing.
	public Boolean getBypassStep() {
		return bypassStep;
	}

	public void setBypassStep(Boolean bypassStep) {
		this.bypassStep = bypassStep;
	}
	
	public Boolean getUseAutomationGoal() {
		return useAutomationGoal;
	}

	public void setUseAutomationGoal(Boolean useAutomationGoal) {
		this.useAutomationGoal = useAutomationGoal;
	}

	public Boolean getUseAutomationLevel() {
		return useAutomationLevel;
	}

	public void setUseAutomationLevel(Boolean useAutomationLevel) {
		this.useAutomationLevel = useAutomationLevel;
	}

	// Like the other nullable flags, this may return null for rows saved before the column was
	// filled, even though new instances start at FALSE.
	public Boolean getUse3DecimalPlacesHeight() {
		return use3DecimalPlacesHeight;
	}

	public void setUse3DecimalPlacesHeight(Boolean use3DecimalPlacesHeight) {
		this.use3DecimalPlacesHeight = use3DecimalPlacesHeight;
	}

	public Boolean getUseSymetrograph() {
		return useSymetrograph;
	}

	public void setUseSymetrograph(Boolean useSymetrograph) {
		this.useSymetrograph = useSymetrograph;
	}

	// Already initialized on load because of the eager fetch, so it can be read outside a session.
	public List<BioimpedanceFieldEntity> getBioFields() {
		return bioFields;
	}

	// Replacing the list does not update each field's configuration, which is the side that stores
	// the link.
	public void setBioFields(List<BioimpedanceFieldEntity> bioFields) {
		this.bioFields = bioFields;
	}

	public String getDefaultBioFields() {
		return defaultBioFields;
	}

	public void setDefaultBioFields(String defaultBioFields) {
		this.defaultBioFields = defaultBioFields;
	}

	// Nullable column, so a loaded value can be null despite the FALSE default.
	public Boolean getUseBioimpedanceGoal() {
		return useBioimpedanceGoal;
	}

	public void setUseBioimpedanceGoal(Boolean useBioimpedanceGoal) {
		this.useBioimpedanceGoal = useBioimpedanceGoal;
	}

	
}
