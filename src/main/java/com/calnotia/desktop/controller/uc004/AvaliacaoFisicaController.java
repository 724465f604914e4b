/*
 * Sets up and computes a physical evaluation for a screen controller. init fetches the evaluation
 * and its configuration, adds an empty child record for every step the configuration enables, and
 * fills the option lists the view binds to. One method, contemPasso, decides which steps exist,
 * using the configuration held in config; the same configuration seeds protocols, methods,
 * anamnesis questions, bioimpedance fields and postural options. The calculation methods read what
 * the user typed into the shared avaliacao and write derived values back onto the same entities:
 * fat percentage and masses, BMI, metabolic rate, somatotype, VO2 max, seat and strength test
 * results, and weight goals. init must run before any calculation, and toastController, never
 * assigned here, must be set before any path that reports an error.
 */
package com.calnotia.desktop.controller.uc004;

import com.calnotia.desktop.controller.BaseController;
import com.calnotia.desktop.model.enumeration.ActivityLevel;
import com.calnotia.desktop.model.enumeration.AdpometerMethod;
import com.calnotia.desktop.model.enumeration.AthleteLevel;
import com.calnotia.desktop.model.enumeration.BodyStateStatus;
import com.calnotia.desktop.model.enumeration.CicleProtocol;
import com.calnotia.desktop.model.enumeration.Effort;
import com.calnotia.desktop.model.enumeration.EvaluationStep;
import com.calnotia.desktop.model.enumeration.FlexibilityEvaluation;
import com.calnotia.desktop.model.enumeration.FlexibilityType;
import com.calnotia.desktop.model.enumeration.InitialCharge;
import com.calnotia.desktop.model.enumeration.MainGoal;
import com.calnotia.desktop.model.enumeration.SeatTestResult;
import com.calnotia.desktop.model.enumeration.Sex;
import com.calnotia.desktop.model.enumeration.Somatotipo;
import com.calnotia.desktop.model.enumeration.SomatotipoMethod;
import com.calnotia.desktop.model.enumeration.StrengthTest;
import com.calnotia.desktop.model.enumeration.StrengthTestMethod;
import com.calnotia.desktop.model.utils.BaseConstant;
import com.calnotia.desktop.model.utils.BasePesquisa;
import com.calnotia.desktop.model.utils.DateUtils;
import com.calnotia.desktop.model.utils.SelectItem;
import com.calnotia.desktop.model.utils.ToastController;
import com.calnotia.desktop.persistence.AerobicCicleEntity;
import com.calnotia.desktop.persistence.AnamnesisAnswerEntity;
import com.calnotia.desktop.persistence.AnamnesisEntity;
import com.calnotia.desktop.persistence.AnamnesisGroupAnswerEntity;
import com.calnotia.desktop.persistence.AnamnesisQuestionEntity;
import com.calnotia.desktop.persistence.AnamnesisQuestionGroupEntity;
import com.calnotia.desktop.persistence.AthleteEntity;
import com.calnotia.desktop.persistence.BioimpedanceEntity;
import com.calnotia.desktop.persistence.BioimpedanceFieldEntity;
import com.calnotia.desktop.persistence.BioimpedanceFieldValueEntity;
import com.calnotia.desktop.persistence.BodyCompositionEntity;
import com.calnotia.desktop.persistence.BodyStateConfigurationEntity;
import com.calnotia.desktop.persistence.BodyStateEntity;
import com.calnotia.desktop.persistence.BodyStateProfileEntity;
import com.calnotia.desktop.persistence.CardiorespiratoryEntity;
import com.calnotia.desktop.persistence.FileEntity;
import com.calnotia.desktop.persistence.FlexibilityEntity;
import com.calnotia.desktop.persistence.FlexibilityPartEntity;
import com.calnotia.desktop.persistence.PerimeterEntity;
import com.calnotia.desktop.persistence.PosturalEntity;
import com.calnotia.desktop.persistence.StrengthTestEntity;
import com.calnotia.desktop.persistence.StrengthTestEventEntity;
import com.calnotia.desktop.to.PosturalTO;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;

/**
 * Subclasses supply the screen and call the calc methods as fields change. They inherit the
 * evaluation state below and may override preencheHintsCampos to use the earlier evaluation that
 * copiarAnamnese finds. The two nested classes are plain holders and take no part in the
 * calculations here.
 */
public abstract class AvaliacaoFisicaController extends BaseController {

	/**
	 * The evaluation being edited. After init it is never null, and every calculation reads and
	 * writes its child entities, so each calc method assumes its child exists: body composition,
	 * bioimpedance, cardio, flexibility or strength test.
	 */
	protected BodyStateEntity avaliacao;
	/**
	 * Filled only from the "perfilAvaliacao" context entry. When nothing was registered it stays
	 * null, and a new evaluation is then created with a null profile.
	 */
	protected BodyStateProfileEntity profile;
	/**
	 * Configuration that drives steps and defaults. It can end up null when no profile was
	 * registered and the academy has no default configuration. For a loaded evaluation, init
	 * replaces it with the evaluation's own profile configuration or the academy default.
	 */
	protected BodyStateConfigurationEntity config;

	protected ToastController toastController;

	/**
	 * Option lists for the view; init rebuilds every one of them on each call, whichever steps are
	 * enabled.
	 */
	protected List<SelectItem> selectSimNao;
	protected List<SelectItem> listBodyStateStatus;
	protected List<SelectItem> listConfirmation;
	protected List<SelectItem> listPercentualFatMethod;
	protected List<SelectItem> listPercentualFatMethodAdpometer;
	protected List<SelectItem> listCicleProtocol;
	protected List<SelectItem> listGoal;
	protected List<SelectItem> listFlexibilityEvaluation;

	protected List<SelectItem> listInitialCharges;

	protected List<SelectItem> listSomatotipoMethod;

	protected List<SelectItem> listStrenghtTestMethods;

	protected List<SelectItem> listCardiorrespiratoryEvaluation;

	protected List<SelectItem> listEffort;

	protected List<SelectItem> listFlexibilityType;

	protected List<SelectItem> listActivityLevel;

	protected List<SelectItem> listPosturalEvaluationFrontal;
	/**
	 * Holds one entry per deviation with its checked flag, in input order. The matching SelectItem
	 * list is sorted by label, so positions in the two lists need not line up. The same holds for
	 * the back, left and right pairs below.
	 */
	protected List<PosturalTO> selectedPosturalEvaluationFrontal;

	protected List<SelectItem> listPosturalEvaluationBack;
	protected List<PosturalTO> selectedPosturalEvaluationBack;

	protected List<SelectItem> listPosturalEvaluationLeft;
	protected List<PosturalTO> selectedPosturalEvaluationLeft;

	protected List<SelectItem> listPosturalEvaluationRight;
	protected List<PosturalTO> selectedPosturalEvaluationRight;

	/**
	 * Five rows by six columns of range labels for the flexibility step, filled by sex; rows run
	 * from the lowest band ("<=") to the highest (">=").
	 */
	protected String[][] tabelaTesteBanco;

	/**
	 * Five rows by two columns filled by montaTabelaReferenciaTesteForca; unlike tabelaTesteBanco,
	 * its rows run from the highest band (">") to the lowest ("<").
	 */
	protected String[][] tabelaTesteForca;

	/**
	 * TRUE selects the skinfold formulas in calcPercentualFat and FALSE selects the perimeter
	 * formula. init turns it on for a loaded evaluation with a stored triceps or pectoral
	 * skinfold, and for a new one when the configuration enables the adipometer.
	 */
	protected Boolean percentualFatMethod = Boolean.FALSE;

	/**
	 * Lazily derived caches read through getFatMass and getLeanMass. calcPercentualFat overwrites
	 * both, and once they are non-null they are not recomputed when weight or fat percentage
	 * change later.
	 */
	private Double leanMass;
	private Double fatMass;

	protected Double leanMassGoal;
	protected Double fatMassGoal;

	protected Double newWeight;

	/**
	 * Drives the work that criaCiclos copies into Astrand cycles. init resets it by the athlete's
	 * sex when it creates a cardio step, and infers it from the stored work when it loads one.
	 */
	protected InitialCharge initialCharge = InitialCharge.CONDITIONED_MEN;

	protected FileEntity fileEntity;

	protected Integer limitAddSomatotipo = 6;

	/**
	 * Both flags start false and are set only in init, when the configuration and
	 * planoAutomatizacao allow it; otherwise the goal, level, days and time lists stay null.
	 */
	protected Boolean usaObjetivoAutomatizacao = Boolean.FALSE;
	protected Boolean usaNivelAutomatizacao = Boolean.FALSE;
	protected List<SelectItem> objetivosAutomatizacao;
	protected List<SelectItem> nivelAutomatizacao;
	protected List<SelectItem> diasParaTreinar;
	protected List<SelectItem> tempoParaTreinar;

	/**
	 * Filled by init only for a loaded evaluation that has an athlete or an appraiser; a new
	 * evaluation leaves them null.
	 */
	protected Long idAtleta;
	protected Long idPersonal;
	/**
	 * Age in whole years as text, computed at load time. It stays null for a new evaluation.
	 * criaCiclos, calcBmrAndDci, calcSeatTest and copiarAnamnese all read it, and the last three
	 * parse it as a number.
	 */
	protected String idade;
	protected Boolean existente = Boolean.FALSE;

	/**
	 * Refers to the same standard perimeter list that criaPerimetros iterates.
	 */
	protected String[] perimeters = BaseConstant.LISTA_PERIMETROS_PADRAO;

	/**
	 * User parameter key that init reads for the number of months a new evaluation stays valid
	 * when the configuration has no interval; its value must parse as an integer.
	 */
	protected static final String INTERVALO_AVALIACAO = "Intervalo entre Avaliações (meses)";

