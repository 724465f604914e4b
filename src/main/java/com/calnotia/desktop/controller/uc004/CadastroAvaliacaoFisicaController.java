package com.calnotia.desktop.controller.uc004;

import com.github.sarxos.webcam.Webcam;
import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXComboBox;
import com.jfoenix.controls.JFXDatePicker;
import com.jfoenix.controls.JFXTabPane;
import com.jfoenix.controls.JFXTextArea;
import com.jfoenix.controls.JFXTextField;
import com.calnotia.desktop.entity.view.AnamnesisQuestionView;
import com.calnotia.desktop.model.enumeration.EvaluationStep;
import com.calnotia.desktop.model.utils.SelectItem;

import io.datafx.controller.FXMLController;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Tab;
import javafx.scene.control.ToggleGroup;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

/**
 * Controller for the physical assessment registration screen. It declares
 * the bound UI controls and the form state used across the assessment tabs.
 */
@FXMLController(
		value = "/com/calnotia/desktop/resources/fxml/cadastroAvaliacaoFisica.fxml", 
		title = "Pesquisa de Avaliações Físicas | Cadastro de avaliação física",
		iconPath = "/com/calnotia/desktop/resources/img/ic_launcher48.png")
public class CadastroAvaliacaoFisicaController extends AvaliacaoFisicaController{

	// =========================================================================
	// FXVariables
	// =========================================================================

	@FXML
	private StackPane stackPane;
	
	@FXML
	private VBox messageContainer;

	@FXML
	private ScrollPane scrollPane;

	@FXML
	private VBox scrollPaneContentVBox;

	@FXML
	private JFXButton salvarButton;

	@FXML
	private JFXButton salvarIncompletoButton;

	@FXML
	private JFXButton voltarButton;

	@FXML
	private JFXButton imprimirButton;

	@FXML
	private JFXTextField nomeAtletaTextField;

	@FXML
	private JFXTextField numeroAvaliacaoTextField;

	@FXML
	private JFXTextField idadeTextField;

	/**
	 * The combo boxes in this class are typed to SelectItem, so getValue() returns the selected
	 * SelectItem, or null when nothing is selected.
	 */
	@FXML
	private JFXComboBox<SelectItem> avaliadorComboBox;

	@FXML
	private JFXDatePicker dataAvaliacaoDatePicker;
	
	@FXML
	private JFXDatePicker dataValidadeDatePicker;
	
	/**
	 * The step tabs listed below are children of this pane. Selecting or disabling a tab goes
	 * through this pane's selection model.
	 */
	@FXML
	private JFXTabPane stepsTabPane;

	@FXML
	private Tab anamneseTab;

	@FXML
	private Tab composicaoCorporalTab;

	@FXML
	private Tab cardiorrespiratoriaTab;

	@FXML
	private Tab flexibilidadeTab;

	@FXML
	private Tab posturalTab;

	@FXML
	private Tab testeForcaTab;
	
	@FXML
	private VBox ananmeseVBox;

	@FXML
	private VBox perguntasAnanmeseVBox;

	@FXML
	private GridPane perguntasAnanmeseGrid;

	@FXML
	private JFXTextField objetivosAtividadeFisicaTextField;

	@FXML
	private JFXComboBox<SelectItem> objetivosAutomatizacaoComboBox;

	@FXML
	private JFXComboBox<SelectItem> nivelTreinamentoComboBox;

	@FXML
	private JFXComboBox<SelectItem> diasParaTreinarComboBox;

	@FXML
	private JFXComboBox<SelectItem> tempoParaTreinarComboBox;

	@FXML
	private JFXTextField praticaAtividadeTextField;

	@FXML
	private JFXTextField usaMedicamentoTextField;

	@FXML
	private JFXTextField doencasFamiliaTextField;

	@FXML
	private JFXTextArea observacoesAnamneseTextArea;

	//	--- PERGUNTAS SOBRE PRONTIDAO PARA ATIVIDADE FISICA (PAR-Q)
	@FXML
	private VBox perguntasParQVBox;
	
	@FXML
	private JFXComboBox<SelectItem> chestPainInActiveComboBox;
	
	@FXML
	private JFXComboBox<SelectItem> chestPainInMonthComboBox;
	
	@FXML
	private JFXComboBox<SelectItem> problemAgravateInActiveComboBox;
	
	@FXML
	private JFXComboBox<SelectItem> doUsePressMedicalComboBox;
	
	@FXML
	private JFXComboBox<SelectItem> haveImpeditionsToActive;
	
	@FXML
	private JFXComboBox<SelectItem> heartProblemComboBox;

	@FXML
	private JFXComboBox<SelectItem> faintComboBox;

	@FXML
	private VBox composicaoCorporalVBox;

	@FXML
	private GridPane composicaoCorporalGrid;
	
	@FXML
	private JFXTextField pesoTextField;

	@FXML
	private JFXTextField alturaTextField;

	/**
	 * The capital "I" is part of the fx:id match. Changing the case of this field name breaks
	 * injection.
	 */
	@FXML
	private JFXTextField IMCTextField;

	@FXML
	private JFXComboBox<SelectItem> usarAdpometroComboBox;

	@FXML
	private JFXComboBox<SelectItem> escolhaMetodoComboBox;

	@FXML
	private VBox dobrasCutaneasVBox;

	@FXML
	private GridPane dobrasCutaneasGrid;

	@FXML
	private JFXTextField dobraSubescapularTextField;
	
	@FXML
	private JFXTextField dobraBicipitalTextField;
	
	@FXML
	private JFXTextField dobraTricipitalTextField;
	
	@FXML
	private JFXTextField dobraAxilarMediaTextField;
	
	@FXML
	private JFXTextField dobraSupraIliacaTextField;
	
	@FXML
	private JFXTextField dobraSupraEspinhalTextField;
	
	@FXML
	private JFXTextField dobraPeitoralTextField;
	
	@FXML
	private JFXTextField dobraAbdominalTextField;
	
	@FXML
	private JFXTextField dobraCoxaTextField;
	
	@FXML
	private JFXTextField dobraPanturrilhaTextField;

	@FXML
	private JFXTextField perimetroOmbroTextField;
	
	@FXML
	private JFXTextField perimetroPescocoTextField;
	
	@FXML
	private JFXTextField perimetroToraxRelaxadoTextField;
	
	@FXML
	private JFXTextField perimetroToraxInspiradoTextField;
	
	@FXML
	private JFXTextField perimetroCinturaTextField;
	
	@FXML
	private JFXTextField perimetroAbdomenTextField;
	
	@FXML
	private JFXTextField perimetroQuadrilTextField;
	
	@FXML
	private JFXTextField perimetroAntebracoETextField;
	
	@FXML
	private JFXTextField perimetroAntebracoDTextField;
	
	@FXML
	private JFXTextField perimetroBracoRelaxadoETextField;
	
	@FXML
	private JFXTextField perimetroBracoRelaxadoDTextField;
	
	@FXML
	private JFXTextField perimetroBracoContraidoETextField;
	
	@FXML
	private JFXTextField perimetroBracoContraidoDTextField;
	
	@FXML
	private JFXTextField perimetroCoxaETextField;
	
	@FXML
	private JFXTextField perimetroCoxaDTextField;
	
	@FXML
	private JFXTextField perimetroPanturrilhaETextField;
	
	/**
	 * The field name must stay exactly as written, including its spelling, because it is matched
	 * against the fx:id in the FXML file.
	 */
	@FXML
	private JFXTextField perimetroPanturillhaDTextField;

	@FXML
	private VBox resultadosComposicaoVBox;

	@FXML
	private GridPane resultadosComposicaoGrid;
	
	@FXML
	private JFXTextField peso2TextField;

	@FXML
	private Label nivelGorduraLabel;

	@FXML
	private JFXTextField gorduraAtualTextField;
	
	@FXML
	private JFXTextField massaMagraTextField;
	
	@FXML
	private JFXTextField massaGordaTextField;
	
	@FXML
	private JFXButton calcularPercentuaisButton;
	
	/**
	 * These four fields start with an uppercase "Meta". The FXML fx:ids must use the same case for
	 * injection to succeed.
	 */
	@FXML
	private JFXTextField MetaPercentualGorduraTextField;

	@FXML
	private JFXTextField MetaMassaMagraTextField;
	
	@FXML
	private JFXTextField MetaMassaGordaTextField;
	
	@FXML
	private JFXTextField MetaPesoTextField;
	
	@FXML
	private VBox somatotipoVBox;

	@FXML
	private GridPane somatotipoGrid;
	
	@FXML
	private JFXTextField somatotipoDobraTricipitalTextField;