	/**
	 * The order of steps matters. carregaModeloEscolhido runs first because both branches and
	 * every contemPasso call read config. The evaluation is then loaded or created, each enabled
	 * step that still lacks a child gets one, and finally all option lists are rebuilt. Any
	 * exception from the queries propagates to the caller and leaves the fields partly set.
	 */
	@Override
	public void init() throws Exception {
		super.init();

		// An evaluation registered under this key means edit mode; null means a new one is created
		// below.
		this.avaliacao = (BodyStateEntity) context.getRegisteredObject("editingBodyState");

		// Must run before anything below, because both branches and contemPasso depend on config
		// and profile.
		carregaModeloEscolhido();

		if (avaliacao != null) {
			existente = true;
			// Clearing the entry makes the next init of this screen start a new evaluation rather
			// than reopen this one.
			context.register("editingBodyState", null);
			Map<String, Object> args = new HashMap<String, Object>();
			args.put("ID", avaliacao.getId());
			// Re-reads the evaluation by id with the eager query so its children are available
			// below. When the query returns nothing, the registered instance stays in avaliacao
			// and none of the age, configuration or table set-up in this branch runs.
			@SuppressWarnings("unchecked")
			List<BodyStateEntity> avaliacoes = (List<BodyStateEntity>) BasePesquisa
					.pesquisaArgFixos(BodyStateEntity.class, "findByIDEager", args);
			if (avaliacoes != null && !avaliacoes.isEmpty()) {
				this.avaliacao = avaliacoes.get(0);
				this.avaliacao.setExistente(true);

				if (this.avaliacao.getAthlete() != null) {
					idAtleta = this.avaliacao.getAthlete().getId();
					// Age at today's date; a birthday thirty years and one day ago gives "30". It
					// feeds the Bruce work, the metabolic rate and the seat test.
					idade = (DateUtils.getInstance().calculaIdade(this.avaliacao.getAthlete().getBirthday(), new Date()))
							.toString();
				}

				if (this.avaliacao.getAppraiser() != null) {
					idPersonal = this.avaliacao.getAppraiser().getId();
				}

				// The evaluation's own profile wins: it is re-read by id to reach its
				// configuration. Otherwise the academy default configuration replaces whatever
				// carregaModeloEscolhido had chosen.
				if (this.avaliacao.getProfile() != null) {
					BodyStateProfileEntity p = (BodyStateProfileEntity) BasePesquisa
							.recuperaObjeto(BodyStateProfileEntity.class, this.avaliacao.getProfile().getId());
					this.config = p.getConfiguration();
				} else {
					Map<String, Object> arg = new HashMap<String, Object>();
					arg.put("ID_ACADEMY", this.avaliacao.getAcademy().getId());
					this.config = (BodyStateConfigurationEntity) BasePesquisa
							.pesquisaUnicoArgFixos(BodyStateConfigurationEntity.class, "findDefaulConfig", arg);
				}

				// A stored triceps or pectoral skinfold means skinfolds were used, so caliper mode
				// is switched back on for display and recalculation.
				if (this.avaliacao.getBodyComposition() != null
						&& (this.avaliacao.getBodyComposition().getSkinfoldTricipital() != null
								|| this.avaliacao.getBodyComposition().getSkinfoldPectoral() != null)) {
					percentualFatMethod = Boolean.TRUE;
				}

				// Each view is parsed as bracketed, comma-separated "name:flag" text, such as
				// "[Joelho valgo:true,Pé plano:false]". The outer brackets are cut off and the
				// rest is split on commas. Null or "[]" passes null, so montaListPostural falls
				// back to the standard deviation list.
				if (this.avaliacao.getPostural() != null) {
					this.montaListPosturalEvaluation("frontal",
							this.avaliacao.getPostural().getOffwayFrontalView() != null
									&& !"[]".equals(this.avaliacao.getPostural().getOffwayFrontalView())
											? this.avaliacao.getPostural().getOffwayFrontalView()
													.substring(1,
															this.avaliacao.getPostural().getOffwayFrontalView().length()
																	- 1)
													.split(",")
											: null);

					this.montaListPosturalEvaluation("back",
							this.avaliacao.getPostural().getOffwayBackView() != null
									&& !"[]".equals(this.avaliacao.getPostural().getOffwayBackView())
											? this.avaliacao.getPostural().getOffwayBackView()
													.substring(1,
															this.avaliacao.getPostural().getOffwayBackView().length()
																	- 1)
													.split(",")
											: null);

					this.montaListPosturalEvaluation("left",
							this.avaliacao.getPostural().getOffwayLeftView() != null
									&& !"[]".equals(this.avaliacao.getPostural().getOffwayLeftView())
											? this.avaliacao.getPostural().getOffwayLeftView()
													.substring(1,
															this.avaliacao.getPostural().getOffwayLeftView().length()
																	- 1)
													.split(",")
											: null);

					this.montaListPosturalEvaluation("right",
							this.avaliacao.getPostural().getOffwayRightView() != null
									&& !"[]".equals(this.avaliacao.getPostural().getOffwayRightView())
											? this.avaliacao.getPostural().getOffwayRightView()
													.substring(1,
															this.avaliacao.getPostural().getOffwayRightView().length()
																	- 1)
													.split(",")
											: null);
				}

				// The reference grid follows the athlete's sex, with male assumed when the
				// evaluation has no athlete.
				if (this.avaliacao.getFlexibility() != null) {
					this.montaTabelaReferenciaTesteBanco(
							this.avaliacao.getAthlete() != null ? this.avaliacao.getAthlete().getSex() : Sex.MALE);
				}

				// For a protocol whose text contains "ASTRAND" in any case, the charge option is
				// inferred from the stored work. Work below the conditioned charge for the sex
				// selects the non-conditioned option, and anything else the conditioned one. Every
				// sex but FEMALE uses the men's options.
				if (this.avaliacao.getCardiorespiratory() != null
						&& this.avaliacao.getCardiorespiratory().getCicleProtocol().toString().toUpperCase()
								.contains("ASTRAND")
						&& this.avaliacao.getAthlete() != null) {
					if (Sex.FEMALE.equals(this.avaliacao.getAthlete().getSex())) {
						if (this.avaliacao.getCardiorespiratory().getWork() < InitialCharge.CONDITIONED_WOMEN
								.getCharge()) {
							this.initialCharge = InitialCharge.NON_CONDITIONED_WOMEN;
						} else {
							this.initialCharge = InitialCharge.CONDITIONED_WOMEN;
						}
					} else {
						if (this.avaliacao.getCardiorespiratory().getWork() < InitialCharge.CONDITIONED_MEN
								.getCharge()) {
							this.initialCharge = InitialCharge.NON_CONDITIONED_MEN;
						} else {
							this.initialCharge = InitialCharge.CONDITIONED_MEN;
						}
					}
				}

				if (this.avaliacao.getStrengthTest() != null) {
					this.montaTabelaReferenciaTesteForca(
							this.avaliacao.getAthlete() != null ? this.avaliacao.getAthlete().getSex() : Sex.MALE);
				}
			}
		} else {
			// New evaluation: it takes the profile from carregaModeloEscolhido (possibly null),
			// the logged user's academy and the IN_PROGRESS status.
			this.avaliacao = new BodyStateEntity();
			this.avaliacao.setProfile(profile);
			avaliacao.setAcademy(getAcademiaEntityUsuarioLogado());
			this.avaliacao.setStatus(BodyStateStatus.IN_PROGRESS);
			// Validity in months comes from the configuration's interval, else from the user
			// parameter, else 2. An interval of 3 moves the validity three calendar months past
			// today. A parameter value that is not an integer makes Integer.valueOf throw out of
			// init.
			Integer quantMeses = 2;
			if (config != null && config.getInterval() != null) {
				quantMeses = config.getInterval().intValue();
			} else if (getUserParameter(INTERVALO_AVALIACAO) != null) {
				quantMeses = Integer.valueOf(getUserParameter(INTERVALO_AVALIACAO).getValue());
			} else {
				quantMeses = 2;
			}
			this.avaliacao.setDateEvaluation(new Date());
			Calendar c = Calendar.getInstance(BaseConstant.PT_BR);
			c.setTime(new Date());
			c.add(Calendar.MONTH, quantMeses != null ? quantMeses : 6);
			this.avaliacao.setValidate(c.getTime());
			// An empty athlete with no id, so calculations that need a chosen athlete report that
			// until one is picked.
			this.avaliacao.setAthlete(new AthleteEntity());
			// For a new evaluation, caliper mode follows the configuration's adipometer flag, but
			// only when body composition is an enabled step.
			if (contemPasso(EvaluationStep.BODY_COMPOSITION)) {
				if (config != null && config.getUseAdpometer() != null && Boolean.TRUE.equals(config.getUseAdpometer())) {
					percentualFatMethod = Boolean.TRUE;
				}
			}
		}

		// The blocks below run for loaded and new evaluations alike. Each adds a child only for an
		// enabled step that has none, so a loaded evaluation keeps its stored children.
		if (this.avaliacao.getAnamnesis() == null && contemPasso(EvaluationStep.ANAMNESIS)) {
			AnamnesisEntity anamnesis = montaAnamneseConfigurada();
			this.avaliacao.setAnamnesis(anamnesis);
		}
		if (this.avaliacao.getBodyComposition() == null && contemPasso(EvaluationStep.BODY_COMPOSITION)) {
			// A new body composition gets one perimeter row per standard name, in that list's
			// order.
			BodyCompositionEntity body = new BodyCompositionEntity();
			if (body.getPerimeters() == null) {
				body.setPerimeters(criaPerimetros(body));
			}
			this.avaliacao.setBodyComposition(body);
			// Caliper mode with a configured method uses that method. Every other case stores
			// POLLOCK_7, which calcPercentualFat also applies when the method is null.
			if (Boolean.TRUE.equals(percentualFatMethod) && config != null
					&& config.getAdpometerMethod() != null) {
				this.avaliacao.getBodyComposition()
						.setPercentualMuscleMethod(config.getAdpometerMethod());
			} else {
				this.avaliacao.getBodyComposition().setPercentualMuscleMethod(AdpometerMethod.POLLOCK_7);
			}

			// When the configuration enables somatotype, the method is preset; when the chart is
			// also enabled, its display is turned on.
			if (config != null && Boolean.TRUE.equals(config.getUseSomatotipo())) {
				this.avaliacao.getBodyComposition().setSomatotipoMethod(SomatotipoMethod.HEATH_CARTER);
				if (Boolean.TRUE.equals(config.getUseSomatotipoChart())) {
					this.avaliacao.getBodyComposition().setExibeSomatocarta(Boolean.TRUE);
				}
			}
		}
		if (this.avaliacao.getCardiorespiratory() == null && contemPasso(EvaluationStep.CARDIORRESPIRATORY)) {
			// The charge is reset to the conditioned option for the athlete's sex (men's for any
			// sex but FEMALE) before criaCiclos copies it into the work.
			CardiorespiratoryEntity cardio = new CardiorespiratoryEntity();
			if (avaliacao.getAthlete() != null) {
				if (Sex.FEMALE.equals(avaliacao.getAthlete().getSex())) {
					initialCharge = InitialCharge.CONDITIONED_WOMEN;
				} else {
					initialCharge = InitialCharge.CONDITIONED_MEN;
				}
			}
			// The protocol must be set and the cardio entity attached to avaliacao before
			// criaCiclos runs, because it reads both from avaliacao. ASTRAND_5 applies when the
			// configuration names none.
			CicleProtocol cicle = CicleProtocol.ASTRAND_5;
			if (config != null && config.getDefaulCicleProcotol() != null) {
				cicle = config.getDefaulCicleProcotol();
			}
			cardio.setCicleProtocol(cicle);
			this.avaliacao.setCardiorespiratory(cardio);
			if (cardio.getAerobicCicles() == null) {
				this.avaliacao.getCardiorespiratory().setAerobicCicles(criaCiclos());
			}
		}
		// For an unsaved evaluation the type comes from the configuration and may be null. For a
		// saved one, the fresh entity is given ENCURTAMENTO when it has no type. Parts are created
		// only for a null, ENCURTAMENTO or COMPLETO type, so other types start without parts.
		if (this.avaliacao.getFlexibility() == null && contemPasso(EvaluationStep.FLEXIBILITY)) {
			FlexibilityEntity flex = new FlexibilityEntity();
			if (this.avaliacao.getId() == null) {
				if (config != null) {
					flex.setType(config.getFlexType());
				} else {
					flex.setType(FlexibilityType.ENCURTAMENTO);
				}
				if ((flex.getType() == null || FlexibilityType.ENCURTAMENTO.equals(flex.getType())
						|| FlexibilityType.COMPLETO.equals(flex.getType())) && flex.getParts() == null) {
					flex.setParts(criaFlexibilityParts(flex));
				}
				this.avaliacao.setFlexibility(flex);
			}else if (flex.getType() == null) {
				flex.setType(FlexibilityType.ENCURTAMENTO);
				if ((flex.getType() == null || FlexibilityType.ENCURTAMENTO.equals(flex.getType())
						|| FlexibilityType.COMPLETO.equals(flex.getType())) && flex.getParts() == null) {
					flex.setParts(criaFlexibilityParts(flex));
				}
				this.avaliacao.setFlexibility(flex);
			}

			montaTabelaReferenciaTesteBanco(avaliacao.getAthlete() != null ? avaliacao.getAthlete().getSex() : Sex.MALE);
		}
		// Reached only with a non-null config, since contemPasso returns false for POSTURAL
		// without one. Each view's options come from the configuration's stored deviation text
		// through getOffwayArray.
		if (this.avaliacao.getPostural() == null && contemPasso(EvaluationStep.POSTURAL)) {
			PosturalEntity postural = new PosturalEntity();
			this.avaliacao.setPostural(postural);
			this.montaListPosturalEvaluation("frontal",
					BodyStateConfigurationEntity.getOffwayArray(config.getOffwayFrontalView()));
			this.montaListPosturalEvaluation("back",
					BodyStateConfigurationEntity.getOffwayArray(config.getOffwayBackView()));
			this.montaListPosturalEvaluation("left",
					BodyStateConfigurationEntity.getOffwayArray(config.getOffwayLeftView()));
			this.montaListPosturalEvaluation("right",
					BodyStateConfigurationEntity.getOffwayArray(config.getOffwayRightView()));
		}

		// Like the postural block, this needs a non-null config, which contemPasso guarantees; the
		// test method defaults to DINAMOMETRIA_MANUAL.
		if (this.avaliacao.getStrengthTest() == null && contemPasso(EvaluationStep.STRENGTH_TEST)) {
			StrengthTestEntity forca = new StrengthTestEntity(
					config.getDefaulStrenghtTestMethod() == null ? StrengthTestMethod.DINAMOMETRIA_MANUAL
							: config.getDefaulStrenghtTestMethod());
			this.avaliacao.setStrengthTest(forca);
			this.montaTabelaReferenciaTesteForca(
					this.avaliacao.getAthlete() != null ? this.avaliacao.getAthlete().getSex() : Sex.MALE);
		}

		// Bioimpedance starts with one empty value per configured field.
		if (this.avaliacao.getBioimpedance() == null && contemPasso(EvaluationStep.BIOIMPEDANCE)) {
			BioimpedanceEntity bioimpedancia = montaBioimpedanciaConfigurada();
			this.avaliacao.setBioimpedance(bioimpedancia);
		}

		// planoAutomatizacao comes from BaseController. The goal list needs the goal flag; the
		// level, days and time lists need the level flag.
		if (this.config != null && Boolean.TRUE.equals(planoAutomatizacao)) {
			if (Boolean.TRUE.equals(this.config.getUseAutomationGoal())) {
				this.usaObjetivoAutomatizacao = true;
				montaObjetivosPrincipais();
			}
			if (Boolean.TRUE.equals(this.config.getUseAutomationLevel())) {
				this.usaNivelAutomatizacao = true;
				montaNiveisAtleta();
				montaDiasParaTreinar();
				montaTempoParaTreinar();
			}
		}

		// These lists do not depend on the steps, so they are rebuilt on every init.
		this.montaSelectSimNao();

		this.montaBodyStateStatus();

		this.montaSelectPersonalTrainer();

		this.montaConfirmation();

		this.montaMetodoPercentualGordura();

		this.montaMetodoPercentualGorduraAdpometer();

		this.montaMetodoSomatotipo();

		this.montaCicleProtocol();

		this.montaInitialCharges();

		this.montaFlexibilityEvaluation();

		this.montaMetodoTesteForca();

		this.montaAvaliacaoCardiorrespiratoria();

		this.montaListaTipoFlexibilidade();

		this.montaListaNivelAtividade();

		this.montaEsforco();

		// Only a request to the JVM to collect garbage after the eager loads; nothing here depends
		// on it running.
		System.gc();

	}

	/**
	 * A profile registered in the context wins, and its entry is cleared so it is used once.
	 * Otherwise the first default configuration of the logged user's academy is taken, and config
	 * stays null when the query finds none.
	 */
	private void carregaModeloEscolhido() throws Exception {
		profile = (BodyStateProfileEntity) context.getRegisteredObject("perfilAvaliacao");

		if (profile != null) {
			config = profile.getConfiguration();
			context.register("perfilAvaliacao", null);
		} else {
			Map<String, Object> args = new HashMap<String, Object>();
			args.put("ID_ACADEMY", getAcademiaUsuarioLogado());
			@SuppressWarnings("unchecked")
			List<BodyStateConfigurationEntity> list = (List<BodyStateConfigurationEntity>) BasePesquisa
					.pesquisaArgFixos(BodyStateConfigurationEntity.class, "findDefaulConfig", args);
			if (list != null && !list.isEmpty()) {
				config = list.get(0);
			}
		}
	}

	/**
	 * With a configuration that lists steps, a step is enabled only if the list contains its
	 * toString. A configuration without a step list enables every step. With no configuration,
	 * only ANAMNESIS, BODY_COMPOSITION and CARDIORRESPIRATORY are enabled, so POSTURAL then
	 * returns false.
	 */
	protected boolean contemPasso(EvaluationStep step) {
		if (config != null) {
			if (config.getSteps() != null) {
				if (config.getSteps().contains(step.toString())) {
					return true;
				} else {
					return false;
				}
			}
			return true;
		}
		if (EvaluationStep.ANAMNESIS.equals(step)) {
			return true;
		}
		if (EvaluationStep.BODY_COMPOSITION.equals(step)) {
			return true;
		}
		if (EvaluationStep.CARDIORRESPIRATORY.equals(step)) {
			return true;
		}
		return false;
	}

	/**
	 * Builds one group answer per configured question group and one empty answer per question,
	 * each linked back to its parent. With no configured groups, the anamnesis gets null group
	 * answers, which copiarAnamnese checks before matching questions.
	 */
	private AnamnesisEntity montaAnamneseConfigurada() {
		AnamnesisEntity a = new AnamnesisEntity();
		if (config == null || config.getQuestionsGroup() == null || config.getQuestionsGroup().isEmpty()) {
			a.setGroupAnswers(null);
		} else {
			List<AnamnesisGroupAnswerEntity> gruposResposta = new ArrayList<AnamnesisGroupAnswerEntity>();
			for (AnamnesisQuestionGroupEntity group : config.getQuestionsGroup()) {
				AnamnesisGroupAnswerEntity groupAnswer = new AnamnesisGroupAnswerEntity();
				groupAnswer.setAnamnesis(a);
				groupAnswer.setGroup(group);
				groupAnswer.setAnswes(new ArrayList<AnamnesisAnswerEntity>());
				for (AnamnesisQuestionEntity question : group.getQuestions()) {
					AnamnesisAnswerEntity answer = new AnamnesisAnswerEntity();
					answer.setGroupAnswer(groupAnswer);
					answer.setQuestion(question);
					groupAnswer.getAnswes().add(answer);
				}
				gruposResposta.add(groupAnswer);
			}
			a.setGroupAnswers(gruposResposta);
		}
		return a;
	}

	/**
	 * Creates one empty value per configured bioimpedance field, linked back to the new entity; no
	 * fields leaves the value list null.
	 */
	private BioimpedanceEntity montaBioimpedanciaConfigurada() {
		BioimpedanceEntity bio = new BioimpedanceEntity();
		if (config == null || config.getBioFields() == null || config.getBioFields().isEmpty()) {
			bio.setBioFieldValues(null);
		} else {
			List<BioimpedanceFieldValueEntity> fieldValues = new ArrayList<BioimpedanceFieldValueEntity>();
			for (BioimpedanceFieldEntity field : config.getBioFields()) {
				BioimpedanceFieldValueEntity fieldValue = new BioimpedanceFieldValueEntity();
				fieldValue.setBio(bio);
				fieldValue.setField(field);
				fieldValues.add(fieldValue);
			}
			bio.setBioFieldValues(fieldValues);
		}
		return bio;
	}

	/**
	 * The order follows LISTA_PERIMETROS_PADRAO. calculaPerSemAdipometro finds entries by the
	 * names at positions 1, 4 and 6 of that list, so changing the list changes which perimeters
	 * feed that formula.
	 */
	private List<PerimeterEntity> criaPerimetros(BodyCompositionEntity body) {
		List<PerimeterEntity> list = new ArrayList<PerimeterEntity>();

		for (String nomePerimetro : BaseConstant.LISTA_PERIMETROS_PADRAO) {
			PerimeterEntity p = new PerimeterEntity();
			p.setBodyComposition(body);
			p.setName(nomePerimetro);
			list.add(p);
		}

		return list;
	}

	/**
	 * Reads protocol and cardio from avaliacao, so the cardio entity must already be attached.
	 * ASTRAND_5 gives 5 stages of duration 1 and ASTRAND_6 gives 7, the seventh with 7.0; both set
	 * work to initialCharge's charge. BRUCE gives 6 stages with speed and inclination from
	 * CicleProtocol's tables, and work of 85% of 220 minus age (age 40 gives 153). COOPER gives
	 * one stage of duration 12 with work 0. Any other protocol returns an empty list.
	 */
	protected List<AerobicCicleEntity> criaCiclos() {
		CardiorespiratoryEntity cardio = avaliacao.getCardiorespiratory();
		List<AerobicCicleEntity> list = new ArrayList<>();
		double duration = 0.0;
		int quant = 0;
		if (CicleProtocol.ASTRAND_5.equals(cardio.getCicleProtocol())) {
			quant = 5;
			duration = 1;
			cardio.setWork(initialCharge.getCharge());
		}
		if (CicleProtocol.ASTRAND_6.equals(cardio.getCicleProtocol())) {
			quant = 7;
			duration = 1;
			cardio.setWork(initialCharge.getCharge());
		} else if (CicleProtocol.BRUCE.equals(cardio.getCicleProtocol())) {
			quant = 6;
			duration = 3;
			// Without a known age the Bruce work is 0; idade is set only for loaded evaluations.
			if (this.idade != null) {
				cardio.setWork((double) ((220 - Double.valueOf(this.idade)) * 0.85));
			} else {
				cardio.setWork(0.0);
			}

		} else if (CicleProtocol.COOPER.equals(cardio.getCicleProtocol())) {
			quant = 1;
			duration = 12;
			cardio.setWork(0.0);
		}
		// Stages are numbered from 1. BRUCE raises the running duration by 3 after each stage, so
		// stage n gets 3n, from 3 up to 18.
		for (int i = 0; i < quant; i++) {
			AerobicCicleEntity ae = new AerobicCicleEntity();
			ae.setStage((long) (i + 1));
			// Only ASTRAND_6 reaches index 6, so its seventh stage is the one given 7.0.
			ae.setDuration(i < 6 ? duration : 7.0);
			ae.setCardiorespeiratory(cardio);
			if (CicleProtocol.BRUCE.equals(cardio.getCicleProtocol())) {
				ae.setSpeed(CicleProtocol.speedTable(ae.getStage().intValue()));
				ae.setInclination(CicleProtocol.inclinationTable(ae.getStage().intValue()));
				duration += 3;
			}
			list.add(ae);
		}
		return list;
	}

	/**
	 * Goal options for the automation plan leave out FORCE and WEIGHT_LOSS.
	 */
	protected void montaObjetivosPrincipais() {
		this.objetivosAutomatizacao = new ArrayList<>();
		for (MainGoal b : MainGoal.values()) {
			if (!MainGoal.FORCE.equals(b) && !MainGoal.WEIGHT_LOSS.equals(b)) {
				this.objetivosAutomatizacao.add(new SelectItem(b, b.toString()));
			}
		}
	}

	/**
	 * Values are Integers 2 to 6, while tempoParaTreinar below uses String values.
	 */
	protected void montaDiasParaTreinar() {
		this.diasParaTreinar = new ArrayList<>();
		this.diasParaTreinar.add(new SelectItem(2, "2x"));
		this.diasParaTreinar.add(new SelectItem(3, "3x"));
		this.diasParaTreinar.add(new SelectItem(4, "4x"));
		this.diasParaTreinar.add(new SelectItem(5, "5x"));
		this.diasParaTreinar.add(new SelectItem(6, "6x"));
	}

	protected void montaTempoParaTreinar() {
		this.tempoParaTreinar = new ArrayList<>();
		this.tempoParaTreinar.add(new SelectItem("30", "30"));
		this.tempoParaTreinar.add(new SelectItem("40", "40"));
		this.tempoParaTreinar.add(new SelectItem("50", "50"));
		this.tempoParaTreinar.add(new SelectItem("60", "60"));
	}

	protected void montaNiveisAtleta() {
		this.nivelAutomatizacao = new ArrayList<>();
		for (AthleteLevel b : AthleteLevel.values()) {
			this.nivelAutomatizacao.add(new SelectItem(b, b.toString()));
		}
	}

	protected void montaListaTipoFlexibilidade() {
		this.listFlexibilityType = new ArrayList<>();
		for (FlexibilityType t : FlexibilityType.values()) {
			this.listFlexibilityType.add(new SelectItem(t, t.toString()));
		}
	}

	protected void montaListaNivelAtividade() {
		this.listActivityLevel = new ArrayList<>();
		for (ActivityLevel t : ActivityLevel.values()) {
			this.listActivityLevel.add(new SelectItem(t, t.toString()));
		}
	}

	/**
	 * Any sex but FEMALE, null included, gets the male table, the reverse of the fallback in the
	 * strength-test table.
	 */
	protected void montaTabelaReferenciaTesteBanco(Sex genero) {
		if (Sex.FEMALE.equals(genero)) {
			tabelaTesteBanco = new String[][] { { "<= 28", "<= 27", "<= 26", "<= 24", "<= 24", "<= 23" },
					{ "29-33", "28-32", "27-31", "25-29", "25-29", "24-26" },
					{ "34-37", "33-36", "32-35", "30-33", "30-32", "27-30" },
					{ "38-42", "37-40", "36-40", "34-37", "33-38", "31-34" },
					{ ">= 43", ">= 41", ">= 41", ">= 38", ">= 39", ">= 35" } };
		} else {
			tabelaTesteBanco = new String[][] { { "<= 23", "<= 24", "<= 22", "<= 17", "<= 15", "<= 14" },
					{ "24-28", "25-29", "23-27", "18-23", "16-23", "15-19" },
					{ "29-33", "30-33", "28-32", "24-28", "24-27", "20-24" },
					{ "34-38", "34-39", "33-37", "29-34", "28-34", "25-32" },
					{ ">= 39", ">= 40", ">= 38", ">= 35", ">= 35", ">= 33" } };
		}
	}

	/**
	 * This is a 5 by 2 reference grid shown for the strength test, with the values of
	 * StrengthTest.defini: any sex other than MALE, null included, gets the female table.
	 */
	protected void montaTabelaReferenciaTesteForca(Sex genero) {
		if (Sex.MALE.equals(genero)) {
			tabelaTesteForca = new String[][] { { "> 68", "> 70" }, { "56 - 67", "62 - 69" }, { "46 - 55", "48 - 61" },
					{ "39 - 45", "41 - 47" }, { "< 39", "< 41" } };
		} else {
			tabelaTesteForca = new String[][] { { "> 37", "> 41" }, { "34 - 36", "38 - 40" }, { "22 - 33", "25 - 37" },
					{ "18 - 21", "22 - 24" }, { "< 18", "< 22" } };
		}
	}

	protected void montaEsforco() {
		this.listEffort = new ArrayList<>();
		for (Effort e : Effort.values()) {
			this.listEffort.add(new SelectItem(e, e.toString()));
		}
	}

	/**
	 * The labels match the strings avaliaCardio returns, plus "-", which calcVOMaxAstrandMethod
	 * stores when the mean heart rate is zero.
	 */
	protected void montaAvaliacaoCardiorrespiratoria() {
		this.listCardiorrespiratoryEvaluation = new ArrayList<>();
		this.listCardiorrespiratoryEvaluation.add(new SelectItem("-", "-"));
		this.listCardiorrespiratoryEvaluation.add(new SelectItem("Muito Fraca", "Muito Fraca"));
		this.listCardiorrespiratoryEvaluation.add(new SelectItem("Fraca", "Fraca"));
		this.listCardiorrespiratoryEvaluation.add(new SelectItem("Regular", "Regular"));
		this.listCardiorrespiratoryEvaluation.add(new SelectItem("Boa", "Boa"));
		this.listCardiorrespiratoryEvaluation.add(new SelectItem("Excelente", "Excelente"));
	}

	protected void montaFlexibilityEvaluation() {
		this.listFlexibilityEvaluation = new ArrayList<>();
		for (FlexibilityEvaluation fe : FlexibilityEvaluation.values()) {
			this.listFlexibilityEvaluation.add(new SelectItem(fe, fe.toString()));
		}
	}

	protected void montaCicleProtocol() {
		this.listCicleProtocol = new ArrayList<>();
		for (CicleProtocol b : CicleProtocol.values()) {
			this.listCicleProtocol.add(new SelectItem(b, b.toString()));
		}
	}

	protected void montaInitialCharges() {
		this.listInitialCharges = new ArrayList<>();
		for (InitialCharge b : InitialCharge.values()) {
			this.listInitialCharges.add(new SelectItem(b, b.toString()));
		}
	}

	/**
	 * Values bind to percentualFatMethod, where TRUE is caliper mode.
	 */
	protected void montaMetodoPercentualGordura() {
		this.listPercentualFatMethod = new ArrayList<>();
		this.listPercentualFatMethod.add(new SelectItem(Boolean.TRUE, "Sim"));
		this.listPercentualFatMethod.add(new SelectItem(Boolean.FALSE, "Não"));
	}

	protected void montaMetodoPercentualGorduraAdpometer() {
		this.listPercentualFatMethodAdpometer = new ArrayList<>();
		for (AdpometerMethod method : AdpometerMethod.values()) {
			this.listPercentualFatMethodAdpometer.add(new SelectItem(method, method.toString()));
		}
	}

	protected void montaMetodoTesteForca() {
		this.listStrenghtTestMethods = new ArrayList<>();
		for (StrengthTestMethod method : StrengthTestMethod.values()) {
			this.listStrenghtTestMethods.add(new SelectItem(method, method.toString()));
		}
	}

	protected void montaMetodoSomatotipo() {
		this.listSomatotipoMethod = new ArrayList<>();
		for (SomatotipoMethod method : SomatotipoMethod.values()) {
			this.listSomatotipoMethod.add(new SelectItem(method, method.toString()));
		}
	}

	protected void montaSelectSimNao() {
		this.selectSimNao = new ArrayList<>();
		this.selectSimNao.add(new SelectItem(true, "SIM"));
		this.selectSimNao.add(new SelectItem(false, "NÃO"));
	}

	/**
	 * The leading null item lets the view show an unselected state; listConfirmation does the
	 * same.
	 */
	protected void montaBodyStateStatus() {
		listBodyStateStatus = new ArrayList<>();
		listBodyStateStatus.add(new SelectItem(null, "<Selecione>"));
		for (BodyStateStatus b : BodyStateStatus.values()) {
			listBodyStateStatus.add(new SelectItem(b, b.toString()));
		}
	}

	protected void montaConfirmation() {
		listConfirmation = new ArrayList<>();
		listConfirmation.add(new SelectItem(null, "<Selecione>"));
		listConfirmation.add(new SelectItem(Boolean.TRUE, "SIM"));
		listConfirmation.add(new SelectItem(Boolean.FALSE, "NÃO"));
	}

	/**
	 * Parses one view's items into its option list and selected list. tipo must be "frontal",
	 * "back", "left" or "right"; any other value leaves every field unchanged. The casts rely on
	 * montaListPostural returning the option list first and the selections second.
	 */
	public void montaListPosturalEvaluation(String tipo, String[] itens) {
		Object[] array = null;
		if ("frontal".equals(tipo)) {
			array = montaListPostural(itens, BaseConstant.LISTA_DESVIOS_POSTURAIS_PADRAO_FRONTAL);
			this.listPosturalEvaluationFrontal = (List<SelectItem>) array[0];
			this.selectedPosturalEvaluationFrontal = (List<PosturalTO>) array[1];
		} else if ("back".equals(tipo)) {
			array = montaListPostural(itens, BaseConstant.LISTA_DESVIOS_POSTURAIS_PADRAO_POSTERIOR);
			this.listPosturalEvaluationBack = (List<SelectItem>) array[0];
			this.selectedPosturalEvaluationBack = (List<PosturalTO>) array[1];
		} else if ("left".equals(tipo)) {
			array = montaListPostural(itens, BaseConstant.LISTA_DESVIOS_POSTURAIS_PADRAO_ESQUERDA);
			this.listPosturalEvaluationLeft = (List<SelectItem>) array[0];
			this.selectedPosturalEvaluationLeft = (List<PosturalTO>) array[1];
		} else if ("right".equals(tipo)) {
			array = montaListPostural(itens, BaseConstant.LISTA_DESVIOS_POSTURAIS_PADRAO_DIREITA);
			this.listPosturalEvaluationRight = (List<SelectItem>) array[0];
			this.selectedPosturalEvaluationRight = (List<PosturalTO>) array[1];
		}
	}

	/**
	 * With no items, the standard keys are translated by getNomeDesvioPostural and all start
	 * unchecked; an unknown key yields an empty label. Otherwise each item is "name:flag": the
	 * name is the text before the first colon, and the flag is read only when there are exactly
	 * two parts. So "Pé plano:true" is checked, while "Pé plano" and "a:b:c" are unchecked. Only
	 * the option list is sorted by label.
	 */
	protected Object[] montaListPostural(String[] itens, String[] itensPadrao) {
		List<SelectItem> listPosturalEvaluation = new ArrayList<>();
		List<PosturalTO> selectedPosturalEvaluation = new ArrayList<>();
		if (itens == null || itens.length == 0) {
			for (String desvio : itensPadrao) {
				String desvioTexto = getNomeDesvioPostural(desvio.trim());
				listPosturalEvaluation.add(new SelectItem(desvioTexto, desvioTexto.trim()));
				selectedPosturalEvaluation.add(new PosturalTO(desvioTexto, Boolean.FALSE));
			}
		} else {
			// Boolean.valueOf reads any text other than "true", in any letter case, as false.
			for (String desvio : itens) {
				String[] parts = desvio.split("\\:");
				listPosturalEvaluation.add(new SelectItem(parts[0], parts[0]));
				selectedPosturalEvaluation
						.add(new PosturalTO(parts[0], parts.length == 2 ? Boolean.valueOf(parts[1]) : Boolean.FALSE));
			}
		}
		Collections.sort(listPosturalEvaluation, new Comparator<SelectItem>() {
			@Override
			public int compare(SelectItem o1, SelectItem o2) {
				return o1.getLabel().compareTo(o2.getLabel());
			}
		});
		return new Object[] { listPosturalEvaluation, selectedPosturalEvaluation };
	}