	@FXML
	private JFXTextField somatotipoDobraSubescapularTextField;

	@FXML
	private JFXTextField somatotipoDobraSupraTextField;

	@FXML
	private JFXTextField somatotipoDobraPanturrilhaTextField;

	@FXML
	private JFXTextField somatotipoDiametroFemurTextField;

	@FXML
	private JFXTextField somatotipoDiametroUmeroTextField;

	@FXML
	private JFXTextField somatotipoCircunBracoDTextField;

	@FXML
	private JFXTextField somatotipoCircunPanturrilhaDTextField;

	@FXML
	private JFXComboBox<SelectItem> somatotipoMetodoComboBox;

	@FXML
	private JFXButton calcularSomatotipoButton;
	
	@FXML
	private JFXTextField somatotipoTextField;
	
	@FXML
	private GridPane cardiorrespiratoriaGrid;
	
	@FXML
	private JFXComboBox<SelectItem> protocoloCardioComboBox;

	@FXML
	private JFXComboBox<SelectItem> cargasIniciaisComboBox;
	
	@FXML
	private JFXTextField cargaMaximaTextField;

	@FXML
	private JFXTextField frequenciaCardiacaRepousoTextField;
	
	@FXML
	private JFXTextField pressaoArterialRepousoField;

	@FXML
	private JFXTextField bpmTesteTextField;
	
	@FXML
	private GridPane ciclosGrid;
	
	@FXML
	private JFXTextArea observacoesCardiorrespiratoriaTextArea;

	@FXML
	private GridPane cardiorrespiratoriaGrid1;
	
	@FXML
	private JFXComboBox<SelectItem> avaliacaoCardioComboBox;

	@FXML
	private JFXTextField maxVOPrevistoTextField;
	
	@FXML
	private JFXTextField maxVOObtidoTextField;
	
	@FXML
	private JFXTextField deficitAerobicoTextField;
	
	@FXML
	private JFXButton calcularValoresVOButton;

	@FXML
	private VBox flexibilidadeVBox;
	
	@FXML
	private JFXComboBox<SelectItem> metodoFlexibilidadeComboBox;


	@FXML
	private VBox avaliacaoAdmensionalVBox;

	@FXML
	private JFXTextField ritmoEscapuloUmeralTextField;
	
	@FXML
	private JFXTextField ritmoLomboPelvicoTextField;
	
	@FXML
	private JFXTextField hiperExtensaoColunaTextField;
	
	@FXML
	private JFXTextField inclinacaoLateralTextField;
	
	@FXML
	private JFXTextField agachamentoBipodalTextField;

	@FXML
	private JFXTextField agachamentoUnipodalTextField;
	
	@FXML
	private VBox alongamentosVBox;

	@FXML
	private GridPane avaliacaoAdimensionalGrid;

	/**
	 * ToggleGroups declared in FXML are injected like controls. Each pair, D and E, is a separate
	 * group, so one selection can be made per side.
	 */
	@FXML
	private ToggleGroup isquiotibias_D_ToggleGroup;

	@FXML
	private ToggleGroup isquiotibias_E_ToggleGroup;
	
	@FXML
	private ToggleGroup iliopsoas_D_ToggleGroup;

	@FXML
	private ToggleGroup iliopsoas_E_ToggleGroup;

	@FXML
	private ToggleGroup retoFemural_D_ToggleGroup;

	@FXML
	private ToggleGroup retoFemural_E_ToggleGroup;

	@FXML
	private ToggleGroup adutoresQuadril_D_ToggleGroup;

	@FXML
	private ToggleGroup adutoresQuadril_E_ToggleGroup;

	@FXML
	private ToggleGroup tricepsSural_D_ToggleGroup;

	@FXML
	private ToggleGroup tricepsSural_E_ToggleGroup;
	
	@FXML
	private ToggleGroup grandeDorsal_D_ToggleGroup;

	@FXML
	private ToggleGroup grandeDorsal_E_ToggleGroup;

	@FXML
	private ToggleGroup peitoralMaior_D_ToggleGroup;

	@FXML
	private ToggleGroup peitoralMaior_E_ToggleGroup;

	@FXML
	private ToggleGroup peitoralMenor_D_ToggleGroup;

	@FXML
	private ToggleGroup peitoralMenor_E_ToggleGroup;

	@FXML
	private ToggleGroup rotadoresExternos_D_ToggleGroup;