	/**
	 * Every standard part starts with NAO_ENCURTAMENTO on both sides.
	 */
	protected List<FlexibilityPartEntity> criaFlexibilityParts(FlexibilityEntity flex) {
		List<FlexibilityPartEntity> list = new ArrayList<>();
		for (String nameFlexPart : BaseConstant.LISTA_FLEXIBILIDADE_PADRAO) {
			FlexibilityPartEntity fp = new FlexibilityPartEntity();
			fp.setFlexibility(flex);
			fp.setName(nameFlexPart);
			fp.setLeft(FlexibilityEvaluation.NAO_ENCURTAMENTO);
			fp.setRight(FlexibilityEvaluation.NAO_ENCURTAMENTO);
			list.add(fp);
		}
		return list;
	}

	/**
	 * BMI is weight over height squared, rounded half up to two decimals: 70 and 1.75 give 70 /
	 * 3.0625 = 22.857, stored as 22.86. A missing or non-positive weight or height clears it.
	 */
	protected void calcImc() {
		Double weight = avaliacao.getBodyComposition().getWeight();
		Double height = avaliacao.getBodyComposition().getHeight();
		if (weight != null && weight > 0 && height != null && height > 0) {
			BigDecimal bigDecimal = new BigDecimal(weight / (height * height));
			bigDecimal = bigDecimal.setScale(2, RoundingMode.HALF_UP);
			avaliacao.getBodyComposition().setImc(bigDecimal.doubleValue());
		} else {
			avaliacao.getBodyComposition().setImc(null);
		}
	}

	/**
	 * Same rule as calcImc, applied to the bioimpedance weight and height.
	 */
	protected void calcImcBio() {
		Double weight = avaliacao.getBioimpedance().getWeight();
		Double height = avaliacao.getBioimpedance().getHeight();
		if (weight != null && weight > 0 && height != null && height > 0) {
			BigDecimal bigDecimal = new BigDecimal(weight / (height * height));
			bigDecimal = bigDecimal.setScale(2, RoundingMode.HALF_UP);
			avaliacao.getBioimpedance().setImc(bigDecimal.doubleValue());
		} else {
			avaliacao.getBioimpedance().setImc(null);
		}
	}

	/**
	 * Metabolic rate from weight w, height h times 100, and age a: 10w + 6.25h - 5a, then +5 for
	 * MALE and -161 for any other sex. A male with 70, 1.75 and age 30 gets 700 + 1093.75 - 150 +
	 * 5 = 1648.75. Daily intake multiplies this by the activity level's factor, MODERATELY_ACTIVE
	 * when none is chosen. Both are rounded half up to two decimals. idade must hold an integer,
	 * otherwise Integer.valueOf throws.
	 */
	protected void calcBmrAndDci() {
		Double weight = avaliacao.getBioimpedance().getWeight();
		Double height = avaliacao.getBioimpedance().getHeight();
		if (weight != null && weight > 0 && height != null && height > 0) {
			height = height * 100;
			BigDecimal bmr;
			if (Sex.MALE.equals(avaliacao.getAthlete().getSex())) {
				bmr = new BigDecimal((10 * weight) + (6.25 * height) - (5 * Integer.valueOf(idade)) + 5);
			} else {
				bmr = new BigDecimal((10 * weight) + (6.25 * height) - (5 * Integer.valueOf(idade)) - 161);
			}
			bmr = bmr.setScale(2, RoundingMode.HALF_UP);
			avaliacao.getBioimpedance().setBasalMetabolicRate(bmr.doubleValue());
			ActivityLevel level = avaliacao.getBioimpedance().getActivityLevel() != null
					? avaliacao.getBioimpedance().getActivityLevel()
					: ActivityLevel.MODERATELY_ACTIVE;
			BigDecimal dci = new BigDecimal(bmr.doubleValue() * level.getFactor().doubleValue());
			dci = dci.setScale(2, RoundingMode.HALF_UP);
			avaliacao.getBioimpedance().setDailyCaloricIntake(dci.doubleValue());
		} else {
			avaliacao.getBioimpedance().setBasalMetabolicRate(null);
			avaliacao.getBioimpedance().setDailyCaloricIntake(null);
		}
	}

	/**
	 * Reloads the athlete by id so sex and birthday come from the stored record. Weight is
	 * required first. Caliper mode dispatches on the stored method: null means POLLOCK_7 and an
	 * unmatched method leaves 0.0. Perimeter mode clears the method instead. Helpers that refuse
	 * missing data show their own message and return null. Exceptions become an error toast
	 * carrying their message.
	 */
	public void calcPercentualFat() {
		try {
			if (avaliacao.getAthlete() != null && avaliacao.getAthlete().getId() != null) {
				AthleteEntity atleta = (AthleteEntity) BasePesquisa.recuperaObjeto(AthleteEntity.class,
						avaliacao.getAthlete().getId());
				Double pFat = 0.0;
				Double peso = avaliacao.getBodyComposition().getWeight();
				if (peso == null) {
					toastController.makeToast("Preencha o campo Peso.", "error");
					return;
				}
				if (Boolean.TRUE.equals(percentualFatMethod)) {
					if (AdpometerMethod.POLLOCK_7.equals(avaliacao.getBodyComposition().getPercentualMuscleMethod())
							|| avaliacao.getBodyComposition().getPercentualMuscleMethod() == null) {
						pFat = calculaPOLLOCK_7(atleta, avaliacao.getBodyComposition());
					} else if (AdpometerMethod.POLLOCK_3
							.equals(avaliacao.getBodyComposition().getPercentualMuscleMethod())) {
						pFat = calculaPOLLOCK_3(atleta, avaliacao.getBodyComposition());
					} else if (AdpometerMethod.PREDICTION
							.equals(avaliacao.getBodyComposition().getPercentualMuscleMethod())) {
						pFat = calculaPREDICTION(atleta, avaliacao.getBodyComposition());
					} else if (AdpometerMethod.FAULKNER_4
							.equals(avaliacao.getBodyComposition().getPercentualMuscleMethod())) {
						pFat = calculaFAULKNER_4(atleta, avaliacao.getBodyComposition());
					} else if (AdpometerMethod.GUEDES.equals(avaliacao.getBodyComposition().getPercentualMuscleMethod())) {
						pFat = calculaGUEDES(atleta, avaliacao.getBodyComposition());
					}
				} else {
					pFat = calculaPerSemAdipometro(atleta, avaliacao.getBodyComposition());
					avaliacao.getBodyComposition().setPercentualMuscleMethod(null);
				}

				// Null comes from a helper that refused missing data. NaN and infinity can come
				// from log10 of a non-positive value or from division. Any of these zeroes the
				// percentage, the muscle value and both masses.
				if (pFat == null || pFat.isNaN() || pFat.isInfinite()) {
					avaliacao.getBodyComposition().setPercentualFat(0.0);
					avaliacao.getBodyComposition().setPercentualMuscle(0.0);
					setFatMass(0.0);
					setLeanMass(0.0);
				} else {
					// Masses follow from weight and percentage: 80 at 20% gives fat 16 and lean
					// 64.
					avaliacao.getBodyComposition().setPercentualFat(pFat);
					avaliacao.getBodyComposition().setPercentualMuscle(pFat - 100);
					setFatMass((peso * pFat) / 100);
					setLeanMass(peso - getFatMass());
				}
			} else {
				toastController.makeToast("Selecione um aluno.", "error");
				return;
			}
		} catch (Exception e) {
			toastController
					.makeToast(new StringBuilder("Nâo consegui calcular o percentual de gordura: ").append(e.getMessage()).toString(),
							"error");
			e.printStackTrace();
		}
	}

	/**
	 * Bands are checked for each age and sex; each band after the first runs from above the
	 * previous band's top up to its own top, inclusive, so a value between two listed bands falls
	 * into the higher one. A value below the first band or above the last, or an age under 18,
	 * returns the empty string.
	 */
	protected String getNivelPercentualGordura(Sex sexo, Integer idade, Double percentual) {
		if (Sex.MALE.equals(sexo)) {
			if (idade >= 18 && idade <= 25) {
				if (percentual >= 4 && percentual <= 6) {
					return "Excelente";
				} else if (percentual > 6 && percentual <= 10) {
					return "Muito bom";
				} else if (percentual > 10 && percentual <= 13) {
					return "Bom";
				} else if (percentual > 13 && percentual <= 16) {
					return "Médio";
				} else if (percentual > 16 && percentual <= 20) {
					return "Razoável";
				} else if (percentual > 20 && percentual <= 24) {
					return "Alto";
				} else if (percentual > 24 && percentual <= 36) {
					return "Muito alto";
				}
			}
			if (idade >= 26 && idade <= 35) {
				if (percentual >= 8 && percentual <= 11) {
					return "Excelente";
				} else if (percentual > 11 && percentual <= 15) {
					return "Muito bom";
				} else if (percentual > 15 && percentual <= 18) {
					return "Bom";
				} else if (percentual > 18 && percentual <= 21) {
					return "Médio";
				} else if (percentual > 21 && percentual <= 24) {
					return "Razoável";
				} else if (percentual > 24 && percentual <= 27) {
					return "Alto";
				} else if (percentual > 27 && percentual <= 36) {
					return "Muito alto";
				}
			}
			if (idade >= 36 && idade <= 45) {
				if (percentual >= 10 && percentual <= 15) {
					return "Excelente";
				} else if (percentual > 15 && percentual <= 18) {
					return "Muito bom";
				} else if (percentual > 18 && percentual <= 21) {
					return "Bom";
				} else if (percentual > 21 && percentual <= 23) {
					return "Médio";
				} else if (percentual > 23 && percentual <= 25) {
					return "Razoável";
				} else if (percentual > 25 && percentual <= 29) {
					return "Alto";
				} else if (percentual > 29 && percentual <= 39) {
					return "Muito alto";
				}
			}
			if (idade >= 46 && idade <= 55) {
				if (percentual >= 12 && percentual <= 16) {
					return "Excelente";
				} else if (percentual > 16 && percentual <= 20) {
					return "Muito bom";
				} else if (percentual > 20 && percentual <= 23) {
					return "Bom";
				} else if (percentual > 23 && percentual <= 25) {
					return "Médio";
				} else if (percentual > 25 && percentual <= 27) {
					return "Razoável";
				} else if (percentual > 27 && percentual <= 30) {
					return "Alto";
				} else if (percentual > 30 && percentual <= 38) {
					return "Muito alto";
				}
			}
			if (idade >= 56 && idade <= 65) {
				if (percentual >= 13 && percentual <= 18) {
					return "Excelente";
				} else if (percentual > 18 && percentual <= 21) {
					return "Muito bom";
				} else if (percentual > 21 && percentual <= 23) {
					return "Bom";
				} else if (percentual > 23 && percentual <= 25) {
					return "Médio";
				} else if (percentual > 25 && percentual <= 27) {
					return "Razoável";
				} else if (percentual > 27 && percentual <= 30) {
					return "Alto";
				} else if (percentual > 30 && percentual <= 38) {
					return "Muito alto";
				}
			}
			if (idade > 65) {
				if (percentual >= 14 && percentual <= 18) {
					return "Excelente";
				} else if (percentual > 18 && percentual <= 21) {
					return "Muito bom";
				} else if (percentual > 21 && percentual <= 23) {
					return "Bom";
				} else if (percentual > 23 && percentual <= 24) {
					return "Médio";
				} else if (percentual > 24 && percentual <= 26) {
					return "Razoável";
				} else if (percentual > 26 && percentual <= 29) {
					return "Alto";
				} else if (percentual > 29 && percentual <= 38) {
					return "Muito alto";
				}
			}
		} else {
			if (idade >= 18 && idade <= 25) {
				if (percentual >= 13 && percentual <= 16) {
					return "Excelente";
				} else if (percentual > 16 && percentual <= 19) {
					return "Muito bom";
				} else if (percentual > 19 && percentual <= 22) {
					return "Bom";
				} else if (percentual > 22 && percentual <= 25) {
					return "Médio";
				} else if (percentual > 25 && percentual <= 28) {
					return "Razoável";
				} else if (percentual > 28 && percentual <= 31) {
					return "Alto";
				} else if (percentual > 31 && percentual <= 43) {
					return "Muito alto";
				}
			}
			if (idade >= 26 && idade <= 35) {
				if (percentual >= 14 && percentual <= 16) {
					return "Excelente";
				} else if (percentual > 16 && percentual <= 20) {
					return "Muito bom";
				} else if (percentual > 20 && percentual <= 23) {
					return "Bom";
				} else if (percentual > 23 && percentual <= 26) {
					return "Médio";
				} else if (percentual > 26 && percentual <= 29) {
					return "Razoável";
				} else if (percentual > 29 && percentual <= 33) {
					return "Alto";
				} else if (percentual > 33 && percentual <= 49) {
					return "Muito alto";
				}
			}
			if (idade >= 36 && idade <= 45) {
				if (percentual >= 16 && percentual <= 19) {
					return "Excelente";
				} else if (percentual > 19 && percentual <= 23) {
					return "Muito bom";
				} else if (percentual > 23 && percentual <= 26) {
					return "Bom";
				} else if (percentual > 26 && percentual <= 29) {
					return "Médio";
				} else if (percentual > 29 && percentual <= 32) {
					return "Razoável";
				} else if (percentual > 32 && percentual <= 37) {
					return "Alto";
				} else if (percentual > 37 && percentual <= 48) {
					return "Muito alto";
				}
			}
			if (idade >= 46 && idade <= 55) {
				if (percentual >= 17 && percentual <= 21) {
					return "Excelente";
				} else if (percentual > 21 && percentual <= 25) {
					return "Muito bom";
				} else if (percentual > 25 && percentual <= 28) {
					return "Bom";
				} else if (percentual > 28 && percentual <= 31) {
					return "Médio";
				} else if (percentual > 31 && percentual <= 34) {
					return "Razoável";
				} else if (percentual > 34 && percentual <= 38) {
					return "Alto";
				} else if (percentual > 38 && percentual <= 50) {
					return "Muito alto";
				}
			}
			if (idade >= 56 && idade <= 65) {
				if (percentual >= 18 && percentual <= 22) {
					return "Excelente";
				} else if (percentual > 22 && percentual <= 26) {
					return "Muito bom";
				} else if (percentual > 26 && percentual <= 29) {
					return "Bom";
				} else if (percentual > 29 && percentual <= 32) {
					return "Médio";
				} else if (percentual > 32 && percentual <= 35) {
					return "Razoável";
				} else if (percentual > 35 && percentual <= 38) {
					return "Alto";
				} else if (percentual > 38 && percentual <= 49) {
					return "Muito alto";
				}
			}
			if (idade > 65) {
				if (percentual >= 16 && percentual <= 20) {
					return "Excelente";
				} else if (percentual > 20 && percentual <= 26) {
					return "Muito bom";
				} else if (percentual > 26 && percentual <= 29) {
					return "Bom";
				} else if (percentual > 29 && percentual <= 32) {
					return "Médio";
				} else if (percentual > 32 && percentual <= 34) {
					return "Razoável";
				} else if (percentual > 34 && percentual <= 37) {
					return "Alto";
				} else if (percentual > 37 && percentual <= 41) {
					return "Muito alto";
				}
			}
		}
		return "";
	}