	@FXML
	private ToggleGroup rotadoresExternos_E_ToggleGroup;

	@FXML
	private ToggleGroup rotadresInternos_D_ToggleGroup;

	@FXML
	private ToggleGroup rotadresInternos_E_ToggleGroup;

	@FXML
	private VBox testeBancoVBox;

	@FXML
	private JFXTextField alcanceTesteBancoTextField;

	@FXML
	private Label classificacaoTesteBancoLabel;

	@FXML
	private GridPane resultadoTesteBancoGrid;

	@FXML
	private JFXTextArea observacoesFlexibilidade;

	@FXML
	private JFXTabPane posturalTabPane;

	@FXML
	private Tab frontalTab;

	@FXML
	private Tab posteriorTab;

	@FXML
	private Tab esquerdaTab;

	@FXML
	private Tab direitaTab;

	@FXML
	private VBox frontalVBox;

	@FXML
	private ImageView frontalImageView;

	@FXML
	private JFXButton selecionarFrontalButton;
	
	@FXML
	private JFXButton cameraFrontalButton;

	@FXML
	private GridPane desviosFrontalGrid;

	@FXML
	private JFXTextArea observacoesFrontal;

	@FXML
	private VBox posteriorVBox;

	@FXML
	private ImageView posteriorImageView;

	@FXML
	private JFXButton selecionarPosteriorButton;
	
	@FXML
	private JFXButton cameraPosteriorButton;

	@FXML
	private GridPane desviosPosteriorGrid;
	
	@FXML
	private JFXTextArea observacoesPosterior;

	@FXML
	private VBox lateralEsquerdaVBox;

	@FXML
	private ImageView esquerdaImageView;

	@FXML
	private JFXButton selecionarLateralEsquerdaButton;
	
	@FXML
	private JFXButton cameraEsquerdaButton;

	@FXML
	private GridPane desviosLateralEsquerdaGrid;
	
	@FXML
	private JFXTextArea observacoesLateralEsquerda;

	@FXML
	private VBox lateralDireitaVBox;

	@FXML
	private ImageView direitaImageView;

	@FXML
	private JFXButton selecionarLateralDireitaButton;
	
	@FXML
	private JFXButton cameraDireitaButton;

	@FXML
	private GridPane desviosLateralDireitaGrid;
	
	@FXML
	private JFXTextArea observacoesLateralDireita;
	
	@FXML
	private JFXComboBox<SelectItem> metodoTesteForcaCombobox;

	@FXML
	private VBox medicoesForcaVBox;

	@FXML
	private HBox mediaGlobalHBox;

	@FXML
	private GridPane mediaGlobalGrid;
	
	@FXML
	private JFXButton calcularTesteForcaButton;

	@FXML
	private JFXTextField mediaGlobalTextField;

	@FXML
	private Label resultadoGlobalLabel;

	@FXML
	private HBox mediaIndividualHBox;

	@FXML
	private GridPane mediaIndividualGrid;

	@FXML
	private Label mediaEsquerdaForcaLabel;

	@FXML
	private Label mediaDireitaForcaLabel;

	@FXML
	private Label resultadoEsquerdaForcaLabel;

	@FXML
	private Label resultadoDireitaForcaLabel;

	@FXML
	private GridPane resultadoIndividualGrid;
	
	@SuppressWarnings("unused")
	private Label numeroIndividual3Label;
	
	@SuppressWarnings("unused")
	private JFXTextField tempoIndividual3Label;
	
	@SuppressWarnings("unused")
	private JFXTextField esquerdaIndividual3Label;
	
	@SuppressWarnings("unused")
	private JFXTextField direitaIndividual3Label;

	@FXML
	private Tab bioimpedanciaTab;

	@FXML
	private VBox bioimpedanciaVBox;

	@FXML
	private JFXTextField alturaBioTextField;

	@FXML
	private JFXComboBox<SelectItem> nivelAtividadeBioComboBox;

	@FXML
	private JFXTextField imcBioTextField;

	@FXML
	private JFXButton recuperarDadosBalancaBioButton;

	@FXML
	private GridPane bioimpedanciaGrid;

	@FXML
	private JFXTextField pesoBioTextField;

	@FXML
	private JFXTextField massaGordaBioTextField;

	@FXML
	private HBox massaGordaPercentualBioHBox;

	@FXML
	private JFXTextField massaGordaPercentualBioTextField;

	@FXML
	private Label nivelGorduraBioLabel;

	@FXML
	private JFXTextField massaMagraBioTextField;

	@FXML
	private JFXTextField massaOsseaBioTextField;

	@FXML
	private JFXTextField gorduraVisceralBioTextField;

	@FXML
	private JFXTextField hidratacaoBioTextField;

	@FXML
	private JFXTextField taxaMetabolicaBioTextField;

	@FXML
	private JFXTextField taxaMetabolicaBasalBioTextField;

	@FXML
	private JFXTextField taxaFisicaBioTextField;

	@FXML
	private JFXTextField consumoCaloricoBioTextField;

	@FXML
	private JFXTextField idadeMetabolicaBioTextField;

	@FXML
	private JFXTextField taxaIdadeMetabolicaBioTextField;

	@FXML
	private VBox metasBioVBox;

	@FXML
	private JFXTextField metaPesoBioTextField;

	@FXML
	private JFXTextField metaPercentualGorduraBioTextField;
	
	@FXML
	private JFXTextField metaMassaGordaBioTextField;

	@FXML
	private JFXTextField metaMassaMagraBioTextField;

	/**
	 * This map has no initializer, so it is null until assigned. Its keys are plain strings, which
	 * means a misspelled key silently reads as null rather than failing.
	 */
	private Map<String, Boolean> bioFieldsDefault;
	
	/**
	 * Unlike the other injected fields, this one has package-private access. It can be read and
	 * written by other classes in the same package.
	 */
	@FXML
	JFXButton comparativosButton;
	
	// =========================================================================
	// Others variables
	// =========================================================================
	
	private List<AnamnesisQuestionView> anamneseQuestionViewList;
	// Lista do tipo Toggle dos checkbox dos alongamentos
	private List<ToggleGroup> alongamentosList;

	// Label utilizada caso o preenchimento dos dados de
	// composicao corporal seja realizado atraves de Circunferencias
	private Label calculoCircunferenciasLabel = new Label("Cálculo realizado pelas circunferências");

	// Formata os campos decimais
	private DecimalFormat decimalFormatter;
	/**
	 * Neither formatter is initialized at declaration. Every use has to run after they are
	 * assigned, or it fails with a NullPointerException.
	 */
	private DecimalFormat decimalFormatterHeight;
	private DecimalFormat bloodPressureFormatter;

	// Imagem original de CADA analise postural
	// Frontal
	private Image imagemFrontalOriginal = null;

	// Posterior
	private Image imagemPosteriorOriginal = null;

	// Direita
	private Image imagemDireitaOriginal = null;

	// Esquerda
	private Image imagemEsquerdaOriginal = null;

	/**
	 * This is a boxed Boolean with no initializer, so it starts as null. Unboxing it in an if or a
	 * ! expression before it is assigned throws a NullPointerException.
	 */
	private Boolean createdSelectionAreaImagemPostural;
	/**
	 * This list starts as null. Code that adds to it or iterates it must assign it first.
	 */
	private  List<EvaluationStep> passosPulados;


	// =========================================================================
	// --- CAMERA
	// =========================================================================
	private Webcam webCam = null;
	/**
	 * A primitive boolean defaults to false, so the camera is not considered stopped until code
	 * sets this flag.
	 */
	private boolean stopCamera = false;
	/**
	 * The property is created eagerly rather than left null, so listeners and bindings, such as an
	 * ImageView bound to it, can attach before the first webcam frame arrives. Until a frame is
	 * set, get() returns null.
	 */
	private ObjectProperty<Image> imageProperty = new SimpleObjectProperty<Image>();
	private ImageView imgWebCamCapturedImage;
	/**
	 * This map is null until assigned, so lookups before that throw. A missing key returns null,
	 * and auto-unboxing that null into a boolean throws as well.
	 */
	private Map<String, Boolean> impressao;
	private String periodoImpressao;
	/**
	 * This is also a boxed Boolean that starts as null. Compare it with Boolean.TRUE.equals(...)
	 * or assign it first, because direct unboxing of null throws.
	 */
	private Boolean posturalImpressao;
	private HBox itensComparativo;
	/**
	 * This map follows the same rules as the other String-to-Boolean maps: it is null until
	 * assigned, and a missing key yields null rather than false.
	 */
	private  Map<String, Boolean> selectedBodyMeasures;

}