	/**
	 * Uses the sum of seven skinfolds. Density is quadratic in the sum minus an age term. The
	 * percentage is (4.570/d - 4.142) * 100 for FEMALE, or (4.950/d - 4.500) * 100 for any other
	 * sex. A male with sum 100 and age 30 gets d = 1.112 - 0.043499 + 0.0055 - 0.0086478 =
	 * 1.06535, about 14.63%. All seven skinfolds are required; missing ones show a toast and
	 * return null.
	 */
	private Double calculaPOLLOCK_7(AthleteEntity atleta, BodyCompositionEntity bodyComposition) {
		Double densidade = 0.0;
		Double idade = DateUtils.getInstance().calculaIdade(atleta.getBirthday()).doubleValue();
		Double perGordura = 0.0;
		if (bodyComposition.getSkinfoldTricipital() == null || bodyComposition.getSkinfoldSubescapular() == null
				|| bodyComposition.getSkinfoldSupraIliaca() == null || bodyComposition.getSkinfoldAbdominal() == null
				|| bodyComposition.getSkinfoldMediumAxilar() == null || bodyComposition.getSkinfoldPectoral() == null
				|| bodyComposition.getSkinfoldThigh() == null) {
			this.toastController.makeToast(
					"Preencha os dados das dobras cutâneas para fazer o cálculo dos percentuais.", "error");
			return null;
		}
		Double soma7 = bodyComposition.getSkinfoldTricipital() + bodyComposition.getSkinfoldSubescapular()
				+ bodyComposition.getSkinfoldSupraIliaca() + bodyComposition.getSkinfoldAbdominal()
				+ bodyComposition.getSkinfoldMediumAxilar() + bodyComposition.getSkinfoldPectoral()
				+ bodyComposition.getSkinfoldThigh();
		if (Sex.FEMALE.equals(atleta.getSex())) {
			densidade = 1.097 - (0.00046971 * soma7) + (0.00000056 * (soma7 * soma7)) - (0.00012828 * idade);
			perGordura = ((4.570 / densidade) - 4.142) * 100;
		} else {
			densidade = 1.112 - (0.00043499 * soma7) + (0.00000055 * (soma7 * soma7)) - (0.00028826 * idade);
			perGordura = ((4.950 / densidade) - 4.500) * 100;
		}
		return perGordura;
	}

	/**
	 * The three skinfolds depend on sex. FEMALE uses triceps, supra-iliac and thigh; any other sex
	 * uses abdominal, pectoral and thigh. Only that sex's three are checked. Density and
	 * percentage follow the same shape as calculaPOLLOCK_7 with their own coefficients.
	 */
	private Double calculaPOLLOCK_3(AthleteEntity atleta, BodyCompositionEntity bodyComposition) {
		Double densidade = 0.0;
		Double soma3 = 0.0;
		Double perGordura = 0.0;
		Double idade = DateUtils.getInstance().calculaIdade(atleta.getBirthday()).doubleValue();
		if (Sex.FEMALE.equals(atleta.getSex())) {
			if (bodyComposition.getSkinfoldTricipital() == null || bodyComposition.getSkinfoldSupraIliaca() == null
					|| bodyComposition.getSkinfoldThigh() == null) {
				this.toastController.makeToast(
						"Preencha os dados das dobras cutâneas para fazer o cálculo dos percentuais.", "error");
				return null;
			}
			soma3 = bodyComposition.getSkinfoldTricipital() + bodyComposition.getSkinfoldSupraIliaca()
					+ bodyComposition.getSkinfoldThigh();
			densidade = 1.0994921 - (0.0009929 * (soma3)) + (0.0000023 * (soma3 * soma3)) - (0.0001392 * idade);
			perGordura = ((4.570 / densidade) - 4.142) * 100;
		} else {
			if (bodyComposition.getSkinfoldAbdominal() == null || bodyComposition.getSkinfoldPectoral() == null
					|| bodyComposition.getSkinfoldThigh() == null) {
				this.toastController.makeToast(
						"Preencha os dados das dobras cutâneas para fazer o cálculo dos percentuais.", "error");
				return null;
			}
			soma3 = bodyComposition.getSkinfoldAbdominal() + bodyComposition.getSkinfoldPectoral()
					+ bodyComposition.getSkinfoldThigh();
			densidade = 1.109380 - (0.0008267 * (soma3)) + (0.0000016 * (soma3 * soma3)) - (0.0002574 * idade);
			perGordura = ((4.950 / densidade) - 4.500) * 100;
		}
		return perGordura;
	}

	/**
	 * Linear in the sum of the triceps, supra-iliac, abdominal and subscapular skinfolds, ignoring
	 * sex and age: a sum of 40 gives 40 * 0.153 + 5.783 = 11.903. A zero sum returns 0.0 instead
	 * of the constant 5.783.
	 */
	private Double calculaFAULKNER_4(AthleteEntity atleta, BodyCompositionEntity bodyComposition) {
		if (bodyComposition.getSkinfoldTricipital() == null || bodyComposition.getSkinfoldSupraIliaca() == null
				|| bodyComposition.getSkinfoldAbdominal() == null || bodyComposition.getSkinfoldSubescapular() == null) {
			this.toastController.makeToast("Preencha os dados das dobras cutâneas para fazer o cálculo dos percentuais.",
					"error");
			return null;
		} else {
			Double soma4 = bodyComposition.getSkinfoldTricipital() + bodyComposition.getSkinfoldSupraIliaca()
					+ bodyComposition.getSkinfoldAbdominal() + bodyComposition.getSkinfoldSubescapular();
			if (soma4 == 0) {
				return 0.0;
			}
			return (soma4 * 0.153) + 5.783;
		}
	}

	/**
	 * Uses subscapular plus triceps (s). Above 35, both sexes use a straight line: 0.546s + 9.7
	 * for FEMALE, 0.783s + 1.6 otherwise. At 35 or less, FEMALE uses 1.33s - 0.013s² - 2.5. Other
	 * sexes use a quadratic whose constant depends on age: -1.7 up to 12, -3.4 at 13 or 14, -5.5
	 * from 15. A male of 30 with sum 20 gets 24.2 - 3.2 - 5.5 = 15.5.
	 */
	private Double calculaPREDICTION(AthleteEntity atleta, BodyCompositionEntity bodyComposition) {
		Double soma2 = 0.0;
		Double perGordura = 0.0;
		if (bodyComposition.getSkinfoldSubescapular() == null || bodyComposition.getSkinfoldTricipital() == null) {
			this.toastController.makeToast("Preencha os dados das dobras cutâneas para fazer o cálculo dos percentuais.",
					"error");
			return null;
		} else {
			soma2 = bodyComposition.getSkinfoldSubescapular() + bodyComposition.getSkinfoldTricipital();
			if (Sex.FEMALE.equals(atleta.getSex())) {
				if (soma2 > 35) {
					perGordura = (0.546 * soma2) + 9.7;
				} else if (soma2 <= 35) {
					perGordura = 1.33 * soma2 - 0.013 * (soma2 * soma2) - 2.5;
				}
			} else {
				Double idade = DateUtils.getInstance().calculaIdade(atleta.getBirthday()).doubleValue();
				if (soma2 > 35) {
					perGordura = (0.783 * soma2) + 1.6;
				} else if (idade <= 12) {
					perGordura = 1.21 * soma2 - (0.008 * soma2 * soma2) - 1.7;
				} else if (idade == 13 || idade == 14) {
					perGordura = 1.21 * soma2 - (0.008 * soma2 * soma2) - 3.4;
				} else if (idade >= 15) {
					perGordura = 1.21 * soma2 - (0.008 * soma2 * soma2) - 5.5;
				} else {
					this.toastController.makeToast(
							"Não foi possível calcular o percentual de gordura com os dados. Favor escolher outro método de avaliação.",
							"error");
					perGordura = null;
				}
			}
			return perGordura;
		}
	}

	/**
	 * Density falls with the log10 of a three-skinfold sum: subscapular, supra-iliac and thigh for
	 * FEMALE; triceps, supra-iliac and abdominal otherwise. Both sexes then use (4.950/d - 4.500)
	 * * 100. A male sum of 50 gives d = 1.17136 - 0.06706 * 1.69897 = 1.05743, about 18.12%.
	 */
	private Double calculaGUEDES(AthleteEntity atleta, BodyCompositionEntity bodyComposition) {
		Double perGordura = 0.0;
		Double densidade;
		if (Sex.FEMALE.equals(atleta.getSex())) {
			if (bodyComposition.getSkinfoldSubescapular() == null || bodyComposition.getSkinfoldSupraIliaca() == null
					|| bodyComposition.getSkinfoldThigh() == null) {
				this.toastController.makeToast(
						"Preencha os dados das dobras cutâneas para fazer o cálculo dos percentuais.", "error");
				return null;
			}
			densidade = 1.1665
					- (0.07063 * Math.log10((bodyComposition.getSkinfoldSubescapular()
							+ bodyComposition.getSkinfoldSupraIliaca() + bodyComposition.getSkinfoldThigh())));
		} else {
			if (bodyComposition.getSkinfoldTricipital() == null || bodyComposition.getSkinfoldSupraIliaca() == null
					|| bodyComposition.getSkinfoldAbdominal() == null) {
				this.toastController.makeToast(
						"Preencha os dados das dobras cutâneas para fazer o cálculo dos percentuais.", "error");
				return null;
			}
			densidade = 1.17136 - (0.06706 * Math.log10((bodyComposition.getSkinfoldTricipital()
					+ bodyComposition.getSkinfoldSupraIliaca() + bodyComposition.getSkinfoldAbdominal())));
		}
		perGordura = ((4.950 / densidade) - 4.500) * 100;
		return perGordura;
	}

	/**
	 * Perimeter-based percentage. It uses the value1 of the perimeters named at positions 4, 1 and
	 * 6 of the standard list, and height times 100. FEMALE needs all four values and uses the
	 * log10 of abdomen + quadril - pescoco. MALE needs height, abdomen and pescoco and uses the
	 * log10 of abdomen - pescoco. A null sex skips both presence checks and takes the non-FEMALE
	 * formula. A male with 90, 40 and 1.80 gets 86.010 * 1.69897 - 70.041 * 2.25527 + 30.29521 =
	 * about 18.46%.
	 */
	private Double calculaPerSemAdipometro(AthleteEntity atleta, BodyCompositionEntity bodyComposition) {
		Double altura = bodyComposition.getHeight();
		Double abdomen = 0.0;
		Double pescoco = 0.0;
		Double quadril = 0.0;
		for (PerimeterEntity item : bodyComposition.getPerimeters()) {
			if (BaseConstant.LISTA_PERIMETROS_PADRAO[4].equals(item.getName())) {
				abdomen = item.getValue1();
			}
			if (BaseConstant.LISTA_PERIMETROS_PADRAO[1].equals(item.getName())) {
				pescoco = item.getValue1();
			}
			if (BaseConstant.LISTA_PERIMETROS_PADRAO[6].equals(item.getName())) {
				quadril = item.getValue1();
			}
		}
		if ((altura == null || abdomen == null || pescoco == null || quadril == null)
				&& Sex.FEMALE.equals(atleta.getSex())) {
			toastController.makeToast(
					"Preencha as seguintes medidas para o cálculo: Altura, Abdomem, Quadril e Pescoço.", "error");
			return null;
		}
		if ((altura == null || abdomen == null || pescoco == null) && Sex.MALE.equals(atleta.getSex())) {
			toastController.makeToast(
					"Preencha as seguintes medidas para o cálculo: Altura, Abdomem e Pescoço.", "error");
			return null;
		}
		// The all-empty check treats null and zero alike, so it also catches a form left at zeros,
		// which the null checks above let through.
		if ((altura == null || altura == 0) && (abdomen == null || abdomen == 0)
				&& (pescoco == null || pescoco == 0) && (quadril == null || quadril == 0)) {
			if (Sex.FEMALE.equals(atleta.getSex())) {
				toastController.makeToast(
						"Preencha as seguintes medidas para o cálculo: Abdomem, Quadril e Pescoço.", "error");
			} else {
				toastController.makeToast(
						"Preencha as seguintes medidas para o cálculo: Abdomem e Pescoço.", "error");
			}

			return null;
		}
		altura = altura * 100;
		if (Sex.FEMALE.equals(atleta.getSex())) {
			return (163.205 * Math.log10(abdomen + quadril - pescoco)) - (97.684 * Math.log10(altura)) - 104.9121099;
		} else {
			return (86.010 * Math.log10(abdomen - (pescoco))) - (70.041 * Math.log10(altura)) + 30.2952103800;
		}
	}

	/**
	 * Weight goal from the lean-mass goal and the fat-percentage goal: weight = lean * 100 / (100
	 * - fat%), with fat mass as the remainder. Lean 60 at 20% gives 75 and 15. Nothing changes
	 * unless both inputs are set, and errors are only printed.
	 */
	public void calculaMetasPorPercentualGordura() {
		try {
			BodyCompositionEntity bc = avaliacao.getBodyComposition();
			Double goalPerFat = bc.getPercentualFatGoal();
			if (bc.getLeanMassGoal() != null && goalPerFat != null) {
				double peso = (bc.getLeanMassGoal() * 100) / (100 - goalPerFat);
				double pesoGorda = peso - bc.getLeanMassGoal();
				bc.setFatMassGoal(pesoGorda);
				bc.setWeightGoal(peso);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same arithmetic as calculaMetasPorPercentualGordura, so editing either the lean-mass goal or
	 * the percentage goal yields the same weight and fat-mass goals.
	 */
	public void calculaMetasPorMassaMagra() {
		try {
			BodyCompositionEntity bc = avaliacao.getBodyComposition();
			Double goalLeanMass = bc.getLeanMassGoal();
			if (bc.getPercentualFatGoal() != null && goalLeanMass != null) {
				double peso = (goalLeanMass * 100) / (100 - bc.getPercentualFatGoal());
				double pesoGorda = peso - goalLeanMass;
				bc.setFatMassGoal(pesoGorda);
				bc.setWeightGoal(peso);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Here the fat-mass goal drives: weight = fat + lean and percentage = fat * 100 / weight. Fat
	 * 15 and lean 60 give 75 and 20%.
	 */
	public void calculaMetasPorMassaGorda() {
		try {
			BodyCompositionEntity bc = avaliacao.getBodyComposition();
			Double goalFatMass = bc.getFatMassGoal();
			if (bc.getLeanMassGoal() != null && goalFatMass != null) {
				double peso = goalFatMass + bc.getLeanMassGoal();
				double perGordo = (goalFatMass * 100) / peso;
				bc.setPercentualFatGoal(perGordo);
				bc.setWeightGoal(peso);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Bioimpedance twin of calculaMetasPorPercentualGordura; it reads and writes the goals on the
	 * bioimpedance entity.
	 */
	public void calculaMetasPorPercentualGorduraBio() {
		try {
			BioimpedanceEntity bio = avaliacao.getBioimpedance();
			Double goalPerFat = bio.getPercentualFatGoal();
			if (bio.getLeanMassGoal() != null && goalPerFat != null) {
				double peso = (bio.getLeanMassGoal() * 100) / (100 - goalPerFat);
				double pesoGorda = peso - bio.getLeanMassGoal();
				bio.setFatMassGoal(pesoGorda);
				bio.setWeightGoal(peso);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Bioimpedance twin of calculaMetasPorMassaMagra, using the same formula as the method above.
	 */
	public void calculaMetasPorMassaMagraBio() {
		try {
			BioimpedanceEntity bio = avaliacao.getBioimpedance();
			Double goalLeanMass = bio.getLeanMassGoal();
			if (bio.getPercentualFatGoal() != null && goalLeanMass != null) {
				double peso = (goalLeanMass * 100) / (100 - bio.getPercentualFatGoal());
				double pesoGorda = peso - goalLeanMass;
				bio.setFatMassGoal(pesoGorda);
				bio.setWeightGoal(peso);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Bioimpedance twin of calculaMetasPorMassaGorda; fat 15 and lean 60 again give 75 and 20%.
	 */
	public void calculaMetasPorMassaGordaBio() {
		try {
			BioimpedanceEntity bio = avaliacao.getBioimpedance();
			Double goalFatMass = bio.getFatMassGoal();
			if (bio.getLeanMassGoal() != null && goalFatMass != null) {
				double peso = goalFatMass + bio.getLeanMassGoal();
				double perGordo = (goalFatMass * 100) / peso;
				bio.setPercentualFatGoal(perGordo);
				bio.setWeightGoal(peso);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}			

	/**
	 * Every missing field gets its own toast, so the user sees all gaps in one pass. Only when all
	 * ten are present are the three components computed and classified by Somatotipo.defini;
	 * otherwise the stored values stay as they were.
	 */
	public void calcSomatotipo() {
		BodyCompositionEntity bs = avaliacao.getBodyComposition();
		boolean calcula = true;
		if (bs.getHeight() == null) {
			toastController.makeToast("O campo Altura é de preenchimento obrigatório.", "error");
			calcula = false;
		}
		if (bs.getWeight() == null) {
			toastController.makeToast("O campo Peso é de preenchimento obrigatório.", "error");
			calcula = false;
		}
		if (bs.getSkinfoldTricipital() == null) {
			toastController.makeToast("O campo Dobra cutânea - Tricipital é de preenchimento obrigatório.", "error");
			calcula = false;
		}
		if (bs.getSkinfoldSubescapular() == null) {
			toastController.makeToast("O campo Dobra cutânea - Subescapular é de preenchimento obrigatório.", "error");
			calcula = false;
		}
		if (bs.getSkinfoldSupraEspinhal() == null) {
			toastController.makeToast("O campo Dobra cutânea - Supra-espinhal é de preenchimento obrigatório.",
					"error");
			calcula = false;
		}
		if (bs.getSkinfoldCalf() == null) {
			toastController.makeToast("O campo Dobra cutânea - Panturrilha é de preenchimento obrigatório.", "error");
			calcula = false;
		}
		if (bs.getBoneDiameterFemur() == null) {
			toastController.makeToast("O campo Diâmetro do fêmur é de preenchimento obrigatório.", "error");
			calcula = false;
		}
		if (bs.getBoneDiameterUmero() == null) {
			toastController.makeToast("O campo Diâmetro do úmero é de preenchimento obrigatório.", "error");
			calcula = false;
		}
		if (bs.getPerimeterRightArm() == null) {
			toastController.makeToast("O campo Circunferência braço direito é de preenchimento obrigatório.", "error");
			calcula = false;
		}
		if (bs.getPerimeterRightLeg() == null) {
			toastController.makeToast("O campo Circunferência perna direita é de preenchimento obrigatório.", "error");
			calcula = false;
		}
		if (calcula) {
			bs.setEndomorfia(calculaEndomorfia(bs));
			bs.setMesomorfia(calculaMesomorfia(bs));
			bs.setEctomorfia(calculaEctomorfia(bs));
			bs.setSomatotipo(Somatotipo.defini(bs.getEndomorfia(), bs.getMesomorfia(), bs.getEctomorfia()));
		}
	}

	/**
	 * The three skinfolds are scaled to a reference height, x = sum * 170.18 / (height * 100),
	 * then put through a cubic. Sum 30 at height 1.70 gives x = 30.03 and an endomorphy near 3.06.
	 * All three skinfolds at zero return 0.0.
	 */
	private Double calculaEndomorfia(BodyCompositionEntity bs) {
		if (bs.getSkinfoldTricipital() == 0 && bs.getSkinfoldSupraEspinhal() == 0 && bs.getSkinfoldSubescapular() == 0) {
			return 0.0;
		}
		Double x = bs.getSkinfoldTricipital() + bs.getSkinfoldSupraEspinhal() + bs.getSkinfoldSubescapular();
		x = x * (170.18 / (bs.getHeight() * 100));
		double endomorfia = -0.7182 + (0.1451 * x) - (0.00068 * (x * x)) + (0.0000014 * (x * x * x));
		return endomorfia;
	}

	/**
	 * Arm and leg perimeters are reduced by the triceps and calf skinfolds divided by 10. They are
	 * then combined with the humerus and femur diameters and height times 100 in a linear formula
	 * plus 4.5. Both perimeters at zero return 0.0.
	 */
	private Double calculaMesomorfia(BodyCompositionEntity bs) {
		if (bs.getPerimeterRightArm() == 0 && bs.getPerimeterRightLeg() == 0) {
			return 0.0;
		}
		Double bracoCorrigido = bs.getPerimeterRightArm() - (bs.getSkinfoldTricipital() / 10);
		Double pernaCorrigida = bs.getPerimeterRightLeg() - (bs.getSkinfoldCalf() / 10);

		return (0.858 * bs.getBoneDiameterUmero()) + (0.601 * bs.getBoneDiameterFemur()) + (0.188 * bracoCorrigido)
				+ (0.161 * pernaCorrigida) - (0.131 * (bs.getHeight() * 100)) + 4.5;
	}

	/**
	 * Uses height times 100 over the cube root of weight. Height 1.80 and weight 70 give 180 /
	 * 4.1213 = 43.68, so 0.732 * 43.68 - 28.58 = 3.39. Between 38.25 and 40.75 the second line
	 * applies, and 38.25 or less returns 0.1. A zero height or weight returns 0.0.
	 */
	private Double calculaEctomorfia(BodyCompositionEntity bs) {
		if (bs.getHeight() == 0 || bs.getWeight() == 0) {
			return 0.0;
		}
		Double ip = (bs.getHeight() * 100) / Math.cbrt(bs.getWeight());

		if (ip >= 40.75) {
			return (0.732 * ip) - 28.58;
		} else {
			if (ip > 38.25 && ip < 40.75) {
				return (0.463 * ip) - 17.63;
			}
		}
		return 0.1;
	}

	/**
	 * Reloads the athlete by id for sex and birthday, so an athlete with an id is required. The
	 * protocol picks the formula, and an unmatched protocol changes nothing. Exceptions reach the
	 * caller.
	 */
	public void calcVOMax() throws Exception {
		CardiorespiratoryEntity cardio = avaliacao.getCardiorespiratory();
		AthleteEntity atleta = (AthleteEntity) BasePesquisa.recuperaObjeto(AthleteEntity.class,
				avaliacao.getAthlete().getId());
		if (CicleProtocol.ASTRAND_5.equals(cardio.getCicleProtocol())
				|| CicleProtocol.ASTRAND_6.equals(cardio.getCicleProtocol())) {
			calcVOMaxAstrandMethod(cardio, atleta, avaliacao.getBodyComposition());
		} else if (CicleProtocol.BRUCE.equals(cardio.getCicleProtocol())) {
			calcVOMaxBruceMethod(cardio, atleta, avaliacao.getBodyComposition());
		} else if (CicleProtocol.COOPER.equals(cardio.getCicleProtocol())) {
			calcVOMaxCooperMethod(cardio, atleta, avaliacao.getBodyComposition());
		}
	}

	/**
	 * The distance is read from the first cycle's cardiac frequency field, and VO2 max is
	 * (distance - 504) / 45, so 2400 gives 42.13. A male of 35 expects 49, so his deficit is 100 -
	 * 42.13 * 100 / 49 = 14.01.
	 */
	private void calcVOMaxCooperMethod(CardiorespiratoryEntity cardio, AthleteEntity atleta,
			BodyCompositionEntity bodyComposition) {
		Double voMax = 0.0;
		Double voEsperado = 0.0;
		Double distancia = 0.0;
		distancia = cardio.getAerobicCicles().get(0).getCardiacFrequency();
		voMax = (distancia - 504.0) / 45.0;
		if (Sex.FEMALE.equals(atleta.getSex())) {
			voEsperado = getVoExpectedMulheres(DateUtils.getInstance().calculaIdade(atleta.getBirthday()));
		} else {
			voEsperado = getVoExpectedHomens(DateUtils.getInstance().calculaIdade(atleta.getBirthday()));
		}
		cardio.setMaxVoObtained(voMax);
		cardio.setMaxVoExpected(voEsperado);
		cardio.setAerobicFunctionalDeficit(100 - ((cardio.getMaxVoObtained() * 100) / cardio.getMaxVoExpected()));
		cardio.setEvaluation(avaliaCardio(cardio.getMaxVoObtained(), atleta));
	}

	/**
	 * Needs the mean of the last two heart rates. A null mean means the helper already warned, and
	 * nothing changes; a zero mean stores zeros and "-". Load oxygen is 0.013 * work + 0.129. It
	 * is scaled by 126 / (hr - 72) for FEMALE or 134 / (hr - 61) otherwise, corrected for age,
	 * then multiplied by 1000 and divided by body weight. A male of 25 at work 150, mean 150 and
	 * weight 75 gets 2.079 * 134 / 89 = 3.130, then 41.74; expecting 53, his deficit is 21.25 and
	 * his rating "Regular".
	 */
	private void calcVOMaxAstrandMethod(CardiorespiratoryEntity cardio, AthleteEntity atleta,
			BodyCompositionEntity bodyComposition) {
		Double mediaFc = calcMediaFcAstrand(cardio.getAerobicCicles());
		if (mediaFc == null) {
			return;
		}

		if (mediaFc == 0) {
			cardio.setMaxVoObtained(0.0);
			cardio.setMaxVoExpected(0.0);
			cardio.setAerobicFunctionalDeficit(0.0);
			cardio.setEvaluation("-");
			return;
		}

		Double work = cardio.getWork();

		// For ASTRAND_6, a positive work typed on the sixth cycle (index 5) replaces the base work
		// and is written back to the entity.
		if (CicleProtocol.ASTRAND_6.equals(cardio.getCicleProtocol())) {
			if (cardio.getAerobicCicles().get(5).getWork() != null
					&& cardio.getAerobicCicles().get(5).getWork().intValue() > 0) {
				work = cardio.getAerobicCicles().get(5).getWork();
				cardio.setWork(work);
			}
		}

		Double voCarga = (0.013 * work) + 0.129;
		Double voMax = 0.0;
		Double voEsperado = 0.0;
		if (Sex.FEMALE.equals(atleta.getSex())) {
			voMax = (126.0 / (mediaFc - 72)) * voCarga;
			voEsperado = getVoExpectedMulheres(DateUtils.getInstance().calculaIdade(atleta.getBirthday()));
		} else {
			voMax = (134.0 / (mediaFc - 61)) * voCarga;
			voEsperado = getVoExpectedHomens(DateUtils.getInstance().calculaIdade(atleta.getBirthday()));
		}
		voMax = corrigiConformeIdade(voMax, atleta);
		// Requires the body composition and its weight; the result is per unit of weight.
		cardio.setMaxVoObtained((voMax * 1000) / bodyComposition.getWeight());
		cardio.setMaxVoExpected(voEsperado);
		cardio.setAerobicFunctionalDeficit(100 - ((cardio.getMaxVoObtained() * 100) / cardio.getMaxVoExpected()));
		cardio.setEvaluation(avaliaCardio(cardio.getMaxVoObtained(), atleta));
	}

	/**
	 * Removes every cycle with no heart rate or a zero rate from the stored list itself, then
	 * takes the duration of the last remaining cycle, which criaCiclos made cumulative. FEMALE
	 * uses 1.06 + 3.36d and other sexes 0.19 + 3.778d, so a male whose last filled stage has
	 * duration 9 gets 34.19. With every cycle removed, the duration stays 0.
	 */
	private void calcVOMaxBruceMethod(CardiorespiratoryEntity cardio, AthleteEntity atleta,
			BodyCompositionEntity bodyComposition) {
		Double voMax = 0.0;
		Double voEsperado = 0.0;
		Double duracao = 0.0;
		Iterator<AerobicCicleEntity> iterator = cardio.getAerobicCicles().iterator();
		while (iterator.hasNext()) {
			AerobicCicleEntity cicle = iterator.next();
			if (cicle.getCardiacFrequency() == null || cicle.getCardiacFrequency() == 0) {
				iterator.remove();
			} else {
				duracao = cicle.getDuration();
			}
		}

		if (Sex.FEMALE.equals(atleta.getSex())) {
			voMax = 1.06 + 3.36 * duracao;
			voEsperado = getVoExpectedMulheres(DateUtils.getInstance().calculaIdade(atleta.getBirthday()));
		} else {
			voMax = 0.19 + 3.778 * duracao;
			voEsperado = getVoExpectedHomens(DateUtils.getInstance().calculaIdade(atleta.getBirthday()));
		}
		cardio.setMaxVoObtained(voMax);
		cardio.setMaxVoExpected(voEsperado);
		cardio.setAerobicFunctionalDeficit(100 - ((cardio.getMaxVoObtained() * 100) / cardio.getMaxVoExpected()));
		cardio.setEvaluation(avaliaCardio(cardio.getMaxVoObtained(), atleta));
	}

	/**
	 * Fewer than five cycles, or a null list, returns 0.0. Five cycles average indices 3 and 4;
	 * six or more average indices 4 and 5, so the seventh ASTRAND_6 stage is never read. A missing
	 * rate warns and returns null, a zero rate returns 0.0, and otherwise the plain mean is
	 * returned: 148 and 152 give 150.
	 */
	private Double calcMediaFcAstrand(List<AerobicCicleEntity> aerobicCicles) {
		if (aerobicCicles == null || aerobicCicles == null || aerobicCicles.size() < 5) {
			return 0.0;
		} else {
			int penultimo = 3;
			int ultimo = 4;
			if (aerobicCicles.size() >= 6) {
				penultimo = 4;
				ultimo = 5;
			}
			if (aerobicCicles.get(penultimo).getCardiacFrequency() == null
					|| aerobicCicles.get(ultimo).getCardiacFrequency() == null) {
				// ERRO PREENCHER OS DOIS ULTIMOS
				this.toastController.makeToast("Preencha os dois últimos dados dos ciclos para o cálculo.", "error");
				return null;
			} else {
				if (aerobicCicles.get(penultimo).getCardiacFrequency() == 0
						|| aerobicCicles.get(ultimo).getCardiacFrequency() == 0) {
					return 0.0;
				}
			}
			Integer quant = 2;
			Double soma = aerobicCicles.get(penultimo).getCardiacFrequency()
					+ aerobicCicles.get(ultimo).getCardiacFrequency();
			return soma / quant;
		}
	}

	/**
	 * Expected values by decade of age; a negative age falls through to 0.0.
	 */
	private Double getVoExpectedMulheres(Long idade) {
		if (idade >= 0 && idade <= 29) {
			return 49.0;
		} else if (idade >= 30 && idade <= 39) {
			return 45.0;
		} else if (idade >= 40 && idade <= 49) {
			return 42.0;
		} else if (idade >= 50 && idade <= 59) {
			return 38.0;
		} else if (idade >= 60) {
			return 35.0;
		}
		return 0.0;
	}

	/**
	 * Men's expected values, with the same age bands as the women's table.
	 */
	private Double getVoExpectedHomens(Long idade) {
		if (idade >= 0 && idade <= 29) {
			return 53.0;
		} else if (idade >= 30 && idade <= 39) {
			return 49.0;
		} else if (idade >= 40 && idade <= 49) {
			return 45.0;
		} else if (idade >= 50 && idade <= 59) {
			return 43.0;
		} else if (idade >= 60) {
			return 41.0;
		}
		return 0.0;
	}

	/**
	 * Multiplies by an age factor; age 38 uses 0.83. Under 15 the value is unchanged, and over 65
	 * the factor is 0.63.
	 */
	private Double corrigiConformeIdade(Double voMax, AthleteEntity atleta) {
		Long idade = DateUtils.getInstance().calculaIdade(atleta.getBirthday());
		if (idade >= 15 && idade <= 20) {
			return voMax * 1.1;
		} else if (idade >= 21 && idade <= 28) {
			return voMax * 1.0;
		} else if (idade >= 29 && idade <= 35) {
			return voMax * 0.87;
		} else if (idade >= 36 && idade <= 40) {
			return voMax * 0.83;
		} else if (idade >= 41 && idade <= 45) {
			return voMax * 0.78;
		} else if (idade >= 46 && idade <= 50) {
			return voMax * 0.75;
		} else if (idade >= 51 && idade <= 55) {
			return voMax * 0.71;
		} else if (idade >= 56 && idade <= 60) {
			return voMax * 0.68;
		} else if (idade >= 61 && idade <= 65) {
			return voMax * 0.65;
		} else if (idade > 65) {
			return voMax * 0.63;
		}
		return voMax;
	}

	/**
	 * Picks the rating table by sex (the men's table for any sex but FEMALE), with age taken from
	 * the athlete's birthday.
	 */
	private String avaliaCardio(Double maxVoObtained, AthleteEntity atleta) {
		String avaliacao = "";

		Long idade = DateUtils.getInstance().calculaIdade(atleta.getBirthday());

		if (Sex.FEMALE.equals(atleta.getSex())) {
			avaliacao = avaliacaoCardioMulheres(maxVoObtained, avaliacao, idade);
		} else {
			avaliacao = avaliacaoCardioHomens(maxVoObtained, avaliacao, idade);
		}

		return avaliacao;
	}

	/**
	 * Rates by decade of age; a woman of 45 with 35 gets "Boa". The incoming string, empty from
	 * avaliaCardio, comes back when no band applies.
	 */
	private String avaliacaoCardioMulheres(Double maxVoObtained, String avaliacao, Long idade) {
		if (idade >= 0 && idade <= 29) {
			if (maxVoObtained < 24.0) {
				avaliacao = "Muito Fraca";
			} else if (maxVoObtained >= 24 && maxVoObtained <= 30.0) {
				avaliacao = "Fraca";
			} else if (maxVoObtained >= 31 && maxVoObtained <= 37) {
				avaliacao = "Regular";
			} else if (maxVoObtained >= 38 && maxVoObtained <= 48) {
				avaliacao = "Boa";
			} else if (maxVoObtained >= 49) {
				avaliacao = "Excelente";
			}
		} else if (idade >= 30 && idade <= 39) {
			if (maxVoObtained < 20) {
				avaliacao = "Muito Fraca";
			} else if (maxVoObtained >= 20.0 && maxVoObtained <= 27.0) {
				avaliacao = "Fraca";
			} else if (maxVoObtained >= 28 && maxVoObtained <= 33) {
				avaliacao = "Regular";
			} else if (maxVoObtained >= 34 && maxVoObtained <= 44.0) {
				avaliacao = "Boa";
			} else if (maxVoObtained >= 45) {
				avaliacao = "Excelente";
			}
		} else if (idade >= 40 && idade <= 49) {
			if (maxVoObtained < 17) {
				avaliacao = "Muito Fraca";
			} else if (maxVoObtained >= 17 && maxVoObtained <= 23.0) {
				avaliacao = "Fraca";
			} else if (maxVoObtained >= 24 && maxVoObtained <= 30) {
				avaliacao = "Regular";
			} else if (maxVoObtained >= 31 && maxVoObtained <= 41) {
				avaliacao = "Boa";
			} else if (maxVoObtained >= 42) {
				avaliacao = "Excelente";
			}
		} else if (idade >= 50 && idade <= 59) {
			if (maxVoObtained < 15) {
				avaliacao = "Muito Fraca";
			} else if (maxVoObtained >= 15 && maxVoObtained <= 20.0) {
				avaliacao = "Fraca";
			} else if (maxVoObtained >= 21 && maxVoObtained <= 27) {
				avaliacao = "Regular";
			} else if (maxVoObtained >= 28 && maxVoObtained <= 37) {
				avaliacao = "Boa";
			} else if (maxVoObtained >= 38) {
				avaliacao = "Excelente";
			}
		} else if (idade >= 60) {
			if (maxVoObtained < 13) {
				avaliacao = "Muito Fraca";
			} else if (maxVoObtained >= 13 && maxVoObtained <= 17.0) {
				avaliacao = "Fraca";
			} else if (maxVoObtained >= 18 && maxVoObtained <= 23) {
				avaliacao = "Regular";
			} else if (maxVoObtained >= 24 && maxVoObtained <= 34) {
				avaliacao = "Boa";
			} else if (maxVoObtained >= 35) {
				avaliacao = "Excelente";
			}
		}
		return avaliacao;
	}

	/**
	 * Men's bands end at .99 below the next whole number, so at 29 years 42.99 is "Regular" and 43
	 * is "Boa".
	 */
	private String avaliacaoCardioHomens(Double maxVoObtained, String avaliacao, Long idade) {
		if (idade >= 0 && idade <= 29) {
			if (maxVoObtained < 25) {
				avaliacao = "Muito Fraca";
			} else if (maxVoObtained >= 25 && maxVoObtained <= 33.99) {
				avaliacao = "Fraca";
			} else if (maxVoObtained >= 34 && maxVoObtained <= 42.99) {
				avaliacao = "Regular";
			} else if (maxVoObtained >= 43 && maxVoObtained <= 52.99) {
				avaliacao = "Boa";
			} else if (maxVoObtained >= 53) {
				avaliacao = "Excelente";
			}
		} else if (idade >= 30 && idade <= 39) {
			if (maxVoObtained < 23) {
				avaliacao = "Muito Fraca";
			} else if (maxVoObtained >= 23 && maxVoObtained <= 30.99) {
				avaliacao = "Fraca";
			} else if (maxVoObtained >= 31 && maxVoObtained <= 38.99) {
				avaliacao = "Regular";
			} else if (maxVoObtained >= 39 && maxVoObtained <= 48.99) {
				avaliacao = "Boa";
			} else if (maxVoObtained >= 49) {
				avaliacao = "Excelente";
			}
		} else if (idade >= 40 && idade <= 49) {
			if (maxVoObtained < 20) {
				avaliacao = "Muito Fraca";
			} else if (maxVoObtained >= 20 && maxVoObtained <= 26.99) {
				avaliacao = "Fraca";
			} else if (maxVoObtained >= 27 && maxVoObtained <= 35.99) {
				avaliacao = "Regular";
			} else if (maxVoObtained >= 36 && maxVoObtained <= 44.99) {
				avaliacao = "Boa";
			} else if (maxVoObtained >= 45) {
				avaliacao = "Excelente";
			}
		} else if (idade >= 50 && idade <= 59) {
			if (maxVoObtained < 18) {
				avaliacao = "Muito Fraca";
			} else if (maxVoObtained >= 18 && maxVoObtained <= 24.99) {
				avaliacao = "Fraca";
			} else if (maxVoObtained >= 25 && maxVoObtained <= 33.99) {
				avaliacao = "Regular";
			} else if (maxVoObtained >= 34 && maxVoObtained <= 42.99) {
				avaliacao = "Boa";
			} else if (maxVoObtained >= 43) {
				avaliacao = "Excelente";
			}
		} else if (idade >= 60) {
			if (maxVoObtained < 16) {
				avaliacao = "Muito Fraca";
			} else if (maxVoObtained >= 16 && maxVoObtained <= 22.99) {
				avaliacao = "Fraca";
			} else if (maxVoObtained >= 23 && maxVoObtained <= 30.99) {
				avaliacao = "Regular";
			} else if (maxVoObtained >= 31 && maxVoObtained <= 40.99) {
				avaliacao = "Boa";
			} else if (maxVoObtained >= 41) {
				avaliacao = "Excelente";
			}
		}
		return avaliacao;
	}

	/**
	 * Needs an athlete and a known age; otherwise it warns and stores NAO_DEFINIDO. init fills
	 * idade only for a loaded evaluation, and the flexibility entity must exist. The rating itself
	 * comes from SeatTestResult.avalia with sex, age and value.
	 */
	public void calcSeatTest(Double value) {
		if (avaliacao.getAthlete() == null || idade == null || "".equals(idade)) {
			toastController.makeToast("Escolha um Aluno para que o cálculo seja realizado.", "error");
			avaliacao.getFlexibility().setResultSeatTest(SeatTestResult.NAO_DEFINIDO);
		} else {
			SeatTestResult resultSeatTest = SeatTestResult.avalia(avaliacao.getAthlete().getSex(), Long.valueOf(idade),
					value);
			avaliacao.getFlexibility().setResultSeatTest(resultSeatTest);
		}
	}

	/**
	 * Each event contributes the mean of its right and left values, and the total is divided by
	 * the event count: events (40, 44) and (46, 50) give 42 and 48, an average of 45. Missing
	 * fields are reported per event, numbered from 1. Any missing field, or no athlete, clears the
	 * average and the result.
	 */
	public void calcTesteForcaGlobal() {
		StrengthTestEntity test = avaliacao.getStrengthTest();
		int i = 0;
		boolean calcula = true;
		Double media = 0.0;
		if (avaliacao.getAthlete() == null || avaliacao.getAthlete().getId() == null) {
			toastController.makeToast("Escolha um Aluno para que o cálculo seja realizado.", "error");
			calcula = false;
		}
		for (StrengthTestEventEntity event : test.getEvents()) {
			i++;
			if (event.getTime() == null) {
				toastController.makeToast(new StringBuilder("Medição ").append(i).append(": Tempo do teste (s) é obrigatório.").toString(), "error");
				calcula = false;
			}
			if (event.getValueLeft() == null) {
				toastController.makeToast(new StringBuilder("Medição ").append(i).append(": Mão esquerda (kgf) é obrigatório.").toString(), "error");
				calcula = false;
			}
			if (event.getValue() == null) {
				toastController.makeToast(new StringBuilder("Medição ").append(i).append(": Mão direita (kgf) é obrigatório.").toString(), "error");
				calcula = false;
			}
			// Once any check has failed, later events are still checked and reported but no longer
			// summed, since the result is cleared anyway.
			if (!calcula) {
				continue;
			}
			media = media + ((event.getValue() + event.getValueLeft()) / 2);

		}
		if (calcula) {
			media = media / test.getEvents().size();
			test.setAverage(media);
			StrengthTest resultStrengthTest = StrengthTest.defini(test.getAverage(), avaliacao.getAthlete().getSex());
			test.setResult(resultStrengthTest);
		} else {
			test.setAverage(null);
			test.setResult(null);
		}
	}

	/**
	 * Left and right are averaged separately into average and averageRight. A null value counts as
	 * 0 but still counts in the divisor, so left values 40, null and 44 give 28. Each side is
	 * classified with StrengthTest.defini, with true for the left. With no athlete or no sex, all
	 * four results are cleared.
	 */
	public void calcTesteForcaIndividual() {
		StrengthTestEntity test = avaliacao.getStrengthTest();
		Double media = 0.0;
		Integer quant = 0;
		if (avaliacao.getAthlete() == null || avaliacao.getAthlete().getSex() == null) {
			test.setAverage(null);
			test.setAverageRight(null);
			test.setResult(null);
			test.setResultRight(null);
		} else {
			for (StrengthTestEventEntity evt : test.getEvents()) {
				media += (evt.getValueLeft() == null ? 0.0 : evt.getValueLeft());
				quant += 1;
			}
			media = media / quant;
			test.setAverage(media);
			media = 0.0;
			quant = 0;
			for (StrengthTestEventEntity evt : test.getEvents()) {
				media += (evt.getValue() == null ? 0.0 : evt.getValue());
				quant += 1;
			}
			media = media / quant;
			test.setAverageRight(media);

			StrengthTest resultStrengthTest = StrengthTest.defini(test.getAverage(), avaliacao.getAthlete().getSex(),
					true);
			test.setResult(resultStrengthTest);
			resultStrengthTest = StrengthTest.defini(test.getAverageRight(), avaliacao.getAthlete().getSex(), false);
			test.setResultRight(resultStrengthTest);
		}
	}

	/**
	 * Returns true only when an earlier completed evaluation with an anamnesis was found, reloaded
	 * and copied. A missing athlete, a missing current anamnesis or no earlier evaluation returns
	 * false, and any exception is printed and also returns false.
	 */
	public boolean copiarAnamnese() {
		try {

			if (avaliacao.getAthlete() == null || avaliacao.getAthlete().getId() == null) {
				toastController.makeToast("Selecione um aluno.", "error");
				return false;
			}

			if (avaliacao.getAnamnesis() == null) {
				return false;
			}

			// Takes the first row of the named query for this athlete and COMPLETED status, then
			// reloads it with the eager query so its anamnesis, questions and body composition are
			// present.
			Map<String, Object> args = new HashMap<String, Object>();
			args.put("ID_ATLETA", avaliacao.getAthlete().getId());
			args.put("STATUS", BodyStateStatus.COMPLETED);
			List<BodyStateEntity> list = (List<BodyStateEntity>) BasePesquisa.pesquisaArgFixos(BodyStateEntity.class,
					"findLastCompletedByAthleteWithAnamnese", args);
			if (list != null && !list.isEmpty()) {
				args = new HashMap<String, Object>();
				args.put("ID", list.get(0).getId());
				List<BodyStateEntity> listPrevious = (List<BodyStateEntity>) BasePesquisa
						.pesquisaArgFixos(BodyStateEntity.class, "findByIDEager", args);
				if (listPrevious != null && !listPrevious.isEmpty()) {
					BodyStateEntity previousBodyStateEntity = listPrevious.get(0);

					/* Para preencher os hints... */
					preencheHintsCampos(previousBodyStateEntity);

					// The scalar fields below overwrite the current anamnesis outright, including
					// with nulls from the earlier one.
					AnamnesisEntity previousAnamnesis = previousBodyStateEntity.getAnamnesis();

					AnamnesisEntity actualAnamnesis = avaliacao.getAnamnesis();

					actualAnamnesis.setGoal(previousAnamnesis.getGoal());
					actualAnamnesis.setMainGoal(previousAnamnesis.getMainGoal());

					actualAnamnesis.setIsActive(previousAnamnesis.getIsActive());

					actualAnamnesis.setDrogsDescrition(previousAnamnesis.getDrogsDescrition());
					actualAnamnesis.setFamiliarAidDescrition(previousAnamnesis.getFamiliarAidDescrition());

					/* OBS */
					actualAnamnesis.setObs(previousAnamnesis.getObs());

					/* Entidades simples */
					actualAnamnesis.setHeartProblem(previousAnamnesis.getHeartProblem());
					actualAnamnesis.setChestPainInActive(previousAnamnesis.getChestPainInActive());
					actualAnamnesis.setChestPainInMoth(previousAnamnesis.getChestPainInMoth());
					actualAnamnesis.setFaint(previousAnamnesis.getFaint());
					actualAnamnesis.setProblemAgravateInActive(previousAnamnesis.getProblemAgravateInActive());
					actualAnamnesis.setDoUsePressMedical(previousAnamnesis.getDoUsePressMedical());
					actualAnamnesis.setHaveImpeditionsToActive(previousAnamnesis.getHaveImpeditionsToActive());

					actualAnamnesis.setLevel(previousAnamnesis.getLevel());
					actualAnamnesis.setTimeToTrain(previousAnamnesis.getTimeToTrain());
					actualAnamnesis.setDaysTrainByWeek(previousAnamnesis.getDaysTrainByWeek());

					// Questions are matched across the two anamneses by label and type, not by id.
					// This lets answers carry over when the current configuration holds new
					// question entities with the same wording. Each earlier question fills at most
					// one current question. A current anamnesis without question groups has nothing
					// to match.
					if (actualAnamnesis.getGroupAnswers() != null)
					for (AnamnesisGroupAnswerEntity previousGroupAnswer : previousAnamnesis.getGroupAnswers()) {
						for (AnamnesisQuestionEntity previousQuestion : previousGroupAnswer.getGroup()
								.getQuestions()) {
							gruposAtuais: for (AnamnesisGroupAnswerEntity actualGroupAnswer : actualAnamnesis.getGroupAnswers()) {
								for (AnamnesisQuestionEntity actualQuestion : actualGroupAnswer.getGroup()
										.getQuestions()) {
									if (previousQuestion.getLabel().equals(actualQuestion.getLabel())
											&& previousQuestion.getType().equals(actualQuestion.getType())) {
										// Explanatory text and images are copied onto the current
										// question entity itself, not onto an answer.
										if (previousQuestion.getType().equals("TEXTO_EXPLICATIVO")) {
											actualQuestion.setTextDefault(previousQuestion.getTextDefault());
										} else if (previousQuestion.getType().equals("IMAGEM_EXPLICATIVA")) {
											actualQuestion.setFile(previousQuestion.getFile());
										} else {
											// For other types, the earlier answer is found by the
											// earlier question's id and the current answer by the
											// current question's id. DATA copies the date, FOTO
											// and VIDEO copy the file, and the value types copy
											// the value. Any other type copies nothing but still
											// ends the search.
											respostasAnteriores: for (AnamnesisAnswerEntity previousAnswer : previousGroupAnswer
													.getAnswes()) {
												if (previousAnswer.getQuestion().getId()
														.equals(previousQuestion.getId())) {
													for (AnamnesisAnswerEntity actualAnswer : actualGroupAnswer
															.getAnswes()) {
														if (actualAnswer.getQuestion().getId()
																.equals(actualQuestion.getId())) {
															if (previousQuestion.getType().equals("DATA")) {
																actualAnswer.setDateValue(previousAnswer.getDateValue());
															} else if (previousQuestion.getType().equals("FOTO")
																	|| previousQuestion.getType().equals("VIDEO")) {
																// The file is copied property by property into a new
																// entity and its id is cleared, so the current
																// answer gets its own file entity rather than the
																// earlier one.
																if (previousAnswer.getFile() != null) {
																	FileEntity f = new FileEntity();
																	BeanUtils.copyProperties(f,
																			previousAnswer.getFile());
																	f.setId(null);
																	actualAnswer.setFile(f);
																} else {
																	actualAnswer.setFile(null);
																}
															} else if (previousQuestion.getType().equals("TEXTO")
																	|| previousQuestion.getType().equals("NUMERICO")
																	|| previousQuestion.getType().equals("DECIMAL")
																	|| previousQuestion.getType().equals("SIM_NAO")
																	|| previousQuestion.getType()
																			.equals("AREA_TEXTO")) {
																actualAnswer.setValue(previousAnswer.getValue());
															}
															break respostasAnteriores;
														}
													}
												}
											}
										}
										// only the first group holding a matching question is filled
										break gruposAtuais;
									}
								}
							}
						}
					}

					// Height and the two bone diameters carry over only for ages 18 to 65. idade
					// must parse as a number; otherwise the exception is caught and false is
					// returned, with no toast, while the anamnesis fields above stay copied.
					if (avaliacao.getBodyComposition() != null
							&& previousBodyStateEntity.getBodyComposition() != null) {
						Long idade = Long.parseLong(this.idade);
						if (idade >= 18 && idade <= 65) {
							avaliacao.getBodyComposition().setHeight(previousBodyStateEntity.getBodyComposition().getHeight());

							avaliacao.getBodyComposition().setBoneDiameterFemur(previousBodyStateEntity.getBodyComposition().getBoneDiameterFemur());
							avaliacao.getBodyComposition().setBoneDiameterUmero(previousBodyStateEntity.getBodyComposition().getBoneDiameterUmero());

						}
					}

					toastController.makeToast("Dados da última anamnese carregados.", "success");
					return true;
				} else {
					toastController.makeToast("Não foi possível recuperar última avaliação com anamnese.", "error");
					return false;
				}
			} else {
				toastController.makeToast("Não há avaliação anterior com ananmese para ser recuperada.", "info");
				return false;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Hook called with the eagerly loaded earlier evaluation before any field is copied; it does
	 * nothing here, and subclasses may override it.
	 */
	protected void preencheHintsCampos(BodyStateEntity previousBodyStateEntity) {

	}

	/**
	 * Maps each deviation key to its label, with keys grouped as frontal, posterior, left and
	 * right. An unknown key gives an empty string, which montaListPostural then uses as both value
	 * and label.
	 */
	private String getNomeDesvioPostural(String desvio) {
		/* Frontal */
		if ("postural.desvio.1".equals(desvio)) {
			return "Depressão Ombro D";
		}
		if ("postural.desvio.2".equals(desvio)) {
			return "Depressão Ombro E";
		}
		if ("postural.desvio.3".equals(desvio)) {
			return "Rotação lateral cervical";
		}
		if ("postural.desvio.4".equals(desvio)) {
			return "Inclinação lateral cervical";
		}
		if ("postural.desvio.5".equals(desvio)) {
			return "Depressão quadril D";
		}
		if ("postural.desvio.6".equals(desvio)) {
			return "Depressão quadril E";
		}
		if ("postural.desvio.7".equals(desvio)) {
			return "Rotação externa de quadril";
		}
		if ("postural.desvio.8".equals(desvio)) {
			return "Rotação interna de quadril";
		}
		if ("postural.desvio.9".equals(desvio)) {
			return "Joelho valgo";
		}
		if ("postural.desvio.10".equals(desvio)) {
			return "Joelho varo";
		}
		if ("postural.desvio.11".equals(desvio)) {
			return "Patelas medializadas";
		}
		if ("postural.desvio.12".equals(desvio)) {
			return "Patelas lateralizadas";
		}
		if ("postural.desvio.13".equals(desvio)) {
			return "Tibia vara";
		}
		if ("postural.desvio.14".equals(desvio)) {
			return "Pé abduto";
		}
		if ("postural.desvio.15".equals(desvio)) {
			return "Pé aduto";
		}
		if ("postural.desvio.16".equals(desvio)) {
			return "Depressão de ombros";
		}
		/* Posterior */
		if ("postural.posterior.desvio.1".equals(desvio)) {
			return "Escoliose torácica à D";
		}
		if ("postural.posterior.desvio.2".equals(desvio)) {
			return "Escoliose torácica à E";
		}
		if ("postural.posterior.desvio.3".equals(desvio)) {
			return "Escoliose lombar à D";
		}
		if ("postural.posterior.desvio.4".equals(desvio)) {
			return "Escoliose lombar à E";
		}
		if ("postural.posterior.desvio.5".equals(desvio)) {
			return "Escoliose em S";
		}
		if ("postural.posterior.desvio.6".equals(desvio)) {
			return "Escápulas aladas";
		}
		if ("postural.posterior.desvio.7".equals(desvio)) {
			return "Escápula alada D";
		}
		if ("postural.posterior.desvio.8".equals(desvio)) {
			return "Escápula alada E";
		}
		if ("postural.posterior.desvio.9".equals(desvio)) {
			return "Escápulas aduzidas";
		}
		if ("postural.posterior.desvio.10".equals(desvio)) {
			return "Escápulas abduzidas";
		}
		if ("postural.posterior.desvio.11".equals(desvio)) {
			return "Inclinação anterior da escápula D (Tilt anterior)";
		}
		if ("postural.posterior.desvio.12".equals(desvio)) {
			return "Inclinação anterior da escápula E (Tilt anterior)";
		}
		if ("postural.posterior.desvio.13".equals(desvio)) {
			return "Pé D pronado";
		}
		if ("postural.posterior.desvio.14".equals(desvio)) {
			return "Pé E pronado";
		}
		if ("postural.posterior.desvio.15".equals(desvio)) {
			return "Pé D supinado";
		}
		if ("postural.posterior.desvio.16".equals(desvio)) {
			return "Pé E supinado";
		}
		/* Esquerda */
		if ("postural.esquerda.desvio.1".equals(desvio)) {
			return "Cotovelo recurvatum";
		}
		if ("postural.esquerda.desvio.2".equals(desvio)) {
			return "Dorso plano";
		}
		if ("postural.esquerda.desvio.3".equals(desvio)) {
			return "Pé cavo";
		}
		if ("postural.esquerda.desvio.4".equals(desvio)) {
			return "Pé plano";
		}
		if ("postural.esquerda.desvio.5".equals(desvio)) {
			return "Rotação do tronco para a D";
		}
		if ("postural.esquerda.desvio.6".equals(desvio)) {
			return "Rotação do tronco para a E";
		}
		if ("postural.esquerda.desvio.7".equals(desvio)) {
			return "Pés pronados";
		}
		if ("postural.esquerda.desvio.8".equals(desvio)) {
			return "Pés supinados";
		}
		if ("postural.esquerda.desvio.9".equals(desvio)) {
			return "Pectus excavatum";
		}
		if ("postural.esquerda.desvio.10".equals(desvio)) {
			return "Pectus carinatum";
		}
		/* Direita */
		if ("postural.direita.desvio.1".equals(desvio)) {
			return "Protusão cervical";
		}
		if ("postural.direita.desvio.2".equals(desvio)) {
			return "Retificação cervical";
		}
		if ("postural.direita.desvio.3".equals(desvio)) {
			return "Gibosidade cervical";
		}
		if ("postural.direita.desvio.4".equals(desvio)) {
			return "Protusão de ombros";
		}
		if ("postural.direita.desvio.5".equals(desvio)) {
			return "Rotação interna de ombros";
		}
		if ("postural.direita.desvio.6".equals(desvio)) {
			return "Hipercifose torácica";
		}
		if ("postural.direita.desvio.7".equals(desvio)) {
			return "Retificação torácica";
		}
		if ("postural.direita.desvio.8".equals(desvio)) {
			return "Tórax em tonel";
		}
		if ("postural.direita.desvio.9".equals(desvio)) {
			return "Hiperlordose lombar discreta";
		}
		if ("postural.direita.desvio.10".equals(desvio)) {
			return "Hiperolordose lombar";
		}
		if ("postural.direita.desvio.11".equals(desvio)) {
			return "Retifição lombar";
		}
		if ("postural.direita.desvio.12".equals(desvio)) {
			return "Protusão abdominal";
		}
		if ("postural.direita.desvio.13".equals(desvio)) {
			return "Anteroversão de quadril";
		}
		if ("postural.direita.desvio.14".equals(desvio)) {
			return "Retroversão de quadril";
		}
		if ("postural.direita.desvio.15".equals(desvio)) {
			return "Joelho recurvatum";
		}
		if ("postural.direita.desvio.16".equals(desvio)) {
			return "Joelho fletido";
		}

		return "";
	}

	/**
	 * Plain holder for a seat-test result with its reference texts; selected starts null and
	 * changes only through its setter.
	 */
	public static class SeatTestvValueRef {

		private SeatTestResult test;
		private Map<String, String> referencia;
		private String selected;

		public SeatTestvValueRef(SeatTestResult test, Map<String, String> referencia) {
			this.test = test;
			this.referencia = referencia;
		}

		public SeatTestResult getTest() {
			return test;
		}

		public void setTest(SeatTestResult test) {
			this.test = test;
		}

		public Map<String, String> getReferencia() {
			return referencia;
		}

		public void setReferencia(Map<String, String> referencia) {
			this.referencia = referencia;
		}

		public String getSelected() {
			return selected;
		}

		public void setSelected(String selected) {
			this.selected = selected;
		}
	}

	/**
	 * Plain holder for a strength rating with left and right reference texts; both selection flags
	 * start null.
	 */
	public static class StrengthTestValue {

		private StrengthTest test;
		private String left;
		private String right;

		private Boolean selectedLeft;
		private Boolean selectedRight;

		public StrengthTestValue(StrengthTest test, String left, String right) {
			this.test = test;
			this.left = left;
			this.right = right;
		}

		public StrengthTest getTest() {
			return test;
		}

		public void setTest(StrengthTest test) {
			this.test = test;
		}

		public String getLeft() {
			return left;
		}

		public void setLeft(String left) {
			this.left = left;
		}

		public String getRight() {
			return right;
		}

		public void setRight(String right) {
			this.right = right;
		}

		public Boolean getSelectedRight() {
			return selectedRight;
		}

		public void setSelectedRight(Boolean selectedRight) {
			this.selectedRight = selectedRight;
		}

		public Boolean getSelectedLeft() {
			return selectedLeft;
		}

		public void setSelectedLeft(Boolean selectedLeft) {
			this.selectedLeft = selectedLeft;
		}

	}

	/**
	 * Derived on first read as weight minus fat mass, computing fat mass first if needed; weight
	 * 80 at 20% gives 64. The cached value then stays until setLeanMass replaces it, which
	 * calcPercentualFat does.
	 */
	public Double getLeanMass() {
		if (leanMass == null && getFatMass() != null && avaliacao.getBodyComposition() != null
				&& avaliacao.getBodyComposition().getWeight() != null) {
			leanMass = avaliacao.getBodyComposition().getWeight() - getFatMass();
		}
		return leanMass;
	}

	public void setLeanMass(Double leanMass) {
		this.leanMass = leanMass;
	}

	/**
	 * Derived on first read as weight times fat percentage over 100, so 80 at 20% gives 16. It
	 * stays null while either input is missing and is cached once computed.
	 */
	public Double getFatMass() {
		if (fatMass == null && avaliacao.getBodyComposition() != null
				&& avaliacao.getBodyComposition().getWeight() != null
				&& avaliacao.getBodyComposition().getPercentualFat() != null) {
			fatMass = (avaliacao.getBodyComposition().getWeight() * avaliacao.getBodyComposition().getPercentualFat())
					/ 100;
		}
		return fatMass;
	}

	public void setFatMass(Double fatMass) {
		this.fatMass = fatMass;
	}

}
