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
import com.jfoenix.controls.JFXDialog;
import com.calnotia.desktop.controller.BaseController;
import com.calnotia.desktop.model.enumeration.AdpometerMethod;
import com.calnotia.desktop.model.enumeration.BodyStateStatus;
import com.calnotia.desktop.model.enumeration.FlexibilityType;
import com.calnotia.desktop.model.enumeration.StrengthTestMethod;
import com.calnotia.desktop.model.utils.BasePesquisa;
import com.calnotia.desktop.model.utils.DateUtils;
import com.calnotia.desktop.model.utils.ToastController;
import com.calnotia.desktop.persistence.AthleteEntity;
import com.calnotia.desktop.persistence.BodyStateEntity;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXMLLoader;
import javafx.scene.Cursor;
import javafx.scene.Parent;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.Region;
import javafx.stage.Stage;
import javax.annotation.PostConstruct;
import org.controlsfx.control.textfield.AutoCompletionBinding;
import com.calnotia.desktop.model.utils.BaseConstant;
import com.calnotia.desktop.persistence.PerimeterEntity;
import com.calnotia.desktop.model.enumeration.AthleteLevel;
import com.calnotia.desktop.model.enumeration.MainGoal;
import java.io.IOException;
import java.time.LocalDate;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Bounds;
import javafx.geometry.VPos;
import javafx.scene.control.TextFormatter;
import com.calnotia.desktop.persistence.AnamnesisAnswerEntity;
import com.calnotia.desktop.persistence.AnamnesisEntity;
import com.calnotia.desktop.persistence.AnamnesisGroupAnswerEntity;
import com.calnotia.desktop.persistence.AnamnesisQuestionEntity;
import com.calnotia.desktop.persistence.AnamnesisQuestionGroupEntity;
import java.util.Collections;
import java.util.Comparator;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Rectangle2D;
import javafx.stage.Screen;
import static com.calnotia.desktop.model.enumeration.AdpometerMethod.FAULKNER_4;
import static com.calnotia.desktop.model.enumeration.AdpometerMethod.GUEDES;
import static com.calnotia.desktop.model.enumeration.AdpometerMethod.POLLOCK_3;
import static com.calnotia.desktop.model.enumeration.AdpometerMethod.POLLOCK_7;
import static com.calnotia.desktop.model.enumeration.AdpometerMethod.PREDICTION;
import static com.calnotia.desktop.model.enumeration.Sex.FEMALE;
import static com.calnotia.desktop.model.enumeration.Sex.MALE;
import com.calnotia.desktop.model.enumeration.Sex;
import com.calnotia.desktop.persistence.BodyCompositionEntity;
import com.calnotia.desktop.model.enumeration.CicleProtocol;
import com.calnotia.desktop.model.enumeration.InitialCharge;
import com.calnotia.desktop.model.enumeration.MaskType;
import com.calnotia.desktop.model.enumeration.Effort;
import com.calnotia.desktop.persistence.AerobicCicleEntity;
import com.calnotia.desktop.persistence.CardiorespiratoryEntity;
import com.jfoenix.controls.JFXRadioButton;
import com.calnotia.desktop.model.enumeration.FlexibilityEvaluation;
import com.calnotia.desktop.model.enumeration.SeatTestResult;
import com.calnotia.desktop.persistence.FlexibilityPartEntity;
import javafx.scene.control.Toggle;
import com.jfoenix.controls.JFXCheckBox;
import com.calnotia.desktop.persistence.FlexibilityEntity;
import java.awt.image.BufferedImage;
import java.io.File;
import javafx.embed.swing.SwingFXUtils;
import javafx.stage.FileChooser;
import javafx.stage.FileChooser.ExtensionFilter;
import javax.imageio.ImageIO;
import com.jfoenix.controls.JFXDialogLayout;
import com.calnotia.desktop.to.PosturalTO;
import java.io.ByteArrayInputStream;
import javafx.geometry.Pos;
import javafx.scene.image.WritableImage;
import javafx.scene.text.Text;
import org.controlsfx.control.SnapshotView;
import com.calnotia.desktop.model.enumeration.StrengthTest;
import com.calnotia.desktop.persistence.StrengthTestEntity;
import com.calnotia.desktop.persistence.StrengthTestEventEntity;
import javafx.scene.Node;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.calnotia.desktop.model.enumeration.ActivityLevel;
import com.calnotia.desktop.persistence.BioimpedanceEntity;
import com.calnotia.desktop.persistence.BioimpedanceFieldEntity;
import com.calnotia.desktop.persistence.BioimpedanceFieldValueEntity;
import java.lang.reflect.Method;
import com.calnotia.desktop.model.enumeration.BioimpedanceDevice;
import com.calnotia.desktop.model.utils.Alert;
import java.util.Timer;
import java.util.TimerTask;
import javafx.application.Platform;
import javafx.concurrent.Task;
import com.calnotia.desktop.persistence.FileEntity;
import com.calnotia.desktop.persistence.PersonalTrainerEntity;
import com.calnotia.desktop.persistence.PosturalEntity;
import io.datafx.controller.flow.FlowException;
import io.datafx.controller.util.VetoException;
import com.calnotia.desktop.model.utils.ImageUtils;
import java.util.Calendar;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.Priority;
import javafx.scene.layout.RowConstraints;
import com.github.sarxos.webcam.WebcamResolution;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.pdf.BadPdfFormatException;
import com.itextpdf.text.pdf.PdfCopy;
import com.itextpdf.text.pdf.PdfReader;
import com.calnotia.desktop.controller.uc004.pdf.AvaliacaoFisicaPdfCreator;
import com.calnotia.desktop.controller.uc004.pdf.ComparativoMedidasPDF;
import com.calnotia.desktop.controller.uc004.pdf.ComparativoPosturalPDF;
import com.calnotia.desktop.controller.uc004.pdf.MedidasCorporaisPdfCreator;
import com.calnotia.desktop.persistence.BaseEntity;
import com.calnotia.desktop.to.chart.DefaultChartTO;
import java.awt.Graphics2D;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicReference;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.Event;
import com.calnotia.desktop.model.utils.ResourceBundleUtils;
import com.calnotia.desktop.to.chart.CartesianSeries;
import org.icefaces.ace.model.chart.CartesianSeries.CartesianType;
import java.awt.Desktop;
import java.util.Iterator;
import org.apache.commons.io.FileUtils;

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
	// Campos do formulário
	@FXML private JFXTextField nomeAtletaTextField;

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
    
    //Aba Anamnese
    @FXML private Tab anamneseTab;
	
	/**
	 * Aba composicao corporal
	 */

	@FXML
	private Tab composicaoCorporalTab;

	// Cardiorrespiratoria
	@FXML
	private Tab cardiorrespiratoriaTab;

    // Flexibilidade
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

    // Composicao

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
	// posturais end

	// flexibilidade begin
	@FXML
	private JFXComboBox<SelectItem> metodoFlexibilidadeComboBox;


	@FXML
	private VBox avaliacaoAdmensionalVBox;

    // Flexibilidade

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
	// flexibilidade end

	// postural begin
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

	private Label numeroIndividual3Label;

	private JFXTextField tempoIndividual3Label;

	private JFXTextField esquerdaIndividual3Label;

	private JFXTextField direitaIndividual3Label;

	@FXML
	private Tab bioimpedanciaTab;

	@FXML
	private VBox bioimpedanciaVBox;

    // Bioimpedancia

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

    //----------------------------------------------------------------------
    @Override
    @PostConstruct
    public void init() throws Exception {
        // Runs before any field here is read, since the code below uses fields set by the parent
        // (context, config, avaliacao, existente, listaAtletas).
        super.init();
        mainStage = (Stage) context.getRegisteredObject("MAIN_STAGE");
        // Stores a flag in the shared context that this screen is in registration mode, for other
        // controllers reading the same context.
        context.register("CADASTRANDO", true);

        toastController = new ToastController(messageContainer);
        increaseScrollSpeed(scrollPane, 10);

        // Two decimal places for general measures; the leading '#' signs allow large integer parts
        // while always keeping at least one digit, e.g. 0.5 prints as "0.50".
        decimalFormatter = new DecimalFormat("###########0.00");
        // Height gets three decimal places only when the configuration asks for it, e.g. 1.755
        // instead of 1.76; with no configuration it falls back to two places.
        if (config != null && config.getUse3DecimalPlacesHeight()) {
            decimalFormatterHeight = new DecimalFormat("###########0.000");
        } else {
            decimalFormatterHeight = new DecimalFormat("###########0.00");
        }
        // Pads to three integer and three fraction digits, e.g. 12.5 becomes "012.500".
        bloodPressureFormatter = new DecimalFormat("000.000");

        AutoCompletionBinding<BaseController.AtletaAutocomplete> autoCompletionBinding = configAutocompleteAtleta(nomeAtletaTextField);
        autoCompletionBinding.setOnAutoCompleted(new EventHandler<AutoCompletionBinding.AutoCompletionEvent<BaseController.AtletaAutocomplete>>() {
            @Override
            public void handle(AutoCompletionBinding.AutoCompletionEvent<BaseController.AtletaAutocomplete> event) {
                BaseController.AtletaAutocomplete atletaSelecionado = event.getCompletion();
                // The completion carries only an index into listaAtletas, so that list must stay
                // in the order used to build the suggestions.
                setAthlete((AthleteEntity) listaAtletas.get(atletaSelecionado.getIndex()));
            }
        });
        autoCompletionBinding.setMinWidth(300);
        autoCompletionBinding.setVisibleRowCount(10);
        autoCompletionBinding.setHideOnEscape(true);

        // Tabs are rebuilt from nothing. A tab appears if the step is configured, or if an
        // existing evaluation already holds data for that step, so saved data stays visible after
        // a step is removed from the configuration.
        stepsTabPane.getTabs().clear();
        if (contemPasso(EvaluationStep.ANAMNESIS) || (existente && avaliacao.getAnamnesis() != null)) {
            montaAbaAnamnese();
        }
        if (contemPasso(EvaluationStep.BODY_COMPOSITION) || (existente && avaliacao.getBodyComposition() != null)) {
            montaAbaComposicaoCorporal();
        }
        if (contemPasso(EvaluationStep.CARDIORRESPIRATORY) || (existente && avaliacao.getCardiorespiratory() != null)) {
            montaAbaCardiorrespiratoria();
        }
        if (contemPasso(EvaluationStep.FLEXIBILITY) || (existente && avaliacao.getFlexibility() != null)) {
            montaAbaFlexibilidade();
        }
        if (contemPasso(EvaluationStep.POSTURAL) || (existente && avaliacao.getPostural() != null)) {
            montaAbaPostural();
        }
        if (contemPasso(EvaluationStep.STRENGTH_TEST) || (existente && avaliacao.getStrengthTest() != null)) {
            montaAbaForca();
        }
        if (contemPasso(EvaluationStep.BIOIMPEDANCE) || (existente && avaliacao.getBioimpedance() != null)) {
            montaAbaBioimpedancia();
        }

        // Saved answers are filled only when the step is configured and data exists. A tab shown
        // only because of old data therefore opens empty.
        if (existente) {
            preencheCabecalho();

            if (contemPasso(EvaluationStep.ANAMNESIS) && avaliacao.getAnamnesis() != null) {
                preencheRespostasAnamnese();
            }
            if (contemPasso(EvaluationStep.BODY_COMPOSITION) && avaliacao.getBodyComposition() != null) {
                preencheRespostasComposicaoCorporal();
            }
            if (contemPasso(EvaluationStep.CARDIORRESPIRATORY) && avaliacao.getCardiorespiratory() != null) {
                preencheRespostasCardiorrespiratoria();
            }
            if (contemPasso(EvaluationStep.FLEXIBILITY) && avaliacao.getFlexibility() != null) {
                preencheRespostasFlexibilidade();
            }
            if (contemPasso(EvaluationStep.POSTURAL) && avaliacao.getPostural() != null) {
                preencheRespostasPostural();
            }
            if (contemPasso(EvaluationStep.STRENGTH_TEST) && avaliacao.getStrengthTest() != null) {
                preencheRespostasForca();
            }
            if (contemPasso(EvaluationStep.BIOIMPEDANCE) && avaliacao.getBioimpedance() != null) {
                preencheRespostasBioimpedancia();
            }

            // The athlete and evaluator of a saved evaluation cannot be changed.
            nomeAtletaTextField.setDisable(true);
            avaliadorComboBox.setDisable(true);

            // Printing is offered only for evaluations with status COMPLETED.
            if (BodyStateStatus.COMPLETED.equals(avaliacao.getStatus())) {
                imprimirButton.setVisible(true);
                imprimirButton.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent event) {
                        imprimirAvaliacao();
                    }
                });
            } else {
                imprimirButton.setVisible(false);
            }
        } else {
            // PT and AT are user type codes. A personal trainer fixes idPersonal; an athlete user
            // is selected as the athlete at once.
            if ("PT".equals(getUsuarioLogado().getUserType())) {
                idPersonal = getUsuarioLogado().getPersonalTrainer().getId();
            }
            if ("AT".equals(getUsuarioLogado().getUserType())) {
                setAthlete(getUsuarioLogado().getAthlete()); // Já aproveita e seta o atleta.
            }
            preencheCabecalho();
            imprimirButton.setVisible(false);
        }

        comparativosButton.setOnAction(new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent event) {
                try {
                    // Comparison needs an athlete, since the earlier evaluations are looked up by
                    // athlete id.
                    if (avaliacao.getAthlete() != null) {
                        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/com/calnotia/desktop/resources/fxml/comparative.fxml"));
                        Parent comparativosRoot = (Parent) fxmlLoader.load();
                        ComparativesController comparativesController = (ComparativesController) fxmlLoader.getController();
                        Map<String, Object> arg = new HashMap<String, Object>();
                        arg.put("ID_ATLETA", avaliacao.getAthlete().getId());
                        List<BodyStateEntity> avaliacoes = new ArrayList<BodyStateEntity>();
                        List<BodyStateEntity> list = (List<BodyStateEntity>) BasePesquisa.pesquisaArgFixos(BodyStateEntity.class, "findAllEagerChart", arg);
                        if (list != null && !list.isEmpty()) {
                            // Takes at most the first three evaluations the query returns, then
                            // puts the current one in front, so the chart gets at most four
                            // entries with the current one first.
                            for (int i = 0; i < 3; i++) {
                                if (list.size() > i) {
                                    avaliacoes.add(list.get(i));
                                }
                            }
                        }
                        avaliacoes.add(0, avaliacao);
                        comparativesController.init(avaliacoes);
                        JFXDialog comparativeDialog = new JFXDialog(stackPane, (Region) comparativosRoot, JFXDialog.DialogTransition.TOP, true);
                        comparativeDialog.show();
                    } else {
                        toastController.makeToast("É necessário selecionar um atleta.", "error");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // LinkedHashMap keeps the steps in insertion order. Every step with data is marked for
        // printing, whether or not its tab is configured.
        impressao = new LinkedHashMap<String, Boolean>();
        if (avaliacao.getAnamnesis() != null) {
            impressao.put(EvaluationStep.ANAMNESIS.name(), Boolean.TRUE);
        }
        if (avaliacao.getBodyComposition() != null) {
            impressao.put(EvaluationStep.BODY_COMPOSITION.name(), Boolean.TRUE);
        }
        if (avaliacao.getCardiorespiratory() != null) {
            impressao.put(EvaluationStep.CARDIORRESPIRATORY.name(), Boolean.TRUE);
        }
        if (avaliacao.getFlexibility() != null) {
            impressao.put(EvaluationStep.FLEXIBILITY.name(), Boolean.TRUE);
        }
        if (avaliacao.getStrengthTest() != null) {
            impressao.put(EvaluationStep.STRENGTH_TEST.name(), Boolean.TRUE);
        }
        if (avaliacao.getPostural() != null) {
            impressao.put(EvaluationStep.POSTURAL.name(), Boolean.TRUE);
        }
        if (avaliacao.getBioimpedance() != null) {
            impressao.put(EvaluationStep.BIOIMPEDANCE.name(), Boolean.TRUE);
        }

        // libera o cursor para a scene
        mainStage.getScene().setCursor(Cursor.DEFAULT);

        // coleta de lixo
        System.gc();
    }

    /**
     * Selects the athlete for the evaluation and recomputes everything that depends on age or sex.
     * An athlete without an id leaves the evaluation unchanged and only clears the header fields.
     * An athlete under 5 years old is rejected: the number, age and athlete are reset and an error
     * toast is shown.
     */
    public void setAthlete(AthleteEntity athlete) {
        try {
            if (athlete.getId() != null) {
                // Age is computed against the current date, so the same athlete may pass or fail
                // on different days.
                if (DateUtils.getInstance().calculaIdade(athlete.getBirthday(), new Date()) >= 5) {
                    avaliacao.setAthlete(athlete);
                    // Sets the evaluation number, which is shown below through
                    // getEvaluationNumber().
                    setNumAvaliacao(athlete.getId());
                    idade = DateUtils.getInstance().calculaIdade(athlete.getBirthday(), new Date()).toString();
                    // Skinfold rows depend on the selected method. The method combo must already
                    // hold a value when percentualFatMethod is true.
                    if (avaliacao.getBodyComposition() != null && percentualFatMethod) {
                        montaDobrasCutaneas((AdpometerMethod) escolhaMetodoComboBox.getValue().getValue());
                    }
                    if (avaliacao.getStrengthTest() != null) {
                        // Manual dynamometry uses a global result. Other methods rebuild the
                        // reference table by sex before computing each individual result, so the
                        // table must exist before the calculation.
                        if (StrengthTestMethod.DINAMOMETRIA_MANUAL.equals(avaliacao.getStrengthTest().getMethod())) {
                            calculaResultadoTesteForcaGlobal();
                        } else {
                            montaTabelaReferenciaTesteForca(athlete.getSex());
                            montaTabelaTesteForcaIndividual();
                            calculaResultadoTesteForcaIndividual();
                        }
                    }
                    // Only the COMPLETO and TESTE_BANCO flexibility types include the bench test,
                    // whose reference table depends on sex.
                    if (avaliacao.getFlexibility() != null
                            && (FlexibilityType.COMPLETO.equals(avaliacao.getFlexibility().getType())
                                    || FlexibilityType.TESTE_BANCO.equals(avaliacao.getFlexibility().getType()))) {
                        montaTabelaReferenciaTesteBanco(athlete.getSex());
                        montaTabelaTesteBanco();
                        // Without a stored reach value, the tables are built but no classification
                        // is computed or highlighted.
                        if (avaliacao.getFlexibility().getValueSeatTest() != null) {
                            calcSeatTest(avaliacao.getFlexibility().getValueSeatTest());
                            destacarResultadoTesteBanco();
                        }
                    }
                    // When anamnesis data is copied, its tab is rebuilt and filled, and height and
                    // bone diameters are shown again. A missing value shows an empty field.
                    if (copiarAnamnese()) {
                        montaAbaAnamnese();
                        preencheRespostasAnamnese();
                        if (avaliacao.getBodyComposition() != null) {
                            alturaTextField.setText(avaliacao.getBodyComposition().getHeight() != null ?
                                    decimalFormatterHeight.format(avaliacao.getBodyComposition().getHeight()) : null);
                            somatotipoDiametroFemurTextField.setText(avaliacao.getBodyComposition().getBoneDiameterFemur() != null ?
                                    decimalFormatter.format(avaliacao.getBodyComposition().getBoneDiameterFemur()) : null);
                            somatotipoDiametroUmeroTextField.setText(avaliacao.getBodyComposition().getBoneDiameterUmero() != null ?
                                    decimalFormatter.format(avaliacao.getBodyComposition().getBoneDiameterUmero()) : null);
                            // Copies body composition height into bioimpedance only while the
                            // bioimpedance IMC is still empty, so a computed result is not
                            // overwritten.
                            if (avaliacao.getBioimpedance() != null && alturaBioTextField != null
                                    && avaliacao.getBioimpedance().getImc() == null) {
                                avaliacao.getBioimpedance().setHeight(avaliacao.getBodyComposition().getHeight());
                                // The field is made editable only for the time of setText, then
                                // locked again.
                                alturaBioTextField.setEditable(true);
                                alturaBioTextField.setText(avaliacao.getBodyComposition().getHeight() != null ?
                                        decimalFormatterHeight.format(avaliacao.getBodyComposition().getHeight()) : null);
                                alturaBioTextField.setEditable(false);
                            }
                        }
                    }
                    nomeAtletaTextField.setText(athlete.getName());
                    numeroAvaliacaoTextField.setText(avaliacao.getEvaluationNumber().toString());
                    idadeTextField.setText(idade);
                    // A successful selection returns here. Every other path, including a caught
                    // exception, falls through and clears the header fields.
                    return;
                } else {
                    avaliacao.setEvaluationNumber(null);
                    idade = null;
                    avaliacao.setAthlete(new AthleteEntity());
                    toastController.makeToast("Data de nascimento do aluno inválida. Idade menor do que 5 anos. Favor verificar o cadastro do aluno.", "error");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            toastController.makeToast(new StringBuilder("Erro ao selecionar o aluno. ").append(e.getMessage()).toString(), "error");
        }
        nomeAtletaTextField.setText(null); // reseta o campo nome
        numeroAvaliacaoTextField.setText(null); // reseta o num de avaliacoes
        idadeTextField.setText(null);
    }

    @Override
    protected void preencheHintsCampos(BodyStateEntity previousBodyStateEntity) {
        // Super runs first. previousBodyStateEntity must be non-null here, since its sections are
        // read without a null check.
        super.preencheHintsCampos(previousBodyStateEntity);
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        NumberFormat nf = NumberFormat.getInstance();
        String header = "Valor em ";
        // Hints are added only for configured steps that have data in the previous evaluation.
        if (contemPasso(EvaluationStep.BODY_COMPOSITION) && previousBodyStateEntity.getBodyComposition() != null) {
            preencheDadosComposicaoCorporalAnterior(previousBodyStateEntity, sdf, nf, header);
        }
        if (contemPasso(EvaluationStep.CARDIORRESPIRATORY) && previousBodyStateEntity.getCardiorespiratory() != null) {
            preencheDadosCardioAnterior(previousBodyStateEntity, sdf, nf, header);
        }
        if (contemPasso(EvaluationStep.FLEXIBILITY) && previousBodyStateEntity.getFlexibility() != null) {
            preencheDadosFlexAnterior(previousBodyStateEntity, sdf, nf, header);
        }
        if (contemPasso(EvaluationStep.POSTURAL) && previousBodyStateEntity.getPostural() != null) {
            preencheDadosPosturalAnterior(previousBodyStateEntity, sdf, nf, header);
        }
    }

    private void preencheDadosPosturalAnterior(BodyStateEntity previousBodyStateEntity, SimpleDateFormat sdf, NumberFormat nf, String header) {
    }

    /**
     * For each earlier flexibility value, sets a tooltip such as "Valor em 10/03/2020: --- 12 ---
     * ". The previous evaluation date must be non-null, or sdf.format will throw.
     */
    private void preencheDadosFlexAnterior(BodyStateEntity previousBodyStateEntity, SimpleDateFormat sdf, NumberFormat nf, String header) {
        if (previousBodyStateEntity.getFlexibility().getRitmoEscapuloUmeral() != null) {
            ritmoEscapuloUmeralTextField
                .setTooltip(new Tooltip(new StringBuilder(String.valueOf(header))
                    .append(sdf.format(previousBodyStateEntity.getDateEvaluation())).append(": --- ")
                    .append(previousBodyStateEntity.getFlexibility().getRitmoEscapuloUmeral()).append(" --- ").toString()));
            setFocusedToolTip(ritmoEscapuloUmeralTextField);
        }
        if (previousBodyStateEntity.getFlexibility().getRitmoLomboPelvico() != null) {
            ritmoLomboPelvicoTextField
                .setTooltip(new Tooltip(new StringBuilder(String.valueOf(header)).append(sdf.format(previousBodyStateEntity.getDateEvaluation()))
                    .append(": --- ").append(previousBodyStateEntity.getFlexibility().getRitmoLomboPelvico()).append(" --- ").toString()));
            setFocusedToolTip(ritmoLomboPelvicoTextField);
        }
        if (previousBodyStateEntity.getFlexibility().getHiperExtensaoColuna() != null) {
            hiperExtensaoColunaTextField
                .setTooltip(new Tooltip(new StringBuilder(String.valueOf(header)).append(sdf.format(previousBodyStateEntity.getDateEvaluation()))
                    .append(": --- ").append(previousBodyStateEntity.getFlexibility().getHiperExtensaoColuna()).append(" --- ").toString()));
            setFocusedToolTip(hiperExtensaoColunaTextField);
        }
        if (previousBodyStateEntity.getFlexibility().getInclinacaoLateral() != null) {
            inclinacaoLateralTextField
                .setTooltip(new Tooltip(new StringBuilder(String.valueOf(header)).append(sdf.format(previousBodyStateEntity.getDateEvaluation()))
                    .append(": --- ").append(previousBodyStateEntity.getFlexibility().getInclinacaoLateral()).append(" --- ").toString()));
            setFocusedToolTip(inclinacaoLateralTextField);
        }
        if (previousBodyStateEntity.getFlexibility().getAgachamentoBipodal() != null) {
            agachamentoBipodalTextField
                .setTooltip(new Tooltip(new StringBuilder(String.valueOf(header)).append(sdf.format(previousBodyStateEntity.getDateEvaluation()))
                    .append(": --- ").append(previousBodyStateEntity.getFlexibility().getAgachamentoBipodal()).append(" --- ").toString()));
            setFocusedToolTip(agachamentoBipodalTextField);
        }
        if (previousBodyStateEntity.getFlexibility().getAgachamentoUnipodal() != null) {
            agachamentoUnipodalTextField.setTooltip(new Tooltip(
                new StringBuilder(String.valueOf(header)).append(sdf.format(previousBodyStateEntity.getDateEvaluation())).append(": --- ")
                    .append(previousBodyStateEntity.getFlexibility().getAgachamentoUnipodal()).append(" --- ").toString()));
            setFocusedToolTip(agachamentoUnipodalTextField);
        }
        // The reach value uses the default-locale NumberFormat, so the decimal separator follows
        // the system locale.
        if (previousBodyStateEntity.getFlexibility().getValueSeatTest() != null) {
            alcanceTesteBancoTextField.setTooltip(new Tooltip(new StringBuilder(String.valueOf(header))
                .append(sdf.format(previousBodyStateEntity.getDateEvaluation())).append(": --- ")
                .append(nf.format(previousBodyStateEntity.getFlexibility().getValueSeatTest())).append(" --- ").toString()));
            setFocusedToolTip(alcanceTesteBancoTextField);
        }
        if (previousBodyStateEntity.getFlexibility().getResultSeatTest() != null) {
            classificacaoTesteBancoLabel.setTooltip(new Tooltip(new StringBuilder(String.valueOf(header))
                .append(sdf.format(previousBodyStateEntity.getDateEvaluation())).append(": --- ")
                .append(previousBodyStateEntity.getFlexibility().getResultSeatTest().name()).append(" --- ").toString()));
            setFocusedToolTip(classificacaoTesteBancoLabel);
        }
    }

    /**
     * Sets a tooltip with the previous assessment's value on each cardiorespiratory field whose
     * value is non-null; fields with a null value keep whatever tooltip they already had.
     * getCardiorespiratory() is dereferenced on every check, so the previous entity must carry a
     * cardiorespiratory record or this throws NullPointerException. Each text has the form header
     * + formatted date + ": --- " + value + " --- ".
     */
    private void preencheDadosCardioAnterior(
    		BodyStateEntity previousBodyStateEntity,
    		SimpleDateFormat sdf,
				NumberFormat nf,
				String header) {
		    	// Numeric values go through the given NumberFormat, so decimals and grouping
		    	// follow its locale and settings.
		    	if (previousBodyStateEntity
				    	.getCardiorespiratory().getWork() != null) {
				    this.cargaMaximaTextField.setTooltip(
						    new Tooltip(header
								    + sdf.format(
								    		previousBodyStateEntity
								    				.getDateEvaluation())
								    + ": --- "
								    + nf.format(previousBodyStateEntity
								    	.getCardiorespiratory()
								    	.getWork())
								    + " --- "
		            ));
				    // setFocusedToolTip is called only after setTooltip, so it acts on the tooltip
				    // just set.
				    this.setFocusedToolTip(this.cargaMaximaTextField);
        }
		    	if (previousBodyStateEntity
				    	.getCardiorespiratory().getRestingCardiacFrequency()
				    	!= null) {
				    this.frequenciaCardiacaRepousoTextField.setTooltip(
						    new Tooltip(header
								    + sdf.format(
										previousBodyStateEntity
												.getDateEvaluation())
								    + ": --- "
								    + nf.format(
										previousBodyStateEntity
												.getCardiorespiratory()
												.getRestingCardiacFrequency()
								    ) + " --- "
		            ));
				    this.setFocusedToolTip(this.frequenciaCardiacaRepousoTextField);
        }
		    	if (previousBodyStateEntity
				    	.getCardiorespiratory().getRestingBloodPressure()
				    	!= null) {
				    this.pressaoArterialRepousoField.setTooltip(
						    new Tooltip(header
								    + sdf.format(
										previousBodyStateEntity
												.getDateEvaluation())
								    + ": --- "
								    + nf.format(
										previousBodyStateEntity
												.getCardiorespiratory()
												.getRestingBloodPressure()
								    ) + " --- "
		            ));
				    this.setFocusedToolTip(this.pressaoArterialRepousoField);
        }
		    // Observations are free text and are concatenated as-is, without the NumberFormat.
		    if (previousBodyStateEntity
				    .getCardiorespiratory().getObs() != null) {
			    this.observacoesCardiorrespiratoriaTextArea.setTooltip(
					    new Tooltip(header
							    + sdf.format(
									previousBodyStateEntity.getDateEvaluation())
							    + ": --- "
							    + previousBodyStateEntity
										    .getCardiorespiratory()
									    .getObs() + " --- "
					    )
			    );
			    this.setFocusedToolTip(this.observacoesCardiorrespiratoriaTextArea);
        }
		    	// The evaluation value is concatenated through its string form rather than
		    	// formatted, so the tooltip shows whatever its toString yields.
		    	if (previousBodyStateEntity
				    	.getCardiorespiratory().getEvaluation() != null) {
				    this.avaliacaoCardioComboBox.setTooltip(
						    new Tooltip(header
								    + sdf.format(
										previousBodyStateEntity
												.getDateEvaluation())
								    + ": --- "
								    + previousBodyStateEntity
										    .getCardiorespiratory()
										    .getEvaluation()
								    + " --- "
		            ));
				    this.setFocusedToolTip(this.avaliacaoCardioComboBox);
        }
		    // Unlike the checks above, the date is formatted in every branch; getDateEvaluation()
		    // must be non-null whenever any cardiorespiratory value is set, or sdf.format fails.
		    if (previousBodyStateEntity
				    .getCardiorespiratory().getMaxVoExpected() != null) {
			    this.maxVOPrevistoTextField.setTooltip(
					    new Tooltip(header
							    + sdf.format(
									previousBodyStateEntity.getDateEvaluation())
							    + ": --- "
							    + nf.format(
										previousBodyStateEntity
												.getCardiorespiratory()
												.getMaxVoExpected()
							    ) + " --- "
					    )
			    );
			    this.setFocusedToolTip(this.maxVOPrevistoTextField);
        }
		    if (previousBodyStateEntity
				    .getCardiorespiratory().getMaxVoObtained() != null) {
			    this.maxVOObtidoTextField.setTooltip(
					    new Tooltip(header
							    + sdf.format(
									previousBodyStateEntity.getDateEvaluation())
							    + ": --- "
							    + nf.format(previousBodyStateEntity
										    .getCardiorespiratory()
										    .getMaxVoObtained()
							    ) + " --- "
					    )
			    );
			    this.setFocusedToolTip(this.maxVOObtidoTextField);
        }
		    // This is the last field handled; a new cardiorespiratory field needs its own null
		    // check, setTooltip and setFocusedToolTip, in the same order.
		    if (previousBodyStateEntity
				    .getCardiorespiratory().getAerobicFunctionalDeficit()
				    != null) {
			    this.deficitAerobicoTextField.setTooltip(
					    new Tooltip(header
							    + sdf.format(
									previousBodyStateEntity.getDateEvaluation())
							    + ": --- "
							    + nf.format(previousBodyStateEntity
										    .getCardiorespiratory()
										    .getAerobicFunctionalDeficit()
							    ) + " --- "
					    )
			    );
			    this.setFocusedToolTip(this.deficitAerobicoTextField);
        }
    }


    /**
     * Preenche informações referente à avaliação anterior ao nível de "Composição Corporal"
     * @param previousBodyStateEntity Avaliação anterior
     */
    private void preencheDadosComposicaoCorporalAnterior(BodyStateEntity previousBodyStateEntity,
                                                        SimpleDateFormat sdf,
                                                        NumberFormat nf,
                                                        String header){

        //Composição Corporal - Aba Prévia
        if(previousBodyStateEntity.getBodyComposition().getWeight()!=null){
            // Every tooltip follows the same layout: header, assessment date, then the value and
            // its unit between "---" markers. Keeping the layout identical lets all fields read
            // the same way.
            pesoTextField.setTooltip(new Tooltip(header + sdf.format(previousBodyStateEntity.getDateEvaluation()) + ": --- " +
                    nf.format(previousBodyStateEntity.getBodyComposition().getWeight()) +
                    " kg --- "));
            // Called after setTooltip so that it sees the tooltip just assigned to this field.
            setFocusedToolTip(pesoTextField);
        }
        // IMC has no unit in its tooltip, unlike the other fields, which show kg, mm, cm or %.
        if(previousBodyStateEntity.getBodyComposition().getImc()!=null){
            IMCTextField.setTooltip(new Tooltip(header + sdf.format(previousBodyStateEntity.getDateEvaluation()) + ": --- " +
                    nf.format(previousBodyStateEntity.getBodyComposition().getImc()) +
                    " --- "));
            setFocusedToolTip(IMCTextField);
        }
        // Skinfolds are shown in millimetres. Perimeters use centimetres and masses use kilograms.
        if(previousBodyStateEntity.getBodyComposition().getSkinfoldSubescapular()!=null){
            dobraSubescapularTextField.setTooltip(new Tooltip(header + sdf.format(previousBodyStateEntity.getDateEvaluation()) + ": --- " +
                    nf.format(previousBodyStateEntity.getBodyComposition().getSkinfoldSubescapular()) +
                    " mm --- "));
            setFocusedToolTip(dobraSubescapularTextField);
        }
        if(previousBodyStateEntity.getBodyComposition().getSkinfoldBicipital()!=null){
            dobraBicipitalTextField.setTooltip(new Tooltip(header + sdf.format(previousBodyStateEntity.getDateEvaluation()) + ": --- " +
                    nf.format(previousBodyStateEntity.getBodyComposition().getSkinfoldBicipital()) +
                    " mm --- "));
            setFocusedToolTip(dobraBicipitalTextField);
        }
        if(previousBodyStateEntity.getBodyComposition().getSkinfoldTricipital()!=null){
            dobraTricipitalTextField.setTooltip(new Tooltip(header + sdf.format(previousBodyStateEntity.getDateEvaluation()) + ": --- " +
                    nf.format(previousBodyStateEntity.getBodyComposition().getSkinfoldTricipital()) +
                    " mm --- "));
            setFocusedToolTip(dobraTricipitalTextField);
        }
        if(previousBodyStateEntity.getBodyComposition().getSkinfoldMediumAxilar()!=null){
            dobraAxilarMediaTextField.setTooltip(new Tooltip(header + sdf.format(previousBodyStateEntity.getDateEvaluation()) + ": --- " +
                    nf.format(previousBodyStateEntity.getBodyComposition().getSkinfoldMediumAxilar()) +
                    " mm --- "));
            setFocusedToolTip(dobraAxilarMediaTextField);
        }
        if(previousBodyStateEntity.getBodyComposition().getSkinfoldSupraIliaca()!=null){
            dobraSupraIliacaTextField.setTooltip(new Tooltip(header + sdf.format(previousBodyStateEntity.getDateEvaluation()) + ": --- " +
                    nf.format(previousBodyStateEntity.getBodyComposition().getSkinfoldSupraIliaca()) +
                    " mm --- "));
            setFocusedToolTip(dobraSupraIliacaTextField);
        }
        if(previousBodyStateEntity.getBodyComposition().getSkinfoldSupraEspinhal()!=null){
            dobraSupraEspinhalTextField.setTooltip(new Tooltip(header + sdf.format(previousBodyStateEntity.getDateEvaluation()) + ": --- " +
                    nf.format(previousBodyStateEntity.getBodyComposition().getSkinfoldSupraEspinhal()) +
                    " mm --- "));
            setFocusedToolTip(dobraSupraEspinhalTextField);
        }
        if(previousBodyStateEntity.getBodyComposition().getSkinfoldPectoral()!=null){
            dobraPeitoralTextField.setTooltip(new Tooltip(header + sdf.format(previousBodyStateEntity.getDateEvaluation()) + ": --- " +
                    nf.format(previousBodyStateEntity.getBodyComposition().getSkinfoldPectoral()) +
                    " mm --- "));
            setFocusedToolTip(dobraPeitoralTextField);
        }
        if(previousBodyStateEntity.getBodyComposition().getSkinfoldAbdominal()!=null){
            dobraAbdominalTextField.setTooltip(new Tooltip(header + sdf.format(previousBodyStateEntity.getDateEvaluation()) + ": --- " +
                    nf.format(previousBodyStateEntity.getBodyComposition().getSkinfoldAbdominal()) +
                    " mm --- "));
            setFocusedToolTip(dobraAbdominalTextField);
        }
        if(previousBodyStateEntity.getBodyComposition().getSkinfoldThigh()!=null){
            dobraCoxaTextField.setTooltip(new Tooltip(header + sdf.format(previousBodyStateEntity.getDateEvaluation()) + ": --- " +
                    nf.format(previousBodyStateEntity.getBodyComposition().getSkinfoldThigh()) +
                    " mm --- "));
            setFocusedToolTip(dobraCoxaTextField);
        }
        if(previousBodyStateEntity.getBodyComposition().getSkinfoldCalf()!=null){
            dobraPanturrilhaTextField.setTooltip(new Tooltip(header + sdf.format(previousBodyStateEntity.getDateEvaluation()) + ": --- " +
                    nf.format(previousBodyStateEntity.getBodyComposition().getSkinfoldCalf()) +
                    " mm --- "));
            setFocusedToolTip(dobraPanturrilhaTextField);
        }
        // Perimeters are matched by name against the fixed positions of
        // BaseConstant.LISTA_PERIMETROS_PADRAO, not by their place in the list. A name that
        // matches no position is ignored. If two entries share a name, the later one overwrites
        // the earlier tooltip. Unlike the composition fields, the perimeter values are formatted
        // without a null check, so every matched entry must carry its values.
        if(previousBodyStateEntity.getBodyComposition().getPerimeters()!=null){
            for (PerimeterEntity p : previousBodyStateEntity.getBodyComposition().getPerimeters()) {
                // The shoulder through hip perimeters, positions 0 to 6, have a single value each,
                // so only getValue1 is read for them.
                if (p.getName().equals(BaseConstant.LISTA_PERIMETROS_PADRAO[0])) {
                    perimetroOmbroTextField.setTooltip(new Tooltip(header + sdf.format(previousBodyStateEntity.getDateEvaluation()) + ": --- " +
                            nf.format(p.getValue1()) +
                            " cm --- "));
                    setFocusedToolTip(perimetroOmbroTextField);
                }
                if (p.getName().equals(BaseConstant.LISTA_PERIMETROS_PADRAO[1])) {
                    perimetroPescocoTextField.setTooltip(new Tooltip(header + sdf.format(previousBodyStateEntity.getDateEvaluation()) + ": --- " +
                            nf.format(p.getValue1()) +
                            " cm --- "));
                    setFocusedToolTip(perimetroPescocoTextField);
                }
                if (p.getName().equals(BaseConstant.LISTA_PERIMETROS_PADRAO[2])) {
                    perimetroToraxRelaxadoTextField.setTooltip(new Tooltip(header + sdf.format(previousBodyStateEntity.getDateEvaluation()) + ": --- " +
                            nf.format(p.getValue1()) +
                            " cm --- "));
                    setFocusedToolTip(perimetroToraxRelaxadoTextField);
                }
                if (p.getName().equals(BaseConstant.LISTA_PERIMETROS_PADRAO[3])) {
                    perimetroToraxInspiradoTextField.setTooltip(new Tooltip(header + sdf.format(previousBodyStateEntity.getDateEvaluation()) + ": --- " +
                            nf.format(p.getValue1()) +
                            " cm --- "));
                    setFocusedToolTip(perimetroToraxInspiradoTextField);
                }
                if (p.getName().equals(BaseConstant.LISTA_PERIMETROS_PADRAO[5])) {
                    perimetroCinturaTextField.setTooltip(new Tooltip(header + sdf.format(previousBodyStateEntity.getDateEvaluation()) + ": --- " +
                            nf.format(p.getValue1()) +
                            " cm --- "));
                    setFocusedToolTip(perimetroCinturaTextField);
                }
                if (p.getName().equals(BaseConstant.LISTA_PERIMETROS_PADRAO[4])) {
                    perimetroAbdomenTextField.setTooltip(new Tooltip(header + sdf.format(previousBodyStateEntity.getDateEvaluation()) + ": --- " +
                            nf.format(p.getValue1()) +
                            " cm --- "));
                    setFocusedToolTip(perimetroAbdomenTextField);
                }
                if (p.getName().equals(BaseConstant.LISTA_PERIMETROS_PADRAO[6])) {
                    perimetroQuadrilTextField.setTooltip(new Tooltip(header + sdf.format(previousBodyStateEntity.getDateEvaluation()) + ": --- " +
                            nf.format(p.getValue1()) +
                            " cm --- "));
                    setFocusedToolTip(perimetroQuadrilTextField);
                }
                // From this position on, each perimeter feeds two fields. getValue2 goes to the
                // field ending in E and getValue1 to the field ending in D, the sides the fields
                // store them in.
                if (p.getName().equals(BaseConstant.LISTA_PERIMETROS_PADRAO[7])) {
                    perimetroAntebracoETextField.setTooltip(new Tooltip(header + sdf.format(previousBodyStateEntity.getDateEvaluation()) + ": --- " +
                            nf.format(p.getValue2()) +
                            " cm --- "));
                    perimetroAntebracoDTextField.setTooltip(new Tooltip(header + sdf.format(previousBodyStateEntity.getDateEvaluation()) + ": --- " +
                            nf.format(p.getValue1()) +
                            " cm --- "));
                    setFocusedToolTip(perimetroAntebracoETextField);
                    setFocusedToolTip(perimetroAntebracoDTextField);
                }
                if (p.getName().equals(BaseConstant.LISTA_PERIMETROS_PADRAO[8])) {
                    perimetroBracoRelaxadoETextField.setTooltip(new Tooltip(header + sdf.format(previousBodyStateEntity.getDateEvaluation()) + ": --- " +
                            nf.format(p.getValue2()) +
                            " cm --- "));
                    perimetroBracoRelaxadoDTextField.setTooltip(new Tooltip(header + sdf.format(previousBodyStateEntity.getDateEvaluation()) + ": --- " +
                            nf.format(p.getValue1()) +
                            " cm --- "));
                    setFocusedToolTip(perimetroBracoRelaxadoETextField);
                    setFocusedToolTip(perimetroBracoRelaxadoDTextField);
                }
                if (p.getName().equals(BaseConstant.LISTA_PERIMETROS_PADRAO[9])) {
                    perimetroBracoContraidoETextField.setTooltip(new Tooltip(header + sdf.format(previousBodyStateEntity.getDateEvaluation()) + ": --- " +
                            nf.format(p.getValue2()) +
                            " cm --- "));
                    perimetroBracoContraidoDTextField.setTooltip(new Tooltip(header + sdf.format(previousBodyStateEntity.getDateEvaluation()) + ": --- " +
                            nf.format(p.getValue1()) +
                            " cm --- "));
                    setFocusedToolTip(perimetroBracoContraidoETextField);
                    setFocusedToolTip(perimetroBracoContraidoDTextField);
                }
                if (p.getName().equals(BaseConstant.LISTA_PERIMETROS_PADRAO[10])) {
                    perimetroCoxaETextField.setTooltip(new Tooltip(header + sdf.format(previousBodyStateEntity.getDateEvaluation()) + ": --- " +
                            nf.format(p.getValue2()) +
                            " cm --- "));
                    perimetroCoxaDTextField.setTooltip(new Tooltip(header + sdf.format(previousBodyStateEntity.getDateEvaluation()) + ": --- " +
                            nf.format(p.getValue1()) +
                            " cm --- "));
                    setFocusedToolTip(perimetroCoxaETextField);
                    setFocusedToolTip(perimetroCoxaDTextField);
                }
                if (p.getName().equals(BaseConstant.LISTA_PERIMETROS_PADRAO[11])) {
                    perimetroPanturrilhaETextField.setTooltip(new Tooltip(header + sdf.format(previousBodyStateEntity.getDateEvaluation()) + ": --- " +
                            nf.format(p.getValue2()) +
                            " cm --- "));
                    perimetroPanturillhaDTextField.setTooltip(new Tooltip(header + sdf.format(previousBodyStateEntity.getDateEvaluation()) + ": --- " +
                            nf.format(p.getValue1()) +
                            " cm --- "));
                    setFocusedToolTip(perimetroPanturrilhaETextField);
                    setFocusedToolTip(perimetroPanturillhaDTextField);
                }
            }
        }
        //Aba final (composição corporal)
        if(previousBodyStateEntity.getBodyComposition().getWeight()!=null){
            peso2TextField.setTooltip(new Tooltip(header + sdf.format(previousBodyStateEntity.getDateEvaluation()) + ": --- " +
                    nf.format(previousBodyStateEntity.getBodyComposition().getWeight()) +
                    " kg --- "));
            setFocusedToolTip(peso2TextField);
        }
        if(previousBodyStateEntity.getBodyComposition().getPercentualFat()!=null){
            gorduraAtualTextField.setTooltip(new Tooltip(header + sdf.format(previousBodyStateEntity.getDateEvaluation()) + ": --- " +
                    nf.format(previousBodyStateEntity.getBodyComposition().getPercentualFat()) +
                    " % --- "));
            setFocusedToolTip(gorduraAtualTextField);
        }
        // Lean mass is not stored; it is derived as weight minus the fat share of weight. For 80
        // kg at 25 %, fat mass is 0.25 * 80 = 20 kg and lean mass is 80 - 20 = 60 kg. Both inputs
        // must be present, so if either is null this tooltip is left unset.
        if(previousBodyStateEntity.getBodyComposition().getWeight()!=null && previousBodyStateEntity.getBodyComposition().getPercentualFat()!=null){
            massaMagraTextField.setTooltip(new Tooltip(header + sdf.format(previousBodyStateEntity.getDateEvaluation()) + ": --- " +
                    nf.format(previousBodyStateEntity.getBodyComposition().getWeight().doubleValue() - ((previousBodyStateEntity.getBodyComposition().getPercentualFat().doubleValue()/100.0)*previousBodyStateEntity.getBodyComposition().getWeight().doubleValue())) +
                    " kg --- "));
            setFocusedToolTip(massaMagraTextField);
        }
        // Fat mass uses the same inputs, fat percent / 100 * weight. For 80 kg at 25 %, this gives
        // 20 kg. It is the complement of the lean mass above, so the two tooltips always add up to
        // the previous weight.
        if(previousBodyStateEntity.getBodyComposition().getWeight()!=null && previousBodyStateEntity.getBodyComposition().getPercentualFat()!=null){
            massaGordaTextField.setTooltip(new Tooltip(header + sdf.format(previousBodyStateEntity.getDateEvaluation()) + ": --- " +
                    nf.format((previousBodyStateEntity.getBodyComposition().getPercentualFat().doubleValue()/100.0)*previousBodyStateEntity.getBodyComposition().getWeight().doubleValue()) +
                    " kg --- "));
            setFocusedToolTip(massaGordaTextField);
        }
        // The goals come straight from the stored assessment and are not derived from weight,
        // unlike the lean and fat mass above.
        if(previousBodyStateEntity.getBodyComposition().getPercentualFatGoal()!=null){
            MetaPercentualGorduraTextField.setTooltip(new Tooltip(header + sdf.format(previousBodyStateEntity.getDateEvaluation()) + ": --- " +
                    nf.format(previousBodyStateEntity.getBodyComposition().getPercentualFatGoal()) +
                    " % --- "));
            setFocusedToolTip(MetaPercentualGorduraTextField);
        }
        if(previousBodyStateEntity.getBodyComposition().getLeanMassGoal()!=null){
            MetaMassaMagraTextField.setTooltip(new Tooltip(header + sdf.format(previousBodyStateEntity.getDateEvaluation()) + ": --- " +
                    nf.format(previousBodyStateEntity.getBodyComposition().getLeanMassGoal()) +
                    " kg --- "));
            setFocusedToolTip(MetaMassaMagraTextField);
        }
        if(previousBodyStateEntity.getBodyComposition().getFatMassGoal()!=null){
            MetaMassaGordaTextField.setTooltip(new Tooltip(header + sdf.format(previousBodyStateEntity.getDateEvaluation()) + ": --- " +
                    nf.format(previousBodyStateEntity.getBodyComposition().getFatMassGoal()) +
                    " kg --- "));
            setFocusedToolTip(MetaMassaGordaTextField);
        }
        if(previousBodyStateEntity.getBodyComposition().getWeightGoal()!=null){
            MetaPesoTextField.setTooltip(new Tooltip(header + sdf.format(previousBodyStateEntity.getDateEvaluation()) + ": --- " +
                    nf.format(previousBodyStateEntity.getBodyComposition().getWeightGoal()) +
                    " kg --- "));
            setFocusedToolTip(MetaPesoTextField);
        }
    }
    
    // Exibe o tooltip do campo ao receber foco
	private void setFocusedToolTip(JFXTextField n) {
        // Shows the field's tooltip at the bottom-right corner of its screen bounds while it has
        // focus, and hides it on blur. The field must already have a tooltip and be showing on
        // screen, or getTooltip or localToScreen may return null.
        n.focusedProperty().addListener(new ChangeListener<Boolean>() {

            @Override
            public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean newPropertyValue) {
            	if (newPropertyValue) {
            		Bounds boundsInScreen = n.localToScreen(n.getBoundsInLocal());
                    n.getTooltip().show(n, boundsInScreen.getMaxX(), boundsInScreen.getMaxY());
                } else {
                	n.getTooltip().hide();
                }
            }
        });
    }
	
	// Exibe o tooltip do campo ao receber foco (label)
	private void setFocusedToolTip(Label n) {
        n.focusedProperty().addListener(new ChangeListener<Boolean>() {

            @Override
            public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean newPropertyValue) {
            	if (newPropertyValue) {
            		Bounds boundsInScreen = n.localToScreen(n.getBoundsInLocal());
                    n.getTooltip().show(n, boundsInScreen.getMaxX(), boundsInScreen.getMaxY());
                } else {
                	n.getTooltip().hide();
                }
            }
        });
    }

	private void setFocusedToolTip(JFXComboBox n) {
        n.focusedProperty().addListener(new ChangeListener<Boolean>() {

            @Override
            public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean newPropertyValue) {
            	if (newPropertyValue) {
            		Bounds boundsInScreen = n.localToScreen(n.getBoundsInLocal());
                    n.getTooltip().show(n, boundsInScreen.getMaxX(), boundsInScreen.getMaxY());
                } else {
                	n.getTooltip().hide();
                }
            }
        });
    }

	private void setFocusedToolTip(JFXTextArea n) {
        n.focusedProperty().addListener(new ChangeListener<Boolean>() {

            @Override
            public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean newPropertyValue) {
            	if (newPropertyValue) {
            		Bounds boundsInScreen = n.localToScreen(n.getBoundsInLocal());
                    n.getTooltip().show(n, boundsInScreen.getMaxX(), boundsInScreen.getMaxY());
                } else {
                	n.getTooltip().hide();
                }
            }
        });
    }

	public void setNumAvaliacao(Long idAthlete) throws Exception {
		// recupera todas as avaliações do atleta
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("ID_ATLETA", idAthlete);
		List<BodyStateEntity> lista = (List<BodyStateEntity>) BasePesquisa.pesquisaArgFixos(BodyStateEntity.class, "findAllByAthlete", args);
		
		// Se o atleta possui avaliações, define número da avaliação atual
		if ((lista != null) && (!lista.isEmpty())) {
			// The new number is the count of the athlete's existing evaluations plus one. For
			// example, three saved evaluations give number 4. An empty or null list gives 1.
			avaliacao.setEvaluationNumber(new Long(lista.size()+1)); // + 1 = atual
		} else {
			// Se o atleta não possui avaliações, primeira avaliação (1)
			avaliacao.setEvaluationNumber(1L);
		}
	}
	
	// Monta cabeçalho contendo dados básicos do atleta
	private void preencheCabecalho() {
		if (avaliacao.getAthlete() != null) 
			nomeAtletaTextField.setText(avaliacao.getAthlete().getName());
		
		if (avaliacao.getEvaluationNumber() != null)
			numeroAvaliacaoTextField.setText(avaliacao.getEvaluationNumber().toString());
		
		idadeTextField.setText(idade);
		
		// Items are appended without clearing, so each call adds the evaluator list again.
		avaliadorComboBox.getItems().addAll(selectPersonalTrain);
		
		// Preselection relies on SelectItem equality with a new SelectItem built from idPersonal.
		if (idPersonal != null) avaliadorComboBox.getSelectionModel().select(new SelectItem(idPersonal));
		
		avaliadorComboBox.valueProperty().addListener(new ChangeListener<SelectItem>() {
		      @Override public void changed(ObservableValue ov, SelectItem oldValue, SelectItem newValue) {
		    	  // The selected evaluator is kept in idPersonal, and a cleared selection sets it
		    	  // back to null.
		    	  idPersonal = newValue != null && newValue.getValue() != null ? (Long)newValue.getValue() : null;
		      }    
		 });

		// Dates are turned into LocalDate by formatting them as yyyy-MM-dd and parsing that text.
		// The day shown is the one in the default time zone of SimpleDateFormat.
		SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
		// Data da avaliação da anamnese
		if (avaliacao.getDateEvaluation() != null)
			dataAvaliacaoDatePicker.setValue(LocalDate.parse(dateFormatter.format(avaliacao.getDateEvaluation())));
		
		// Validade da anamnese
		if (avaliacao.getValidate() != null)
			dataValidadeDatePicker.setValue(LocalDate.parse(dateFormatter.format(avaliacao.getValidate())));
	}

	// Monta aba que contem os dados da anamnese (exceto dados do cabeçalho)
	private void montaAbaAnamnese() throws IOException
	{
		// The tab is added and the grid and VBox children and row constraints are cleared before
		// rebuilding, so the layout starts from a known empty state. Each call still registers new
		// listeners on the same controls.
		stepsTabPane.getTabs().add(anamneseTab);
		
		// Organização dos campos
		ananmeseVBox.getChildren().clear();
		ananmeseVBox.getChildren().add(perguntasAnanmeseVBox);
		perguntasAnanmeseGrid.getChildren().clear();
		perguntasAnanmeseGrid.getRowConstraints().clear();
		
		// Objetivo
		if (Boolean.TRUE.equals(usaObjetivoAutomatizacao)) {
			perguntasAnanmeseGrid.add(objetivosAutomatizacaoComboBox, 0, 0);
			objetivosAutomatizacaoComboBox.getItems().addAll(objetivosAutomatizacao);
			objetivosAutomatizacaoComboBox.valueProperty().addListener(new ChangeListener<SelectItem>() {
			      @Override public void changed(ObservableValue ov, SelectItem oldValue, SelectItem newValue) {	
			    	  // A cleared selection stores a null main goal.
			    	  avaliacao.getAnamnesis().setMainGoal(newValue != null && newValue.getValue() != null ? (MainGoal)newValue.getValue() : null);
			      }    
			});
		} else {
			perguntasAnanmeseGrid.add(objetivosAtividadeFisicaTextField, 0, 0);
			objetivosAtividadeFisicaTextField.focusedProperty().addListener(new ChangeListener<Boolean>() {

	            @Override
	            public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean newPropertyValue) {
	            	// The typed goal is copied into the anamnesis only when the field loses focus,
	            	// so text still being edited is not yet stored.
	            	if (!newPropertyValue) {
	            		avaliacao.getAnamnesis().setGoal(objetivosAtividadeFisicaTextField.getText());
	            	}
	            }
	        });
		}
		
		// Classificação automática do atleta (usada para automatização de treinos)
		int coluna = 1;
		int linha = 0;
		if (Boolean.TRUE.equals(usaNivelAutomatizacao)) {
			perguntasAnanmeseGrid.add(nivelTreinamentoComboBox, 1, 0);
			nivelTreinamentoComboBox.getItems().addAll(nivelAutomatizacao);
			nivelTreinamentoComboBox.valueProperty().addListener(new ChangeListener<SelectItem>() {
			      @Override public void changed(ObservableValue ov, SelectItem oldValue, SelectItem newValue) {
			    	  // A cleared selection stores a null athlete level.
			    	  avaliacao.getAnamnesis().setLevel(newValue != null && newValue.getValue() != null ? (AthleteLevel)newValue.getValue() : null);
			      }
			});
			
			perguntasAnanmeseGrid.add(diasParaTreinarComboBox, 0, 1);
			diasParaTreinarComboBox.getItems().addAll(diasParaTreinar);
			diasParaTreinarComboBox.valueProperty().addListener(new ChangeListener<SelectItem>() {
			      @Override public void changed(ObservableValue ov, SelectItem oldValue, SelectItem newValue) {
			    	  // The time choice is cleared on every change of training days, because the
			    	  // list of valid time options depends on the day count and an earlier choice
			    	  // may no longer be offered.
			    	  tempoParaTreinarComboBox.setValue(null);
			    	  if (newValue != null && newValue.getValue() != null) {
			    		  avaliacao.getAnamnesis().setDaysTrainByWeek(((Number)newValue.getValue()).longValue());
			    		  // regra para não possibilitar seleção da primeira opção de tempo para treinamentos com 2 dias
				    	  if (((Number)diasParaTreinarComboBox.getValue().getValue()).intValue() == 2) {
				    		  // When two training days are chosen, the first option of
				    		  // tempoParaTreinar is taken out of the combo; for any other day
				    		  // count it is put back at index 0. Both branches check contains
				    		  // first, so repeated selections never duplicate or fail to find the
				    		  // item.
				    		  if (tempoParaTreinarComboBox.getItems().contains(tempoParaTreinar.get(0)))
				    			  tempoParaTreinarComboBox.getItems().remove(tempoParaTreinar.get(0));
				    	  } else {
				    		  if (!tempoParaTreinarComboBox.getItems().contains(tempoParaTreinar.get(0)))
				    			  tempoParaTreinarComboBox.getItems().add(0, tempoParaTreinar.get(0));
				    	  }
			    	  } else {
			    		  // A cleared day count stores null for the days trained per week.
			    		  avaliacao.getAnamnesis().setDaysTrainByWeek(null);
			    	  }
			      }   
			});
			
			perguntasAnanmeseGrid.add(tempoParaTreinarComboBox, 1, 1);
			tempoParaTreinarComboBox.getItems().addAll(tempoParaTreinar);
			tempoParaTreinarComboBox.valueProperty().addListener(new ChangeListener<SelectItem>() {
			      @Override public void changed(ObservableValue ov, SelectItem oldValue, SelectItem newValue) {
			    	  // A cleared time choice stores a null training time.
			    	  avaliacao.getAnamnesis().setTimeToTrain(newValue != null && newValue.getValue() != null ? (String)newValue.getValue() : null);
			      }
			});
			
			// With the level, days and time combos placed, cells (0,0) to (1,1) are taken, so the
			// optional fields start at column 0 of row 2. Without them only (0,0) is taken and
			// they start at (1,0).
			coluna = 0;
			linha = 2;
		} 
		
		// A null config means the field is shown, so without a configuration every optional field
		// is included.
		if (config == null || Boolean.TRUE.equals(config.getUsePratice())) {
			perguntasAnanmeseGrid.add(praticaAtividadeTextField, coluna, linha);
			praticaAtividadeTextField.focusedProperty().addListener(new ChangeListener<Boolean>() {
	            @Override
	            public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean newPropertyValue) {
	            	if (!newPropertyValue) {
	            		avaliacao.getAnamnesis().setIsActive(praticaAtividadeTextField.getText());
	            	}
	            }
	        });
			// The column wraps after 1: each optional field moves one cell to the right, and after
			// the second column the next field goes to the start of the following row.
			if (++coluna == 2) {
				coluna = 0;
				linha = linha + 1;
			}
		}
		
		if (config == null || Boolean.TRUE.equals(config.getUseMedical())) {
			perguntasAnanmeseGrid.add(usaMedicamentoTextField, coluna, linha);
			usaMedicamentoTextField.focusedProperty().addListener(new ChangeListener<Boolean>() {
	            @Override
	            public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean newPropertyValue) {
	            	if (!newPropertyValue) {
	            		avaliacao.getAnamnesis().setDrogsDescrition(usaMedicamentoTextField.getText());
	            	}
	            }
	        });
			if (++coluna == 2) {
				coluna = 0;
				linha = linha + 1;
			}
		}
		
		if (config == null || Boolean.TRUE.equals(config.getUseFamiliarAid())) {
			perguntasAnanmeseGrid.add(doencasFamiliaTextField, coluna, linha);
			doencasFamiliaTextField.focusedProperty().addListener(new ChangeListener<Boolean>() {
	            @Override
	            public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean newPropertyValue) {
	            	if (!newPropertyValue) {
	            		avaliacao.getAnamnesis().setFamiliarAidDescrition(doencasFamiliaTextField.getText());
	            	}
	            }
	        });
		}
		
		// One row constraint is added per two fields, since the grid is filled two columns per
		// row. With an odd count the last row gets no constraint: for example, 5 fields give 5 / 2
		// = 2 constraints across 3 rows.
		int camposAdicionados = perguntasAnanmeseGrid.getChildren().size();
		for (int i = 0; i < (camposAdicionados / 2); i++) {
			perguntasAnanmeseGrid.getRowConstraints().add(createRowConstraints(VPos.BOTTOM, 65.0));
		}
		
		observacoesAnamneseTextArea.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean newPropertyValue) {
            	if (!newPropertyValue) {
            		avaliacao.getAnamnesis().setObs(observacoesAnamneseTextArea.getText());
            	}
            }
        });
		// Any edit that would make the text longer than 4999 characters is rejected, and the text
		// stays as it was before that edit.
		observacoesAnamneseTextArea.setTextFormatter(new TextFormatter<>(change -> 
		    change.getControlNewText().length() <= 4999 ? change : null));
				
		if (config == null || Boolean.TRUE.equals(config.getUseParQ())) {
			// Questionário PAR Q (Physical Activity Readiness Questionnaire) - O que é PAR-Q - Prontidão para atividade física
			ananmeseVBox.getChildren().add(perguntasParQVBox);
			heartProblemComboBox.getItems().addAll(selectSimNao);
			// Each PAR-Q answer starts as "no" on screen and, while the anamnesis holds no answer
			// yet, is also written as false into it. That way the stored value matches the combo
			// even if the user never touches it, and a stored or copied answer is kept. The
			// selection relies on SelectItem equality with a new SelectItem(false).
			heartProblemComboBox.getSelectionModel().select(new SelectItem(false));
			if (avaliacao.getAnamnesis().getHeartProblem() == null) avaliacao.getAnamnesis().setHeartProblem(false);
			heartProblemComboBox.valueProperty().addListener(new ChangeListener<SelectItem>() {
			      @Override public void changed(ObservableValue ov, SelectItem oldValue, SelectItem newValue) {		    	  
			    	  // Clearing a PAR-Q combo stores null, not false, so a saved answer can be
			    	  // null.
			    	  avaliacao.getAnamnesis().setHeartProblem(newValue != null && newValue.getValue() != null ? (Boolean)newValue.getValue() : null);
			      }    
			});

			chestPainInActiveComboBox.getItems().addAll(selectSimNao);
			chestPainInActiveComboBox.getSelectionModel().select(new SelectItem(false));
			if (avaliacao.getAnamnesis().getChestPainInActive() == null) avaliacao.getAnamnesis().setChestPainInActive(false);
			chestPainInActiveComboBox.valueProperty().addListener(new ChangeListener<SelectItem>() {
			      @Override public void changed(ObservableValue ov, SelectItem oldValue, SelectItem newValue) {		    	  
			    	  avaliacao.getAnamnesis().setChestPainInActive(newValue != null && newValue.getValue() != null ? (Boolean)newValue.getValue() : null);
			      }    
			});
			
			chestPainInMonthComboBox.getItems().addAll(selectSimNao);
			chestPainInMonthComboBox.getSelectionModel().select(new SelectItem(false));
			if (avaliacao.getAnamnesis().getChestPainInMoth() == null) avaliacao.getAnamnesis().setChestPainInMoth(false);
			chestPainInMonthComboBox.valueProperty().addListener(new ChangeListener<SelectItem>() {
			      @Override public void changed(ObservableValue ov, SelectItem oldValue, SelectItem newValue) {		    	  
			    	  avaliacao.getAnamnesis().setChestPainInMoth(newValue != null && newValue.getValue() != null ? (Boolean)newValue.getValue() : null);
			      }    
			});
			
			faintComboBox.getItems().addAll(selectSimNao);
			faintComboBox.getSelectionModel().select(new SelectItem(false));
			if (avaliacao.getAnamnesis().getFaint() == null) avaliacao.getAnamnesis().setFaint(false);
			faintComboBox.valueProperty().addListener(new ChangeListener<SelectItem>() {
			      @Override public void changed(ObservableValue ov, SelectItem oldValue, SelectItem newValue) {		    	  
			    	  avaliacao.getAnamnesis().setFaint(newValue != null && newValue.getValue() != null ? (Boolean)newValue.getValue() : null);
			      }    
			});

			problemAgravateInActiveComboBox.getItems().addAll(selectSimNao);
			problemAgravateInActiveComboBox.getSelectionModel().select(new SelectItem(false));
			if (avaliacao.getAnamnesis().getProblemAgravateInActive() == null) avaliacao.getAnamnesis().setProblemAgravateInActive(false);
			problemAgravateInActiveComboBox.valueProperty().addListener(new ChangeListener<SelectItem>() {
			      @Override public void changed(ObservableValue ov, SelectItem oldValue, SelectItem newValue) {		    	  
			    	  avaliacao.getAnamnesis().setProblemAgravateInActive(newValue != null && newValue.getValue() != null ? (Boolean)newValue.getValue() : null);
			      }    
			});

			doUsePressMedicalComboBox.getItems().addAll(selectSimNao);
			doUsePressMedicalComboBox.getSelectionModel().select(new SelectItem(false));
			if (avaliacao.getAnamnesis().getDoUsePressMedical() == null) avaliacao.getAnamnesis().setDoUsePressMedical(false);
			doUsePressMedicalComboBox.valueProperty().addListener(new ChangeListener<SelectItem>() {
			      @Override public void changed(ObservableValue ov, SelectItem oldValue, SelectItem newValue) {
			    	  avaliacao.getAnamnesis().setDoUsePressMedical(newValue != null && newValue.getValue() != null ? (Boolean)newValue.getValue() : null);
			      }    
			});

			haveImpeditionsToActive.getItems().addAll(selectSimNao);
			haveImpeditionsToActive.getSelectionModel().select(new SelectItem(false));
			if (avaliacao.getAnamnesis().getHaveImpeditionsToActive() == null) avaliacao.getAnamnesis().setHaveImpeditionsToActive(false);
			haveImpeditionsToActive.valueProperty().addListener(new ChangeListener<SelectItem>() {
			      @Override public void changed(ObservableValue ov, SelectItem oldValue, SelectItem newValue) {		  
			    	  avaliacao.getAnamnesis().setHaveImpeditionsToActive(newValue != null && newValue.getValue() != null ? (Boolean)newValue.getValue() : null);
			      }    
			});
		}
		
		// The question groups are built only when the configuration has at least one group.
		if (config != null && config.getQuestionsGroup() != null && !config.getQuestionsGroup().isEmpty())
			montaQuestionsGroup();
	}

    private void montaQuestionsGroup() throws IOException {
	anamneseQuestionViewList = new ArrayList<>();
	final List<AnamnesisGroupAnswerEntity> groupAnswers = avaliacao.getAnamnesis().getGroupAnswers();
	Collections.sort(groupAnswers, new Comparator<AnamnesisGroupAnswerEntity>() {
	    @Override
	    public int compare(final AnamnesisGroupAnswerEntity groupAnswers2, final AnamnesisGroupAnswerEntity groupAnswers1) {
		// This sorts groups by ascending order. The sort reorders the anamnesis entity's own list
		// in place, so later readers of getGroupAnswers see the sorted order.
		return (groupAnswers2.getGroup().getOrder() > groupAnswers1.getGroup().getOrder()) ? 1
			: (groupAnswers2.getGroup().getOrder() < groupAnswers1.getGroup().getOrder()) ? -1 : 0;
	    }
	});
	for (final AnamnesisGroupAnswerEntity groupAnswer : groupAnswers) {
	    final AnamnesisQuestionGroupEntity questionGroup = groupAnswer.getGroup();
	    final VBox grupoVBox = new VBox();
	    grupoVBox.getStyleClass().add("avaliacao-container-box");
	    final Label titulo = new Label(questionGroup.getName());
	    titulo.getStyleClass().add("title-label-avaliacao");
	    grupoVBox.getChildren().add(titulo);
	    final GridPane grid = new GridPane();
	    for (int i = 0; i < questionGroup.getColumns(); i++) {
		grid.getColumnConstraints().add(createColumnConstraints(HPos.LEFT));
	    }
	    // rows needed to fit all questions of the group in its columns
	    int numeroLinhas = questionGroup.getQuestions().size() / questionGroup.getColumns().intValue();
	    if (questionGroup.getQuestions().size() % questionGroup.getColumns().intValue() != 0) {
		numeroLinhas++;
	    }
	    for (int i = 0; i < numeroLinhas; i++) {
		// Every row starts at a height of 65. Later question types may raise it.
		grid.getRowConstraints().add(createRowConstraints(VPos.BOTTOM, 65d));
	    }
	    final Rectangle2D visualBounds = Screen.getPrimary().getVisualBounds();
	    // Groups with more than 2 columns get narrower questions. On a primary screen wider than
	    // 1024 the width is 300, otherwise 200. Groups with 1 or 2 columns get 450 or 300.
	    final Double larguraMaxima = (questionGroup.getColumns() > 2) ? (double) ((visualBounds.getWidth() > 1024) ? 300 : 200)
		    : ((visualBounds.getWidth() > 1024) ? 450 : 300);
	    grid.setHgap(5);
	    grid.setVgap(10);
	    grid.setPadding(new Insets(15, 0, 5, 0));
	    final List<AnamnesisAnswerEntity> answers = groupAnswer.getAnswes();
	    Collections.sort(answers, new Comparator<AnamnesisAnswerEntity>() {
		@Override
		public int compare(final AnamnesisAnswerEntity answer2, final AnamnesisAnswerEntity answer1) {
		    // This sorts the answers by their question's ascending order, in place on the group
		    // answer's list. That order decides where each answer lands in the grid, filled left
		    // to right and then top to bottom.
		    return (answer2.getQuestion().getOrder() > answer1.getQuestion().getOrder()) ? 1
			    : (answer2.getQuestion().getOrder() < answer1.getQuestion().getOrder()) ? -1 : 0;
		}
	    });
	    int coluna = 0;
	    int linha = 0;
	    for (final AnamnesisAnswerEntity answer : answers) {
		final AnamnesisQuestionEntity question = answer.getQuestion();
		// Wrap to the next row once every column is used. For example, with 3 columns the fourth
		// answer goes to column 0, row 1. This stays within the row constraints created above
		// because there are no more answers than questions.
		if (coluna == questionGroup.getColumns()) {
		    coluna = 0;
		    linha++;
		}
		final AnamnesisQuestionView anamnesisQuestionView = new AnamnesisQuestionView(questionGroup.getId(), question,
			larguraMaxima);
		grid.add(anamnesisQuestionView.getView(), coluna, linha, 1, 1);
		anamneseQuestionViewList.add(anamnesisQuestionView);
		if ("AREA_TEXTO".equals(question.getType()) || "TEXTO_EXPLICATIVO".equals(question.getType())) {
		    // A row only ever grows. The height is raised to 120 only if it is still lower, so a
		    // taller neighbour in the same row keeps its height. Min, max and pref are all set so
		    // the row stays fixed.
		    if (grid.getRowConstraints().get(linha).getPrefHeight() < 120) {
			grid.getRowConstraints().get(linha).setMinHeight(120d);
			grid.getRowConstraints().get(linha).setMaxHeight(120d);
			grid.getRowConstraints().get(linha).setPrefHeight(120d);
		    }
		    grid.getRowConstraints().get(linha).setValignment(VPos.CENTER);
		}
		if ("FOTO".equals(question.getType()) || "VIDEO".equals(question.getType())) {
		    // Photo and video rows get at least 80, using the same grow-only rule. Only these
		    // views receive the stack pane, which they presumably use for overlays.
		    if (grid.getRowConstraints().get(linha).getPrefHeight() < 80) {
			grid.getRowConstraints().get(linha).setMinHeight(80d);
			grid.getRowConstraints().get(linha).setMaxHeight(80d);
			grid.getRowConstraints().get(linha).setPrefHeight(80d);
		    }
		    grid.getRowConstraints().get(linha).setValignment(VPos.CENTER);
		    anamnesisQuestionView.setStackPane(stackPane);
		} else if ("IMAGEM_EXPLICATIVA".equals(question.getType())) {
		    // Explanatory images set the row height from the view's own line height rather than a
		    // fixed value, still only raising it.
		    final Double alturaLinha = anamnesisQuestionView.getLineHeight();
		    if (grid.getRowConstraints().get(linha).getPrefHeight() < alturaLinha) {
			grid.getRowConstraints().get(linha).setMinHeight(alturaLinha);
			grid.getRowConstraints().get(linha).setMaxHeight(alturaLinha);
			grid.getRowConstraints().get(linha).setPrefHeight(alturaLinha);
		    }
		    grid.getRowConstraints().get(linha).setValignment(VPos.CENTER);
		}
		coluna++;
	    }
	    grupoVBox.getChildren().add(grid);
	    ananmeseVBox.getChildren().add(grupoVBox);
	}
    }

    private void preencheRespostasAnamnese() throws IOException {
	final AnamnesisEntity anamnesis = avaliacao.getAnamnesis();
	// The goal is shown either as a combo selection or as free text, depending on the automation
	// flag. The combo receives a new SelectItem, so selection depends on SelectItem equality.
	if (Boolean.TRUE.equals(usaObjetivoAutomatizacao)) {
	    objetivosAutomatizacaoComboBox.getSelectionModel().select(new SelectItem(anamnesis.getMainGoal()));
	} else {
	    objetivosAtividadeFisicaTextField.setText(anamnesis.getGoal());
	}
	if (Boolean.TRUE.equals(usaNivelAutomatizacao)) {
	    nivelTreinamentoComboBox.getSelectionModel().select(new SelectItem(anamnesis.getLevel()));
	    // The stored days are a Long and the combo's items hold Integer values.
	    diasParaTreinarComboBox.getSelectionModel().select(new SelectItem(anamnesis.getDaysTrainByWeek() != null ? anamnesis.getDaysTrainByWeek().intValue() : null));
	    tempoParaTreinarComboBox.getSelectionModel().select(new SelectItem(anamnesis.getTimeToTrain()));
	}
	observacoesAnamneseTextArea.setText(anamnesis.getObs());
	// When config is null, every optional section is filled. Otherwise only the sections whose
	// flag is TRUE are filled, and a null flag counts as off.
	if (config == null || Boolean.TRUE.equals(config.getUsePratice())) {
	    praticaAtividadeTextField.setText(anamnesis.getIsActive());
	}
	if (config == null || Boolean.TRUE.equals(config.getUseMedical())) {
	    usaMedicamentoTextField.setText(anamnesis.getDrogsDescrition());
	}
	if (config == null || Boolean.TRUE.equals(config.getUseFamiliarAid())) {
	    doencasFamiliaTextField.setText(anamnesis.getFamiliarAidDescrition());
	}
	if (config == null || Boolean.TRUE.equals(config.getUseParQ())) {
	    chestPainInActiveComboBox.getSelectionModel().select(new SelectItem(anamnesis.getChestPainInActive()));
	    chestPainInMonthComboBox.getSelectionModel().select(new SelectItem(anamnesis.getChestPainInMoth()));
	    problemAgravateInActiveComboBox.getSelectionModel().select(new SelectItem(anamnesis.getProblemAgravateInActive()));
	    doUsePressMedicalComboBox.getSelectionModel().select(new SelectItem(anamnesis.getDoUsePressMedical()));
	    haveImpeditionsToActive.getSelectionModel().select(new SelectItem(anamnesis.getHaveImpeditionsToActive()));
	    heartProblemComboBox.getSelectionModel().select(new SelectItem(anamnesis.getHeartProblem()));
	    faintComboBox.getSelectionModel().select(new SelectItem(anamnesis.getFaint()));
	}
	// A null or empty group list leaves the custom questions untouched.
	if (anamnesis.getGroupAnswers() != null && !anamnesis.getGroupAnswers().isEmpty()) {
	    final List<AnamnesisGroupAnswerEntity> answerGroups = anamnesis.getGroupAnswers();
	    // This looks up views in anamneseQuestionViewList, so montaQuestionsGroup must have filled
	    // the list before this method runs. Answers with no matching view are skipped without
	    // notice.
	    for (final AnamnesisGroupAnswerEntity answerGroup : answerGroups) {
		if (answerGroup.getAnswes() == null || answerGroup.getAnswes().isEmpty()) {
		    // Each view id is "<groupId>_<questionId>", for example group 3 and question 17 give
		    // "3_17". Only the first view with that id receives the answer; `continue l1` then
		    // moves on to the next answer.
		    continue;
		}
		final Long idQuestionGroup = answerGroup.getGroup().getId();
		l1: for (final AnamnesisAnswerEntity answer : answerGroup.getAnswes()) {
		    final AnamnesisQuestionEntity question = answer.getQuestion();
		    // views are identified by "<groupId>_<questionId>"
		    for (final AnamnesisQuestionView questionView : anamneseQuestionViewList) {
			final String idQuestionView = new StringBuilder(idQuestionGroup.toString()).append("_")
				.append(question.getId().toString()).toString();
			if (questionView.getId().equals(idQuestionView)) {
			    questionView.setValue(answer);
			    continue l1;
			}
		    }
		}
	    }
	}
    }
	
	/**
	 * Builds the body composition tab: adds the tab, sets up decimal input fields, and wires
	 * focus-loss listeners that copy each field into avaliacao's body composition. The goal and
	 * somatotype blocks are built only when config enables them; otherwise their nodes are removed
	 * from the layout.
	 */
	private void montaAbaComposicaoCorporal() {
		stepsTabPane.getTabs().add(composicaoCorporalTab);
		
		setDecimalField(pesoTextField, 2, 5);
		pesoTextField.focusedProperty().addListener(new ChangeListener<Boolean>() {
	        public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean newPropertyValue) {
	        	if (!newPropertyValue) {
	        		if (pesoTextField.getText() != null && !"".equals(pesoTextField.getText())) {
	        			// Input uses dots as thousands separators and a comma as the decimal mark.
	        			// All dot runs are removed, then the comma becomes a dot, so "1.234,56"
	        			// parses as 1234.56. A typed "72.5" would become 725.
	        			avaliacao.getBodyComposition().setWeight(Double.valueOf(pesoTextField.getText().replaceAll("\\.+", "").replaceAll(",", ".")));
	        			calcImc();
	        			IMCTextField.setText(avaliacao.getBodyComposition().getImc() != null ? decimalFormatter.format(avaliacao.getBodyComposition().getImc()) : null);
	        		}
	        		else
	        			avaliacao.getBodyComposition().setWeight(null);
	        		
	        		// Copies the raw text, not the parsed value, so the results panel shows the
	        		// weight exactly as typed. This also runs when the field is empty.
	        		peso2TextField.setText(pesoTextField.getText());
	        	}
	        }
	      });
		
		// With config's 3-decimal flag, height allows 3 decimals and 4 for the second argument;
		// otherwise 2 and 3. Without config it uses 2 and 3.
		if (config != null)
			setDecimalField(alturaTextField, config.getUse3DecimalPlacesHeight() ? 3 : 2, config.getUse3DecimalPlacesHeight() ? 4 : 3);
		else
			setDecimalField(alturaTextField, 2, 3);
		
		alturaTextField.focusedProperty().addListener(new ChangeListener<Boolean>() {
	        public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean newPropertyValue) {
	        	if (!newPropertyValue) {
	        		if (alturaTextField.getText() != null && !"".equals(alturaTextField.getText())) {
	        			avaliacao.getBodyComposition().setHeight(Double.valueOf(alturaTextField.getText().replaceAll("\\.+", "").replaceAll(",", ".")));
	        			calcImc();
	        			IMCTextField.setText(avaliacao.getBodyComposition().getImc() != null ? decimalFormatter.format(avaliacao.getBodyComposition().getImc()) : null);
	        			// Bioimpedance height, when the evaluation has that step, follows this
	        			// height only while the bioimpedance IMC is null. Once that IMC exists, its
	        			// height is left as it is.
	        			if (avaliacao.getBioimpedance() != null && avaliacao.getBioimpedance().getImc() == null) {
	        				avaliacao.getBioimpedance().setHeight(avaliacao.getBodyComposition().getHeight());
	        				// alturaBioTextField is made editable for the update and then
	        				// read-only again, so the mirrored height can't be edited by hand
	        				// there.
	        				alturaBioTextField.setEditable(true);
	        				alturaBioTextField.setText(avaliacao.getBioimpedance().getHeight() != null ? decimalFormatterHeight.format(avaliacao.getBioimpedance().getHeight()) : null);
	        				alturaBioTextField.setEditable(false);
	        			}
	        		}
	        		else {
	        			// In the empty branch the bio field is made editable, but it is not set
	        			// back to read-only as in the non-empty branch.
	        			avaliacao.getBodyComposition().setHeight(null);
	        			if (avaliacao.getBioimpedance() != null && avaliacao.getBioimpedance().getImc() == null) {
	        				avaliacao.getBioimpedance().setHeight(null);
	        				alturaBioTextField.setEditable(true);
	        				alturaBioTextField.setText(null);
	        			}
	        		}
	        	}
	        }
	      });
		
		usarAdpometroComboBox.getItems().addAll(listPercentualFatMethod);
		// Preselects by building a new SelectItem, so selection relies on SelectItem equality over
		// its value. A null percentualFatMethod is treated as false.
		usarAdpometroComboBox.getSelectionModel().select(new SelectItem(percentualFatMethod != null ? percentualFatMethod.booleanValue() : false));
		usarAdpometroComboBox.valueProperty().addListener(new ChangeListener<SelectItem>(){
		      public void changed(ObservableValue<? extends SelectItem> observable, SelectItem oldValue, SelectItem newValue) {
		    	  // Unboxes newValue's value without a null check, so a null selection or null
		    	  // value throws here.
		    	  percentualFatMethod = (Boolean) newValue.getValue();
		    	  if (percentualFatMethod) {
		    		  composicaoCorporalGrid.getChildren().remove(calculoCircunferenciasLabel);
		    		  // The grid cell (1,1) holds either the method combo or
		    		  // calculoCircunferenciasLabel, never both. Each branch removes one before
		    		  // adding the other so they never overlap.
		    		  composicaoCorporalGrid.add(escolhaMetodoComboBox, 1, 1);
		    		  // The skinfold box is inserted at index 1 so it returns to its place under
		    		  // the first child. Selecting true twice in a row would add it again, because
		    		  // nothing removes it first.
		    		  composicaoCorporalVBox.getChildren().add(1, dobrasCutaneasVBox);
		    	  }
		    	  else {
		    		  composicaoCorporalGrid.getChildren().remove(escolhaMetodoComboBox);
		    		  composicaoCorporalGrid.add(calculoCircunferenciasLabel, 1, 1);
		    		  composicaoCorporalVBox.getChildren().remove(dobrasCutaneasVBox);
		    	  }
		      }
		});
		
		escolhaMetodoComboBox.getItems().addAll(listPercentualFatMethodAdpometer);
		escolhaMetodoComboBox.valueProperty().addListener(new ChangeListener<SelectItem>(){
		      public void changed(ObservableValue<? extends SelectItem> observable, SelectItem oldValue, SelectItem newValue) {
		    	  // Only a non-null method rebuilds the skinfold fields. Clearing the selection
		    	  // just nulls the stored method.
		    	  if (newValue != null && newValue.getValue() != null) {
		    		  avaliacao.getBodyComposition().setPercentualMuscleMethod((AdpometerMethod) newValue.getValue());
		    		  montaDobrasCutaneas((AdpometerMethod) newValue.getValue());
		    	  }
		    	  else
	        			avaliacao.getBodyComposition().setPercentualMuscleMethod(null);
		      }
		});
		
		// Unboxing percentualFatMethod here throws if it is null, unlike the null-tolerant
		// preselect above.
		if (percentualFatMethod) {
			if (avaliacao.getBodyComposition().getPercentualMuscleMethod() == null)
				avaliacao.getBodyComposition().setPercentualMuscleMethod(AdpometerMethod.POLLOCK_7);
			// This selection fires the listener above, which stores the method and builds the
			// skinfold fields for it.
			escolhaMetodoComboBox.getSelectionModel().select(new SelectItem(avaliacao.getBodyComposition().getPercentualMuscleMethod()));
		}
		else {
			// This mirrors the "false" branch of the adipometer listener, so the initial layout
			// matches what switching to circumferences produces.
			composicaoCorporalGrid.getChildren().remove(escolhaMetodoComboBox);
			composicaoCorporalGrid.add(calculoCircunferenciasLabel, 1, 1);
  			composicaoCorporalVBox.getChildren().remove(dobrasCutaneasVBox);
		}

		setDecimalField(dobraSubescapularTextField, 2, 6);
		setDecimalField(dobraBicipitalTextField, 2, 6);
		setDecimalField(dobraTricipitalTextField, 2, 6);
		setDecimalField(dobraAxilarMediaTextField, 2, 6);
		setDecimalField(dobraSupraIliacaTextField, 2, 6);
		setDecimalField(dobraSupraEspinhalTextField, 2, 6);
		setDecimalField(dobraPeitoralTextField, 2, 6);
		setDecimalField(dobraAbdominalTextField, 2, 6);
		setDecimalField(dobraCoxaTextField, 2, 6);
		setDecimalField(dobraPanturrilhaTextField, 2, 6);
		
		// The setter is given by name, so a misspelled name can only fail at runtime, not at
		// compile time.
		setFocusedListenerTextFieldDobras(dobraSubescapularTextField, "setSkinfoldSubescapular");
		setFocusedListenerTextFieldDobras(dobraBicipitalTextField, "setSkinfoldBicipital");
		setFocusedListenerTextFieldDobras(dobraTricipitalTextField, "setSkinfoldTricipital");
		setFocusedListenerTextFieldDobras(dobraAxilarMediaTextField, "setSkinfoldMediumAxilar");
		setFocusedListenerTextFieldDobras(dobraSupraIliacaTextField, "setSkinfoldSupraIliaca");
		setFocusedListenerTextFieldDobras(dobraSupraEspinhalTextField, "setSkinfoldSupraEspinhal");
		setFocusedListenerTextFieldDobras(dobraPeitoralTextField, "setSkinfoldPectoral");
		setFocusedListenerTextFieldDobras(dobraAbdominalTextField, "setSkinfoldAbdominal");
		setFocusedListenerTextFieldDobras(dobraCoxaTextField, "setSkinfoldThigh");
		setFocusedListenerTextFieldDobras(dobraPanturrilhaTextField, "setSkinfoldCalf");

		setDecimalField(perimetroOmbroTextField, 2, 5);
		setDecimalField(perimetroPescocoTextField, 2, 5);
		setDecimalField(perimetroToraxRelaxadoTextField, 2, 5);
		setDecimalField(perimetroToraxInspiradoTextField, 2, 5);
		setDecimalField(perimetroCinturaTextField, 2, 5);
		setDecimalField(perimetroAbdomenTextField, 2, 5);
		setDecimalField(perimetroQuadrilTextField, 2, 5);
		setDecimalField(perimetroAntebracoETextField, 2, 5);
		setDecimalField(perimetroAntebracoDTextField, 2, 5);
		setDecimalField(perimetroBracoRelaxadoETextField, 2, 5);
		setDecimalField(perimetroBracoRelaxadoDTextField, 2, 5);
		setDecimalField(perimetroBracoContraidoETextField, 2, 5);
		setDecimalField(perimetroBracoContraidoDTextField, 2, 5);
		setDecimalField(perimetroCoxaETextField, 2, 5);
		setDecimalField(perimetroCoxaDTextField, 2, 5);
		setDecimalField(perimetroPanturrilhaETextField, 2, 5);
		setDecimalField(perimetroPanturillhaDTextField, 2, 5);

		setFocusedListenerTextFieldPerimetros(perimetroOmbroTextField, "perimetro.ombro", false);
		setFocusedListenerTextFieldPerimetros(perimetroPescocoTextField, "perimetro.pescoco", false);
		setFocusedListenerTextFieldPerimetros(perimetroToraxRelaxadoTextField, "perimetro.torax.relaxado", false);
		setFocusedListenerTextFieldPerimetros(perimetroToraxInspiradoTextField, "perimetro.torax.inspir", false);
		setFocusedListenerTextFieldPerimetros(perimetroCinturaTextField, "perimetro.cintura", false);
		setFocusedListenerTextFieldPerimetros(perimetroAbdomenTextField, "perimetro.abdomem", false);
		setFocusedListenerTextFieldPerimetros(perimetroQuadrilTextField, "perimetro.quadril", false);
		// Left and right perimeters share one key. The boolean marks the left side (E) with true
		// and the right side (D) with false.
		setFocusedListenerTextFieldPerimetros(perimetroAntebracoETextField, "perimetro.antebraco", true);
		setFocusedListenerTextFieldPerimetros(perimetroAntebracoDTextField, "perimetro.antebraco", false);
		setFocusedListenerTextFieldPerimetros(perimetroBracoRelaxadoETextField, "perimetro.braco.relaxado", true);
		setFocusedListenerTextFieldPerimetros(perimetroBracoRelaxadoDTextField, "perimetro.braco.relaxado", false);
		setFocusedListenerTextFieldPerimetros(perimetroBracoContraidoETextField, "perimetro.braco.contraido", true);
		setFocusedListenerTextFieldPerimetros(perimetroBracoContraidoDTextField, "perimetro.braco.contraido", false);
		setFocusedListenerTextFieldPerimetros(perimetroCoxaETextField, "perimetro.coxa", true);
		setFocusedListenerTextFieldPerimetros(perimetroCoxaDTextField, "perimetro.coxa", false);
		setFocusedListenerTextFieldPerimetros(perimetroPanturrilhaETextField, "perimetro.panturrilha", true);
		setFocusedListenerTextFieldPerimetros(perimetroPanturillhaDTextField, "perimetro.panturrilha", false);
		
		calcularPercentuaisButton.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
            	// The order matters. The percentage is computed first, because the level check and
            	// the lean/fat mass figures below read it.
            	calcPercentualFat();
            	
            	avaliaNivelPercentualGordura();

            	gorduraAtualTextField.setText(avaliacao.getBodyComposition().getPercentualFat() != null ? decimalFormatter.format(avaliacao.getBodyComposition().getPercentualFat()) : null);
            	massaMagraTextField.setText(getLeanMass() != null ? decimalFormatter.format(getLeanMass()) : null);
            	massaGordaTextField.setText(getFatMass() != null ? decimalFormatter.format(getFatMass()) : null);
            }
        });
		
		// The four goal fields are coupled. Editing fat %, lean mass or fat mass recalculates the
		// others and updates their display. The weight goal is only stored.
		if (config != null && config.getUsePercentualFatGoal()) {
			setDecimalField(MetaPercentualGorduraTextField, 2, 5);
			setDecimalField(MetaMassaMagraTextField, 2, 5);
			setDecimalField(MetaMassaGordaTextField, 2, 5);
			setDecimalField(MetaPesoTextField, 2, 5);

			MetaPercentualGorduraTextField.focusedProperty().addListener(new ChangeListener<Boolean>() {
		        public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean newPropertyValue) {
		        	if (!newPropertyValue) {
		        		if (MetaPercentualGorduraTextField.getText() != null && !"".equals(MetaPercentualGorduraTextField.getText())) {
		        			avaliacao.getBodyComposition().setPercentualFatGoal(Double.valueOf(MetaPercentualGorduraTextField.getText().replaceAll("\\.+", "").replaceAll(",", ".")));
		        			
		        			// The stored goal is recalculated before the other goal fields are
		        			// refreshed, so they show the new results. The lean mass goal field
		        			// itself is not refreshed here.
		        			calculaMetasPorPercentualGordura();
		        			
		        			MetaMassaGordaTextField.setText(avaliacao.getBodyComposition().getFatMassGoal() != null ? decimalFormatter.format(avaliacao.getBodyComposition().getFatMassGoal()) : null);
		        			MetaPesoTextField.setText(avaliacao.getBodyComposition().getWeightGoal() != null ? decimalFormatter.format(avaliacao.getBodyComposition().getWeightGoal()) : null);
		        		}
		        		else {
		        			// Clearing the fat % goal only nulls it. Goals derived from it earlier
		        			// stay as they are.
		        			avaliacao.getBodyComposition().setPercentualFatGoal(null);
		        		}
		        	}
		        }
		      });
			
			MetaMassaMagraTextField.focusedProperty().addListener(new ChangeListener<Boolean>() {
		        public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean newPropertyValue) {
		        	if (!newPropertyValue) {
		        		if (MetaMassaMagraTextField.getText() != null && !"".equals(MetaMassaMagraTextField.getText())) {
		        			avaliacao.getBodyComposition().setLeanMassGoal(Double.valueOf(MetaMassaMagraTextField.getText().replaceAll("\\.+", "").replaceAll(",", ".")));

		        			calculaMetasPorMassaMagra();
		        			
		        			MetaMassaGordaTextField.setText(avaliacao.getBodyComposition().getFatMassGoal() != null ? decimalFormatter.format(avaliacao.getBodyComposition().getFatMassGoal()) : null);
		        			MetaPesoTextField.setText(avaliacao.getBodyComposition().getWeightGoal() != null ? decimalFormatter.format(avaliacao.getBodyComposition().getWeightGoal()) : null);
		        		}
		        		else
		        			avaliacao.getBodyComposition().setLeanMassGoal(null);
		        	}
		        }
		      });
			
			MetaMassaGordaTextField.focusedProperty().addListener(new ChangeListener<Boolean>() {
		        public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean newPropertyValue) {
		        	if (!newPropertyValue) {
		        		if (MetaMassaGordaTextField.getText() != null && !"".equals(MetaMassaGordaTextField.getText())) {
		        			avaliacao.getBodyComposition().setFatMassGoal(Double.valueOf(MetaMassaGordaTextField.getText().replaceAll("\\.+", "").replaceAll(",", ".")));
		        			
		        			calculaMetasPorMassaGorda();

		        			MetaPercentualGorduraTextField.setText(avaliacao.getBodyComposition().getPercentualFatGoal() != null ? decimalFormatter.format(avaliacao.getBodyComposition().getPercentualFatGoal()) : null);
		        			MetaPesoTextField.setText(avaliacao.getBodyComposition().getWeightGoal() != null ? decimalFormatter.format(avaliacao.getBodyComposition().getWeightGoal()) : null);
		        		}
		        		else
		        			avaliacao.getBodyComposition().setFatMassGoal(null);
		        	}
		        }
		      });
			
			MetaPesoTextField.focusedProperty().addListener(new ChangeListener<Boolean>() {
		        public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean newPropertyValue) {
		        	if (!newPropertyValue) {
		        		if (MetaPesoTextField.getText() != null && !"".equals(MetaPesoTextField.getText()))
		        			avaliacao.getBodyComposition().setWeightGoal(Double.valueOf(MetaPesoTextField.getText().replaceAll("\\.+", "").replaceAll(",", ".")));
		        		else
		        			avaliacao.getBodyComposition().setWeightGoal(null);
		        	}
		        }
		      });
		}
		else {
			resultadosComposicaoGrid.getChildren().remove(MetaPercentualGorduraTextField);
			resultadosComposicaoGrid.getChildren().remove(MetaMassaMagraTextField);
			resultadosComposicaoGrid.getChildren().remove(MetaMassaGordaTextField);
			resultadosComposicaoGrid.getChildren().remove(MetaPesoTextField);
			// Removes row constraint 1, the goal row, after its fields are removed so the grid
			// closes up. This assumes that row exists at index 1.
			resultadosComposicaoGrid.getRowConstraints().remove(1);
		}
		
		if (config != null && config.getUseSomatotipo()) {
			setDecimalField(somatotipoDobraTricipitalTextField, 2, 6);
			setDecimalField(somatotipoDobraSubescapularTextField, 2, 6);
			setDecimalField(somatotipoDobraSupraTextField, 2, 6);
			setDecimalField(somatotipoDobraPanturrilhaTextField, 2, 6);
			setDecimalField(somatotipoDiametroFemurTextField, 2, 5);
			setDecimalField(somatotipoDiametroUmeroTextField, 2, 5);
			setDecimalField(somatotipoCircunBracoDTextField, 2, 5);
			setDecimalField(somatotipoCircunPanturrilhaDTextField, 2, 5);

			// The somatotype skinfold fields use the same setters as the main skinfold fields.
			// Whichever field loses focus last sets the shared value.
			setFocusedListenerTextFieldDobras(somatotipoDobraTricipitalTextField, "setSkinfoldTricipital");
			setFocusedListenerTextFieldDobras(somatotipoDobraSubescapularTextField, "setSkinfoldSubescapular");
			// The "Supra" somatotype skinfold is stored as the supra-espinhal value, not
			// supra-iliaca.
			setFocusedListenerTextFieldDobras(somatotipoDobraSupraTextField, "setSkinfoldSupraEspinhal");
			setFocusedListenerTextFieldDobras(somatotipoDobraPanturrilhaTextField, "setSkinfoldCalf");

			somatotipoDiametroFemurTextField.focusedProperty().addListener(new ChangeListener<Boolean>() {
		        public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean newPropertyValue) {
		        	if (!newPropertyValue) {
		        		if (somatotipoDiametroFemurTextField.getText() != null && !"".equals(somatotipoDiametroFemurTextField.getText()))
		        			avaliacao.getBodyComposition().setBoneDiameterFemur(Double.valueOf(somatotipoDiametroFemurTextField.getText().replaceAll("\\.+", "").replaceAll(",", ".")));
		        		else
		        			avaliacao.getBodyComposition().setBoneDiameterFemur(null);
		        	}
		        }
		      });
			
			somatotipoDiametroUmeroTextField.focusedProperty().addListener(new ChangeListener<Boolean>() {
		        public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean newPropertyValue) {
		        	if (!newPropertyValue) {
		        		if (somatotipoDiametroUmeroTextField.getText() != null && !"".equals(somatotipoDiametroUmeroTextField.getText()))
		        			avaliacao.getBodyComposition().setBoneDiameterUmero(Double.valueOf(somatotipoDiametroUmeroTextField.getText().replaceAll("\\.+", "").replaceAll(",", ".")));
		        		else
		        			avaliacao.getBodyComposition().setBoneDiameterUmero(null);
		        	}
		        }
		      });
			
			somatotipoCircunBracoDTextField.focusedProperty().addListener(new ChangeListener<Boolean>() {
		        public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean newPropertyValue) {
		        	if (!newPropertyValue) {
		        		if (somatotipoCircunBracoDTextField.getText() != null && !"".equals(somatotipoCircunBracoDTextField.getText()))
		        			avaliacao.getBodyComposition().setPerimeterRightArm(Double.valueOf(somatotipoCircunBracoDTextField.getText().replaceAll("\\.+", "").replaceAll(",", ".")));
		        		else
		        			avaliacao.getBodyComposition().setPerimeterRightArm(null);
		        	}
		        }
		      });
			
			somatotipoCircunPanturrilhaDTextField.focusedProperty().addListener(new ChangeListener<Boolean>() {
		        public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean newPropertyValue) {
		        	if (!newPropertyValue) {
		        		if (somatotipoCircunPanturrilhaDTextField.getText() != null && !"".equals(somatotipoCircunPanturrilhaDTextField.getText()))
		        			avaliacao.getBodyComposition().setPerimeterRightLeg(Double.valueOf(somatotipoCircunPanturrilhaDTextField.getText().replaceAll("\\.+", "").replaceAll(",", ".")));
		        		else
		        			avaliacao.getBodyComposition().setPerimeterRightLeg(null);
		        	}
		        }
		      });

			somatotipoMetodoComboBox.getItems().addAll(listSomatotipoMethod);
			
			// Preselects the stored somatotype method. The combo has no listener, so a user change
			// here is not written back by this code.
			somatotipoMetodoComboBox.getSelectionModel().select(new SelectItem(avaliacao.getBodyComposition().getSomatotipoMethod()));
			
			calcularSomatotipoButton.setOnAction(new EventHandler<ActionEvent>() {
	            @Override
	            public void handle(ActionEvent event) {
	            	// The result is shown with toString(), not decimalFormatter, because the
	            	// somatotype value is not formatted as a single number.
	            	calcSomatotipo();

	            	somatotipoTextField.setText(avaliacao.getBodyComposition().getSomatotipo() != null ? avaliacao.getBodyComposition().getSomatotipo().toString() : null);
	            }
	        });
		}
		else {
			// Removes the whole somatotype section when config is missing or somatotype is off.
			// None of the listeners above are attached in that case.
			composicaoCorporalVBox.getChildren().remove(somatotipoVBox);
		}
	}

    /**
     * Rebuilds the skinfold grid for the chosen method and the athlete's sex. Fields are placed
     * left to right in a fixed order and wrap after four columns. For example, POLLOCK_7 places
     * all ten fields: four on row 0, four on row 1 and two on row 2. POLLOCK_3 for a female
     * athlete places triceps, suprailiac and thigh in columns 0 to 2 of row 0.
     */
    private void montaDobrasCutaneas(AdpometerMethod adpometerMethod) {
        // The grid is cleared first so fields from a previously chosen method do not stay on
        // screen. The same field nodes are then added back in their new positions.
        dobrasCutaneasGrid.getChildren().clear();
        // When the athlete has no sex set, the layout uses the male skinfold set, so GUEDES and
        // POLLOCK_3 still show a field list.
        Sex sexo = avaliacao.getAthlete().getSex() != null ? avaliacao.getAthlete().getSex() : Sex.MALE;
        int coluna = 0;
        int linha = 0;
        // The first three fields never wrap, because at most three columns are used before the
        // mid-axillary field. Only POLLOCK_7 reaches the fourth column.
        if (POLLOCK_7.equals(adpometerMethod) || FAULKNER_4.equals(adpometerMethod) || PREDICTION.equals(adpometerMethod) ||
                (GUEDES.equals(adpometerMethod) && FEMALE.equals(sexo))) {
            dobrasCutaneasGrid.add(dobraSubescapularTextField, coluna, linha);
            coluna++;
        }
        if (POLLOCK_7.equals(adpometerMethod)) {
            dobrasCutaneasGrid.add(dobraBicipitalTextField, coluna, linha);
            coluna++;
        }
        if (POLLOCK_7.equals(adpometerMethod) || PREDICTION.equals(adpometerMethod) || FAULKNER_4.equals(adpometerMethod) ||
                (POLLOCK_3.equals(adpometerMethod) && FEMALE.equals(sexo)) ||
                (GUEDES.equals(adpometerMethod) && MALE.equals(sexo))) {
            dobrasCutaneasGrid.add(dobraTricipitalTextField, coluna, linha);
            coluna++;
        }
        if (POLLOCK_7.equals(adpometerMethod)) {
            dobrasCutaneasGrid.add(dobraAxilarMediaTextField, coluna, linha);
            coluna++;
            // For POLLOCK_7 the mid-axillary field fills column 3, so the fields that follow start
            // on row 1.
            if (coluna == 4) {
                coluna = 0;
                linha += 1;
            }
        }
        if (POLLOCK_7.equals(adpometerMethod) || FAULKNER_4.equals(adpometerMethod) || GUEDES.equals(adpometerMethod) ||
                (POLLOCK_3.equals(adpometerMethod) && FEMALE.equals(sexo))) {
            dobrasCutaneasGrid.add(dobraSupraIliacaTextField, coluna, linha);
            coluna++;
            if (coluna == 4) {
                coluna = 0;
                linha += 1;
            }
        }
        if (POLLOCK_7.equals(adpometerMethod)) {
            dobrasCutaneasGrid.add(dobraSupraEspinhalTextField, coluna, linha);
            coluna++;
            if (coluna == 4) {
                coluna = 0;
                linha += 1;
            }
        }
        if (POLLOCK_7.equals(adpometerMethod) || (POLLOCK_3.equals(adpometerMethod) && MALE.equals(sexo))) {
            dobrasCutaneasGrid.add(dobraPeitoralTextField, coluna, linha);
            coluna++;
            if (coluna == 4) {
                coluna = 0;
                linha += 1;
            }
        }
        if (POLLOCK_7.equals(adpometerMethod) || FAULKNER_4.equals(adpometerMethod) || (POLLOCK_3.equals(adpometerMethod) && MALE.equals(sexo)) ||
                (GUEDES.equals(adpometerMethod) && MALE.equals(sexo))) {
            dobrasCutaneasGrid.add(dobraAbdominalTextField, coluna, linha);
            coluna++;
            if (coluna == 4) {
                coluna = 0;
                linha += 1;
            }
        }
        if (POLLOCK_7.equals(adpometerMethod) || POLLOCK_3.equals(adpometerMethod) || (GUEDES.equals(adpometerMethod) && FEMALE.equals(sexo))) {
            dobrasCutaneasGrid.add(dobraCoxaTextField, coluna, linha);
            coluna++;
            if (coluna == 4) {
                coluna = 0;
                linha += 1;
            }
        }
        // This is always the tenth POLLOCK_7 field and the last one placed, so the column is not
        // advanced afterwards.
        if (POLLOCK_7.equals(adpometerMethod)) {
            dobrasCutaneasGrid.add(dobraPanturrilhaTextField, coluna, linha);
        }
        // Only POLLOCK_7 needs three rows. Two bottom-aligned 65-pixel rows are added when fewer
        // than three exist. The size check keeps repeated selections of POLLOCK_7 from stacking
        // extra rows.
        if (POLLOCK_7.equals(adpometerMethod)) {
            if(dobrasCutaneasGrid.getRowConstraints().size() < 3) {
                dobrasCutaneasGrid.getRowConstraints().add(createRowConstraints(VPos.BOTTOM, 65.0));
                dobrasCutaneasGrid.getRowConstraints().add(createRowConstraints(VPos.BOTTOM, 65.0));
            }
        } else if(dobrasCutaneasGrid.getRowConstraints().size() == 3) {
            dobrasCutaneasGrid.getRowConstraints().remove(1);
            dobrasCutaneasGrid.getRowConstraints().remove(1);
        }
    }

    /**
     * Copies the stored body composition of the current evaluation into the form. It expects the
     * evaluation to have a body composition. Every numeric value that is missing clears its field
     * instead of showing a number.
     */
    private void preencheRespostasComposicaoCorporal() throws Exception {
        BodyCompositionEntity bodyComposition = avaliacao.getBodyComposition();
        // antropometria
        pesoTextField.setText(bodyComposition.getWeight() != null ? decimalFormatter.format(bodyComposition.getWeight()) : null);
        // Height uses its own formatter, separate from the one used for every other measure.
        alturaTextField.setText(bodyComposition.getHeight() != null ? decimalFormatterHeight.format(bodyComposition.getHeight()) : null);
        IMCTextField.setText(avaliacao.getBodyComposition().getImc() != null ? decimalFormatter.format(bodyComposition.getImc()) : null);
        // dobras cutâneas
        usarAdpometroComboBox.getSelectionModel().select(new SelectItem(percentualFatMethod));
        if(percentualFatMethod) {
            escolhaMetodoComboBox.getSelectionModel().select(new SelectItem(avaliacao.getBodyComposition().getPercentualMuscleMethod()));
            dobraSubescapularTextField.setText(bodyComposition.getSkinfoldSubescapular() != null ? decimalFormatter.format(bodyComposition.getSkinfoldSubescapular()) : null);
            dobraBicipitalTextField.setText(bodyComposition.getSkinfoldBicipital() != null ? decimalFormatter.format(bodyComposition.getSkinfoldBicipital()) : null);
            dobraTricipitalTextField.setText(bodyComposition.getSkinfoldTricipital() != null ? decimalFormatter.format(bodyComposition.getSkinfoldTricipital()) : null);
            dobraAxilarMediaTextField.setText(bodyComposition.getSkinfoldMediumAxilar() != null ? decimalFormatter.format(bodyComposition.getSkinfoldMediumAxilar()) : null);
            dobraSupraIliacaTextField.setText(bodyComposition.getSkinfoldSupraIliaca() != null ? decimalFormatter.format(bodyComposition.getSkinfoldSupraIliaca()) : null);
            dobraSupraEspinhalTextField.setText(bodyComposition.getSkinfoldSupraEspinhal() != null ? decimalFormatter.format(bodyComposition.getSkinfoldSupraEspinhal()) : null);
            dobraPeitoralTextField.setText(bodyComposition.getSkinfoldPectoral() != null ? decimalFormatter.format(bodyComposition.getSkinfoldPectoral()) : null);
            dobraAbdominalTextField.setText(bodyComposition.getSkinfoldAbdominal() != null ? decimalFormatter.format(bodyComposition.getSkinfoldAbdominal()) : null);
            dobraCoxaTextField.setText(bodyComposition.getSkinfoldThigh() != null ? decimalFormatter.format(bodyComposition.getSkinfoldThigh()) : null);
            dobraPanturrilhaTextField.setText(bodyComposition.getSkinfoldCalf() != null ? decimalFormatter.format(bodyComposition.getSkinfoldCalf()) : null);
        }
        // perimetros corporais
        Double valor = getPerimeterValue("perimetro.ombro", false);
        perimetroOmbroTextField.setText(valor != null ? decimalFormatter.format(valor) : null);
        valor = getPerimeterValue("perimetro.pescoco", false);
        perimetroPescocoTextField.setText(valor != null ? decimalFormatter.format(valor) : null);
        valor = getPerimeterValue("perimetro.torax.relaxado", false);
        perimetroToraxRelaxadoTextField.setText(valor != null ? decimalFormatter.format(valor) : null);
        valor = getPerimeterValue("perimetro.torax.inspir", false);
        perimetroToraxInspiradoTextField.setText(valor != null ? decimalFormatter.format(valor) : null);
        valor = getPerimeterValue("perimetro.cintura", false);
        perimetroCinturaTextField.setText(valor != null ? decimalFormatter.format(valor) : null);
        valor = getPerimeterValue("perimetro.abdomem", false);
        perimetroAbdomenTextField.setText(valor != null ? decimalFormatter.format(valor) : null);
        valor = getPerimeterValue("perimetro.quadril", false);
        perimetroQuadrilTextField.setText(valor != null ? decimalFormatter.format(valor) : null);
        valor = getPerimeterValue("perimetro.antebraco", true);
        perimetroAntebracoETextField.setText(valor != null ? decimalFormatter.format(valor) : null);
        valor = getPerimeterValue("perimetro.antebraco", false);
        perimetroAntebracoDTextField.setText(valor != null ? decimalFormatter.format(valor) : null);
        valor = getPerimeterValue("perimetro.braco.relaxado", true);
        perimetroBracoRelaxadoETextField.setText(valor != null ? decimalFormatter.format(valor) : null);
        valor = getPerimeterValue("perimetro.braco.relaxado", false);
        perimetroBracoRelaxadoDTextField.setText(valor != null ? decimalFormatter.format(valor) : null);
        valor = getPerimeterValue("perimetro.braco.contraido", true);
        perimetroBracoContraidoETextField.setText(valor != null ? decimalFormatter.format(valor) : null);
        valor = getPerimeterValue("perimetro.braco.contraido", false);
        perimetroBracoContraidoDTextField.setText(valor != null ? decimalFormatter.format(valor) : null);
        valor = getPerimeterValue("perimetro.coxa", true);
        perimetroCoxaETextField.setText(valor != null ? decimalFormatter.format(valor) : null);
        valor = getPerimeterValue("perimetro.coxa", false);
        perimetroCoxaDTextField.setText(valor != null ? decimalFormatter.format(valor) : null);
        valor = getPerimeterValue("perimetro.panturrilha", true);
        perimetroPanturrilhaETextField.setText(valor != null ? decimalFormatter.format(valor) : null);
        valor = getPerimeterValue("perimetro.panturrilha", false);
        perimetroPanturillhaDTextField.setText(valor != null ? decimalFormatter.format(valor) : null);
        // composição corporal
        peso2TextField.setText(bodyComposition.getWeight() != null ? decimalFormatter.format(bodyComposition.getWeight()) : null);
        gorduraAtualTextField.setText(bodyComposition.getPercentualFat() != null ? decimalFormatter.format(bodyComposition.getPercentualFat()) : null);
        // This call comes right after the current fat percentage is written to its field.
        avaliaNivelPercentualGordura();
        // Lean and fat mass come from inherited getters rather than from stored entity fields.
        // Each getter is called twice: once for the null check and once for formatting.
        massaMagraTextField.setText(getLeanMass() != null ? decimalFormatter.format(getLeanMass()) : null);
        massaGordaTextField.setText(getFatMass() != null ? decimalFormatter.format(getFatMass()) : null);
        // meta de resultados
        if(config != null && config.getUsePercentualFatGoal()) {
            MetaPercentualGorduraTextField.setText(bodyComposition.getPercentualFatGoal() != null ? decimalFormatter.format(bodyComposition.getPercentualFatGoal()) : null);
            MetaMassaMagraTextField.setText(bodyComposition.getLeanMassGoal() != null ? decimalFormatter.format(bodyComposition.getLeanMassGoal()) : null);
            MetaMassaGordaTextField.setText(bodyComposition.getFatMassGoal() != null ? decimalFormatter.format(bodyComposition.getFatMassGoal()) : null);
            MetaPesoTextField.setText(bodyComposition.getWeightGoal() != null ? decimalFormatter.format(bodyComposition.getWeightGoal()) : null);
        }
        // avaliação do somatotipo
        if(config != null && config.getUseSomatotipo()) {
            somatotipoDobraTricipitalTextField.setText(bodyComposition.getSkinfoldTricipital() != null ? decimalFormatter.format(bodyComposition.getSkinfoldTricipital()) : null);
            somatotipoDobraSubescapularTextField.setText(bodyComposition.getSkinfoldSubescapular() != null ? decimalFormatter.format(bodyComposition.getSkinfoldSubescapular()) : null);
            somatotipoDobraSupraTextField.setText(bodyComposition.getSkinfoldSupraEspinhal() != null ? decimalFormatter.format(bodyComposition.getSkinfoldSupraEspinhal()) : null);
            somatotipoDobraPanturrilhaTextField.setText(bodyComposition.getSkinfoldCalf() != null ? decimalFormatter.format(bodyComposition.getSkinfoldCalf()) : null);
            somatotipoDiametroFemurTextField.setText(bodyComposition.getBoneDiameterFemur() != null ? decimalFormatter.format(bodyComposition.getBoneDiameterFemur()) : null);
            somatotipoDiametroUmeroTextField.setText(bodyComposition.getBoneDiameterUmero() != null ? decimalFormatter.format(bodyComposition.getBoneDiameterUmero()) : null);
            somatotipoCircunBracoDTextField.setText(bodyComposition.getPerimeterRightArm() != null ? decimalFormatter.format(bodyComposition.getPerimeterRightArm()) : null);
            somatotipoCircunPanturrilhaDTextField.setText(bodyComposition.getPerimeterRightLeg() != null ? decimalFormatter.format(bodyComposition.getPerimeterRightLeg()) : null);
            somatotipoMetodoComboBox.getSelectionModel().select(new SelectItem(avaliacao.getBodyComposition().getSomatotipoMethod()));
            // The somatotype result is shown through its toString form, not through the decimal
            // formatter.
            somatotipoTextField.setText(avaliacao.getBodyComposition().getSomatotipo() != null ? avaliacao.getBodyComposition().getSomatotipo().toString() : null);
        }
    }

	/**
	 * Builds the cardiorespiratory step. It fills the combo boxes from the lists on the parent,
	 * binds each field to the evaluation's cardiorespiratory data, and wires the VO² calculation
	 * button.
	 */
	private void montaAbaCardiorrespiratoria() {
		// The cardio tab is attached to the step pane when this method builds it, not by the FXML.
		this.stepsTabPane.getTabs().add(this.cardiorrespiratoriaTab);

		// protocolo
		this.protocoloCardioComboBox.getItems().addAll(this.listCicleProtocol);
		// This preselects the stored protocol before the listener is added, so opening the tab
		// neither resets the cycles nor redraws them twice.
		this.protocoloCardioComboBox
				.getSelectionModel()
				.select(new SelectItem(this.avaliacao.getCardiorespiratory()
						.getCicleProtocol()));

		this.protocoloCardioComboBox.valueProperty().addListener(
				new ChangeListener<SelectItem>() {

					@Override
					public void changed(
							ObservableValue<? extends SelectItem> observable,
							SelectItem oldValue, SelectItem newValue) {

						// A null selection or reselecting the same item leaves the protocol and
						// its cycles untouched.
						if (newValue != null && newValue != oldValue) {
							CicleProtocol cicle = (CicleProtocol) newValue
									.getValue();
							CadastroAvaliacaoFisicaController.this.avaliacao
									.getCardiorespiratory().setCicleProtocol(
											cicle);

							// Changing the protocol discards the cycles entered so far, because a
							// fresh list from `criaCiclos` replaces them. `montaCicles` then
							// redraws the cycle inputs for the new protocol.
							CadastroAvaliacaoFisicaController.this.avaliacao
									.getCardiorespiratory()
									.setAerobicCicles(criaCiclos());
							montaCicles(cicle);
						}
					}

				});

		// cargas iniciais
		this.cargasIniciaisComboBox.getItems().addAll(this.listInitialCharges);
		this.cargasIniciaisComboBox.valueProperty().addListener(
				new ChangeListener<SelectItem>() {

					@Override
					public void changed(
							ObservableValue<? extends SelectItem> observable,
							SelectItem oldValue, SelectItem newValue) {
						CadastroAvaliacaoFisicaController.this.initialCharge = (InitialCharge) newValue
								.getValue();

						// Picking an initial charge overwrites `work` with that charge, or null
						// when the charge is null. Any value typed before is lost.
						CadastroAvaliacaoFisicaController.this.avaliacao
								.getCardiorespiratory()
								.setWork(
										CadastroAvaliacaoFisicaController.this.initialCharge == null ? null
												: Double.valueOf(CadastroAvaliacaoFisicaController.this.initialCharge
														.getCharge()));

						// The max load field and the bpm field both show `work`, so both are
						// refreshed from the new value.
						CadastroAvaliacaoFisicaController.this.cargaMaximaTextField
								.setText(CadastroAvaliacaoFisicaController.this.avaliacao
										.getCardiorespiratory().getWork() != null ? CadastroAvaliacaoFisicaController.this.decimalFormatter
										.format(CadastroAvaliacaoFisicaController.this.avaliacao
												.getCardiorespiratory()
												.getWork())
										: null);

						CadastroAvaliacaoFisicaController.this.bpmTesteTextField
								.setText(CadastroAvaliacaoFisicaController.this.avaliacao
										.getCardiorespiratory().getWork() != null ? CadastroAvaliacaoFisicaController.this.decimalFormatter
										.format(CadastroAvaliacaoFisicaController.this.avaliacao
												.getCardiorespiratory()
												.getWork())
										: null);
					}

				});

		this.cargaMaximaTextField.focusedProperty().addListener(
				new ChangeListener<Boolean>() {

					@Override
					public void changed(
							ObservableValue<? extends Boolean> arg0,
							Boolean oldPropertyValue, Boolean newPropertyValue) {
						// The model is written only when focus leaves the field, not on every
						// keystroke. Blank or null text clears the value to null.
						if (!newPropertyValue) {
							if (CadastroAvaliacaoFisicaController.this.cargaMaximaTextField
									.getText() != null
									&& !""
											.equals(CadastroAvaliacaoFisicaController.this.cargaMaximaTextField
													.getText())) {
								CadastroAvaliacaoFisicaController.this.avaliacao
										.getCardiorespiratory()
										.setWork(
												Double.valueOf(CadastroAvaliacaoFisicaController.this.cargaMaximaTextField
														.getText()
														.replaceAll("\\.+", "")
														.replaceAll(",", ".")));
							} else {
								CadastroAvaliacaoFisicaController.this.avaliacao
										.getCardiorespiratory().setWork(null);
							}

							// The max load field and the bpm field both write `work`. After a blur
							// here the other field is rewritten to show the same value.
							CadastroAvaliacaoFisicaController.this.bpmTesteTextField
									.setText(CadastroAvaliacaoFisicaController.this.avaliacao
											.getCardiorespiratory().getWork() != null ? CadastroAvaliacaoFisicaController.this.decimalFormatter
											.format(CadastroAvaliacaoFisicaController.this.avaliacao
													.getCardiorespiratory()
													.getWork())
											: null);
						}
					}
				});

		this.frequenciaCardiacaRepousoTextField.focusedProperty().addListener(
				new ChangeListener<Boolean>() {

					@Override
					public void changed(
							ObservableValue<? extends Boolean> arg0,
							Boolean oldPropertyValue, Boolean newPropertyValue) {
						// The resting heart rate uses the same separator handling as the load
						// fields. Empty text stores null.
						if (!newPropertyValue) {
							if (CadastroAvaliacaoFisicaController.this.frequenciaCardiacaRepousoTextField
									.getText() != null
									&& !""
											.equals(CadastroAvaliacaoFisicaController.this.frequenciaCardiacaRepousoTextField
													.getText())) {
								CadastroAvaliacaoFisicaController.this.avaliacao
										.getCardiorespiratory()
										.setRestingCardiacFrequency(
												Double.valueOf(CadastroAvaliacaoFisicaController.this.frequenciaCardiacaRepousoTextField
														.getText()
														.replaceAll("\\.+", "")
														.replaceAll(",", ".")));
							} else {
								CadastroAvaliacaoFisicaController.this.avaliacao
										.getCardiorespiratory()
										.setRestingCardiacFrequency(null);
							}
						}
					}
				});

		this.pressaoArterialRepousoField.focusedProperty().addListener(
				new ChangeListener<Boolean>() {

					@Override
					public void changed(
							ObservableValue<? extends Boolean> arg0,
							Boolean oldPropertyValue, Boolean newPropertyValue) {
						// The value is committed on focus loss. An empty field clears the stored
						// resting pressure.
						if (!newPropertyValue) {
							if (CadastroAvaliacaoFisicaController.this.pressaoArterialRepousoField
									.getText() != null
									&& !""
											.equals(CadastroAvaliacaoFisicaController.this.pressaoArterialRepousoField
													.getText())) {
								CadastroAvaliacaoFisicaController.this.avaliacao
										.getCardiorespiratory()
										.setRestingBloodPressure(
												Double.valueOf(CadastroAvaliacaoFisicaController.this.pressaoArterialRepousoField
														.getText().replace('/',
																'.')));
							} else {
								CadastroAvaliacaoFisicaController.this.avaliacao
										.getCardiorespiratory()
										.setRestingBloodPressure(null);
							}
						}
					}
				});

		this.bpmTesteTextField.focusedProperty().addListener(
				new ChangeListener<Boolean>() {

					@Override
					public void changed(
							ObservableValue<? extends Boolean> arg0,
							Boolean oldPropertyValue, Boolean newPropertyValue) {
						if (!newPropertyValue) {
							if (CadastroAvaliacaoFisicaController.this.bpmTesteTextField
									.getText() != null
									&& !"".equals(CadastroAvaliacaoFisicaController.this.bpmTesteTextField
											.getText())) {
								CadastroAvaliacaoFisicaController.this.avaliacao
										.getCardiorespiratory()
										.setWork(
												Double.valueOf(CadastroAvaliacaoFisicaController.this.bpmTesteTextField
														.getText()
														.replaceAll("\\.+", "")
														.replaceAll(",", ".")));
							} else {
								CadastroAvaliacaoFisicaController.this.avaliacao
										.getCardiorespiratory().setWork(null);
							}

							// This mirrors the max load listener: the value typed here becomes
							// `work`, and the max load field is refreshed to match.
							CadastroAvaliacaoFisicaController.this.cargaMaximaTextField
									.setText(CadastroAvaliacaoFisicaController.this.avaliacao
											.getCardiorespiratory().getWork() != null ? CadastroAvaliacaoFisicaController.this.decimalFormatter
											.format(CadastroAvaliacaoFisicaController.this.avaliacao
													.getCardiorespiratory()
													.getWork())
											: null);
						}
					}
				});

		setDecimalField(this.cargaMaximaTextField, 2, 6);
		setDecimalField(this.frequenciaCardiacaRepousoTextField, 2, 6);
		setDecimalField(this.bpmTesteTextField, 2, 6);
		setMaskedField(this.pressaoArterialRepousoField,
				MaskType.BLOOD_PRESSURE);

		// This builds the cycle inputs for the protocol already stored on the evaluation. The
		// listener above only reacts to later changes.
		montaCicles(this.avaliacao.getCardiorespiratory().getCicleProtocol());

		this.observacoesCardiorrespiratoriaTextArea.focusedProperty()
				.addListener(new ChangeListener<Boolean>() {

					@Override
					public void changed(
							ObservableValue<? extends Boolean> arg0,
							Boolean oldPropertyValue, Boolean newPropertyValue) {
						// The notes are copied to the model as typed, including empty text, once
						// the area loses focus.
						if (!newPropertyValue) {
							CadastroAvaliacaoFisicaController.this.avaliacao
									.getCardiorespiratory()
									.setObs(CadastroAvaliacaoFisicaController.this.observacoesCardiorrespiratoriaTextArea
											.getText());
						}
					}
				});

		// Avaliação geral Cardio
		this.avaliacaoCardioComboBox.getItems().addAll(
				this.listCardiorrespiratoryEvaluation);
		// This preselects the evaluation saved on the model before the change listener is
		// attached, so the initial selection does not write back to the model.
		this.avaliacaoCardioComboBox.getSelectionModel().select(
				new SelectItem(this.avaliacao.getCardiorespiratory()
						.getEvaluation()));

		this.avaliacaoCardioComboBox.valueProperty().addListener(
				new ChangeListener<SelectItem>() {

					@Override
					public void changed(
							ObservableValue<? extends SelectItem> observable,
							SelectItem oldValue, SelectItem newValue) {
						String avaliacaoCardio = (String) newValue.getValue();

						// The selected item's value is stored as the evaluation text. A null value
						// stays null.
						CadastroAvaliacaoFisicaController.this.avaliacao
								.getCardiorespiratory().setEvaluation(
										avaliacaoCardio == null ? null
												: avaliacaoCardio);
					}

				});

		setDecimalField(this.maxVOObtidoTextField, 2, 6);
		setDecimalField(this.maxVOPrevistoTextField, 2, 6);
		setDecimalField(this.deficitAerobicoTextField, 2, 6);

		this.calcularValoresVOButton.setOnAction(new EventHandler<ActionEvent>() {

			@Override
			public void handle(ActionEvent event) {

				// VO² values are only calculated once an athlete with an id is set on the
				// evaluation.
				if (CadastroAvaliacaoFisicaController.this.avaliacao
						.getAthlete() != null
						&& CadastroAvaliacaoFisicaController.this.avaliacao
								.getAthlete().getId() != null) {
					// Every protocol except Cooper needs the athlete's weight, which comes from
					// the body composition. The calculation is refused with a toast when the body
					// composition or its weight is missing.
					if (!CicleProtocol.COOPER
							.equals(CadastroAvaliacaoFisicaController.this.avaliacao
									.getCardiorespiratory().getCicleProtocol())
							&& (CadastroAvaliacaoFisicaController.this.avaliacao
									.getBodyComposition() == null || CadastroAvaliacaoFisicaController.this.avaliacao
									.getBodyComposition().getWeight() == null)) {

						CadastroAvaliacaoFisicaController.this.toastController
								.makeToast(
										"Informe o Peso preenchendo a Composição Corporal.",
										"error");

					} else {

						try {

							calcVOMax();

							// The results are shown through `decimalFormatter`. A null result
							// leaves the field empty instead of showing text for a missing value.
							CadastroAvaliacaoFisicaController.this.maxVOObtidoTextField
									.setText(CadastroAvaliacaoFisicaController.this.avaliacao
											.getCardiorespiratory()
											.getMaxVoObtained() != null ? CadastroAvaliacaoFisicaController.this.decimalFormatter
											.format(CadastroAvaliacaoFisicaController.this.avaliacao
													.getCardiorespiratory()
													.getMaxVoObtained())
											: null);

							CadastroAvaliacaoFisicaController.this.maxVOPrevistoTextField
									.setText(CadastroAvaliacaoFisicaController.this.avaliacao
											.getCardiorespiratory()
											.getMaxVoExpected() != null ? CadastroAvaliacaoFisicaController.this.decimalFormatter
											.format(CadastroAvaliacaoFisicaController.this.avaliacao
													.getCardiorespiratory()
													.getMaxVoExpected())
											: null);

							CadastroAvaliacaoFisicaController.this.deficitAerobicoTextField
									.setText(CadastroAvaliacaoFisicaController.this.avaliacao
											.getCardiorespiratory()
											.getAerobicFunctionalDeficit() != null ? CadastroAvaliacaoFisicaController.this.decimalFormatter
											.format(CadastroAvaliacaoFisicaController.this.avaliacao
													.getCardiorespiratory()
													.getAerobicFunctionalDeficit())
											: null);

							// `calcVOMax` runs before this, so the combo box is reselected from
							// whatever evaluation the model holds afterwards.
							CadastroAvaliacaoFisicaController.this.avaliacaoCardioComboBox.getSelectionModel()
									.select(new SelectItem(CadastroAvaliacaoFisicaController.this.avaliacao
											.getCardiorespiratory().getEvaluation()));

						} catch (Exception e) {
							e.printStackTrace();
							CadastroAvaliacaoFisicaController.this.toastController
									.makeToast("Erro ao calcular os valores de VO². "
											+ e.getMessage(), "error");
						}
					}		
				} else {
					CadastroAvaliacaoFisicaController.this.toastController
							.makeToast("Selecione um Aluno.", "error");
				}

			}
		});

	}


    /**
     * Rebuilds both grids for the chosen protocol: the fixed fields in cardiorrespiratoriaGrid and
     * one row of inputs per aerobic cycle in ciclosGrid. The child order it creates is what
     * preencheRespostasCardiorrespiratoria relies on when it reads fields back by index, so
     * changing the order of add calls here means changing the offsets there too.
     */
    private void montaCicles(CicleProtocol cicleProtocol) {
        /*
         * Inicialmente removo todas as linhas referentes ao grid da cargo limpando as constraints do mesmo
         */
        cardiorrespiratoriaGrid.getRowConstraints().clear();

        // Each branch first takes out the nodes the protocol does not use and then adds the ones
        // it needs. The contains checks matter because JavaFX rejects adding a node that is
        // already a child of the same pane, so calling this again for the same protocol must not
        // add twice.
        if (CicleProtocol.ASTRAND_5.equals(cicleProtocol)) {
            // The resting heart rate and resting blood pressure fields are always added and
            // removed together, so checking one of them is enough for both.
            if (cardiorrespiratoriaGrid.getChildren().contains(frequenciaCardiacaRepousoTextField)) {
                cardiorrespiratoriaGrid.getChildren().remove(frequenciaCardiacaRepousoTextField);
                cardiorrespiratoriaGrid.getChildren().remove(pressaoArterialRepousoField);
            }
            if (cardiorrespiratoriaGrid.getChildren().contains(bpmTesteTextField)) {
                cardiorrespiratoriaGrid.getChildren().remove(bpmTesteTextField);
            }

            if (!cardiorrespiratoriaGrid.getChildren().contains(cargasIniciaisComboBox)) {
                cardiorrespiratoriaGrid.add(cargasIniciaisComboBox, 1, 0);
            }
            if (!cardiorrespiratoriaGrid.getChildren().contains(cargaMaximaTextField)) {
                cardiorrespiratoriaGrid.add(cargaMaximaTextField, 2, 0);
            }
            // Assumes the cardiorespiratory entity is never null here. Its work value is shown as
            // the maximum load for both Astrand variants.
            cargaMaximaTextField.setText(decimalFormatter.format(avaliacao.getCardiorespiratory().getWork()));
            // One 65px row for Astrand 5, which has only the load fields. Astrand 6 adds a second
            // row for the resting fields.
            cardiorrespiratoriaGrid.getRowConstraints().add(createRowConstraints(VPos.BOTTOM, 65d));
        } else if (CicleProtocol.ASTRAND_6.equals(cicleProtocol)) {

            if (cardiorrespiratoriaGrid.getChildren().contains(bpmTesteTextField)) {
                cardiorrespiratoriaGrid.getChildren().remove(bpmTesteTextField);
            }

            if (!cardiorrespiratoriaGrid.getChildren().contains(cargasIniciaisComboBox)) {
                cardiorrespiratoriaGrid.add(cargasIniciaisComboBox, 1, 0);
            }
            if (!cardiorrespiratoriaGrid.getChildren().contains(cargaMaximaTextField)) {
                cardiorrespiratoriaGrid.add(cargaMaximaTextField, 2, 0);
            }

            if (!cardiorrespiratoriaGrid.getChildren().contains(frequenciaCardiacaRepousoTextField)) {
                cardiorrespiratoriaGrid.add(frequenciaCardiacaRepousoTextField, 0, 1);
            }
            if (!cardiorrespiratoriaGrid.getChildren().contains(pressaoArterialRepousoField)) {
                cardiorrespiratoriaGrid.add(pressaoArterialRepousoField, 1, 1);
            }

            cargaMaximaTextField.setText(decimalFormatter.format(avaliacao.getCardiorespiratory().getWork()));
            cardiorrespiratoriaGrid.getRowConstraints().add(createRowConstraints(VPos.BOTTOM, 65d));
            cardiorrespiratoriaGrid.getRowConstraints().add(createRowConstraints(VPos.BOTTOM, 65d));
        } else if (CicleProtocol.BRUCE.equals(cicleProtocol)) {

            if (cardiorrespiratoriaGrid.getChildren().contains(bpmTesteTextField)) {
                cardiorrespiratoriaGrid.getChildren().remove(bpmTesteTextField);
            }

            //Remove todos os componentes do grid do Astrand
            cardiorrespiratoriaGrid.getChildren().remove(cargasIniciaisComboBox);
            // remove does nothing when the node is absent, so these two need no contains check,
            // unlike the add calls.
            cardiorrespiratoriaGrid.getChildren().remove(cargaMaximaTextField);

            if (cardiorrespiratoriaGrid.getChildren().contains(frequenciaCardiacaRepousoTextField)) {
                cardiorrespiratoriaGrid.getChildren().remove(frequenciaCardiacaRepousoTextField);
                cardiorrespiratoriaGrid.getChildren().remove(pressaoArterialRepousoField);
            }

            // Added without a check because bpmTesteTextField was removed just above, so it is
            // never a child at this point.
            cardiorrespiratoriaGrid.add(bpmTesteTextField, 1, 0);
            // For Bruce the same work value is shown as the test bpm instead of as a load.
            bpmTesteTextField.setText(decimalFormatter.format(avaliacao.getCardiorespiratory().getWork()));

            cardiorrespiratoriaGrid.getRowConstraints().add(createRowConstraints(VPos.BOTTOM, 65d));
        } else if (CicleProtocol.COOPER.equals(cicleProtocol)) {
            //Remove todos os componentes do grid do Astrand
            cardiorrespiratoriaGrid.getChildren().remove(cargasIniciaisComboBox);
            cardiorrespiratoriaGrid.getChildren().remove(cargaMaximaTextField);

            if (cardiorrespiratoriaGrid.getChildren().contains(frequenciaCardiacaRepousoTextField)) {
                cardiorrespiratoriaGrid.getChildren().remove(frequenciaCardiacaRepousoTextField);
                cardiorrespiratoriaGrid.getChildren().remove(pressaoArterialRepousoField);
            }

            if (cardiorrespiratoriaGrid.getChildren().contains(bpmTesteTextField)) {
                cardiorrespiratoriaGrid.getChildren().remove(bpmTesteTextField);
            }
        }

        /*
         * Verifica se já existem ciclos criados, caso não tenha é caso de cadastro e cria os ciclos de forma genérica
         */
        if (avaliacao.getCardiorespiratory().getAerobicCicles() == null) {
            // A null cycle list means a new evaluation. Cycles are created once and stored on the
            // entity, so later calls, for example after a protocol change, reuse the same list.
            avaliacao.getCardiorespiratory().setAerobicCicles(criaCiclos());
        }

        int colunas = 0;
        int linhas = 0;
        int coluna = 0;
        // Row 0 holds the header labels, so cycle rows start at 1. coluna is pre-incremented
        // before each field, which places the stage label in column 0 and the fields from column 1
        // onward.
        int linha = 1;

        ciclosGrid.getChildren().clear();
        ciclosGrid.getColumnConstraints().clear();
        ciclosGrid.getRowConstraints().clear();

        ciclosGrid.add(new Label("Estágio"), 0, 0);
        ciclosGrid.add(new Label("Duração (minutos) *"), 1, 0);
        if (CicleProtocol.ASTRAND_5.equals(cicleProtocol)) {

            ciclosGrid.add(new Label("Frequência Cardíaca (bpm) *"), 2, 0);
            ciclosGrid.add(new Label("Pressão arterial ( MAX/MIN mmHg )"), 3, 0);

            colunas = 4;
            linhas = 5;
            // Setter names are matched by position to the fields created in the loop. Entry i is
            // the setter that field i writes to when it loses focus.
            String[] nomesMetodos = new String[]{"setDuration", "setCardiacFrequency", "setBloodPressure"};

            for (AerobicCicleEntity cicle : avaliacao.getCardiorespiratory().getAerobicCicles()) {
                // Child layout: 4 header labels at indexes 0-3, then each row adds 1 label and 3
                // fields. Row n therefore has its label at 4+4n and its fields at 5+4n to 7+4n.
                ciclosGrid.add(new Label(cicle.getStage().toString()), coluna, linha);

                for (int i = 0; i < 3; i++) {
                    final JFXTextField textField = new JFXTextField();
                    textField.getStyleClass().add("cardiorespiratory-cicles-text-field");
                    ciclosGrid.add(textField, ++coluna, linha);

                    // The third field holds blood pressure and uses a mask. The others take
                    // decimals.
                    if (i != 2) {
                        setDecimalField(textField, 2, 6);
                    } else {
                        setMaskedField(textField, MaskType.BLOOD_PRESSURE);
                    }

                    // Only duration is filled in here. The other values are loaded later by
                    // preencheRespostasCardiorrespiratoria.
                    if (i == 0) {
                        textField.setText(decimalFormatter.format(cicle.getDuration()));
                    }

                    setFocusedListenerTextFieldCicles(textField, cicle, nomesMetodos[i]);
                }
                coluna = 0;
                linha++;
            }
        } else if (CicleProtocol.ASTRAND_6.equals(cicleProtocol)) {

            ciclosGrid.add(new Label("Frequência Cardíaca (bpm) *"), 2, 0);
            ciclosGrid.add(new Label("Pressão arterial ( MAX/MIN mmHg )"), 3, 0);
            ciclosGrid.add(new Label("Carga (Watts)"), 4, 0);
            ciclosGrid.add(new Label("Percepção Subjetiva do esforço"), 5, 0);

            colunas = 6;
            linhas = 7;
            String[] nomesMetodos = new String[]{"setDuration", "setCardiacFrequency", "setBloodPressure", "setWork"};

            for (AerobicCicleEntity cicle : avaliacao.getCardiorespiratory().getAerobicCicles()) {
                // Stage 7 is shown as "R" and every other stage shows its number. Child layout: 6
                // header labels, then each row has 1 label, 4 fields and 1 combo, so 6 children
                // per row starting at index 6.
                ciclosGrid.add(new Label(cicle.getStage().longValue() != 7L ? cicle.getStage().toString() : "R"), coluna, linha);

                for (int i = 0; i < 4; i++) {
                    final JFXTextField textField = new JFXTextField();
                    textField.getStyleClass().add("cardiorespiratory-cicles-text-field");
                    ciclosGrid.add(textField, ++coluna, linha);

                    if (i != 2) {
                        setDecimalField(textField, 2, 6);
                    } else {
                        setMaskedField(textField, MaskType.BLOOD_PRESSURE);
                    }

                    if (i == 0) {
                        textField.setText(decimalFormatter.format(cicle.getDuration()));
                    }

                    setFocusedListenerTextFieldCicles(textField, cicle, nomesMetodos[i]);
                }

                // The effort combo is created after the text fields in each row. It is the sixth
                // child of the row, which the reader relies on.
                final JFXComboBox<SelectItem> percepcaoSubjetiva = new JFXComboBox<>();
                percepcaoSubjetiva.getItems().addAll(listEffort);
                ciclosGrid.add(percepcaoSubjetiva, ++coluna, linha);

                // The listener captures this cycle, so picking a value writes straight to its
                // entity without any save step.
                percepcaoSubjetiva.valueProperty().addListener(new ChangeListener<SelectItem>() {
                    @Override
                    public void changed(ObservableValue<? extends SelectItem> observable, SelectItem oldValue, SelectItem newValue) {
                        cicle.setEffort((newValue.getValue() != null ? (Effort) newValue.getValue() : null));
                    }
                });

                coluna = 0;
                linha++;
            }
        } else if (CicleProtocol.BRUCE.equals(cicleProtocol)) {

            ciclosGrid.add(new Label("Velocidade (km/h) *"), 2, 0);
            ciclosGrid.add(new Label("Inclinação (%) *"), 3, 0);
            ciclosGrid.add(new Label("Frequência Cardíaca (bpm) *"), 4, 0);
            ciclosGrid.add(new Label("Pressão arterial ( MAX/MIN mmHg )"), 5, 0);

            colunas = 6;
            linhas = 6;
            String[] nomesMetodos = new String[]{"setDuration", "setSpeed", "setInclination", "setCardiacFrequency", "setBloodPressure"};

            for (AerobicCicleEntity cicle : avaliacao.getCardiorespiratory().getAerobicCicles()) {
                // Child layout: 6 header labels, then each row has 1 label and 5 fields, so 6
                // children per row starting at index 6.
                ciclosGrid.add(new Label(cicle.getStage().toString()), coluna, linha);

                for (int i = 0; i < 5; i++) {
                    final JFXTextField textField = new JFXTextField();
                    textField.getStyleClass().add("cardiorespiratory-cicles-text-field");
                    ciclosGrid.add(textField, ++coluna, linha);

                    // Only the fifth field, blood pressure, is masked. Duration, speed,
                    // inclination and heart rate are decimal.
                    if (i != 4) {
                        setDecimalField(textField, 2, 6);
                    } else {
                        setMaskedField(textField, MaskType.BLOOD_PRESSURE);
                    }

                    if (i == 0) {
                        textField.setText(decimalFormatter.format(cicle.getDuration()));
                    } else if (i == 1) {
                        textField.setText(decimalFormatter.format(cicle.getSpeed()));
                    } else if (i == 2) {
                        textField.setText(decimalFormatter.format(cicle.getInclination()));
                    }

                    setFocusedListenerTextFieldCicles(textField, cicle, nomesMetodos[i]);
                }
                coluna = 0;
                linha++;
            }

        } else if (CicleProtocol.COOPER.equals(cicleProtocol)) {

            ciclosGrid.add(new Label("Distância percorrida (em metros) *"), 2, 0);

            colunas = 3;
            linhas = 1;
            String[] nomesMetodos = new String[]{"setDuration", "setCardiacFrequency"};

            // Cooper uses a single row of two decimal fields, wired to setDuration and
            // setCardiacFrequency.
            for (AerobicCicleEntity cicle : avaliacao.getCardiorespiratory().getAerobicCicles()) {
                ciclosGrid.add(new Label(cicle.getStage().toString()), coluna, linha);

                for (int i = 0; i < 2; i++) {
                    final JFXTextField textField = new JFXTextField();
                    textField.getStyleClass().add("cardiorespiratory-cicles-text-field");
                    ciclosGrid.add(textField, ++coluna, linha);

                    if (i != 4) {
                        setDecimalField(textField, 2, 6);
                    }

                    if (i == 0) {
                        textField.setText(decimalFormatter.format(cicle.getDuration()));
                    } else if (i == 1) {
                        textField.setText(cicle.getCardiacFrequency() == null ? null : decimalFormatter.format(cicle.getCardiacFrequency()));
                    }

                    setFocusedListenerTextFieldCicles(textField, cicle, nomesMetodos[i]);
                }
                coluna = 0;
                linha++;
            }
        }

        // colunas counts the stage column plus the data columns, so every column is centred the
        // same way.
        for (int i = 0; i < colunas; i++) {
            ciclosGrid.getColumnConstraints().add(createColumnConstraints(HPos.CENTER));
        }

        // A 30px header row comes first, then linhas rows of 50px. linhas sets the space reserved
        // for cycle rows, not the number of cycles.
        ciclosGrid.getRowConstraints().add(createRowConstraints(VPos.CENTER, 30d));
        for (int i = 0; i < linhas; i++) {
            ciclosGrid.getRowConstraints().add(createRowConstraints(VPos.CENTER, 50d));
        }

    }

    /**
     * Shows the fat level for skinfold composition from sex, age in whole years and percentage.
     * The label is cleared when the percentage or athlete is missing, so a stale level is never
     * left showing.
     */
    private void avaliaNivelPercentualGordura() {
        if (avaliacao.getBodyComposition().getPercentualFat() != null && avaliacao.getAthlete() != null) {
            // The age is taken on the current date, not on the evaluation date.
            final Long idade = DateUtils.getInstance().calculaIdade(avaliacao.getAthlete().getBirthday(), new Date());
            final String nivel = getNivelPercentualGordura(avaliacao.getAthlete().getSex(), idade.intValue(), avaliacao.getBodyComposition().getPercentualFat());
            nivelGorduraLabel.setText(nivel);
        } else {
            nivelGorduraLabel.setText("");
        }
    }


    /**
     * Same rule as avaliaNivelPercentualGordura, but uses the bioimpedance percentage and its own
     * label.
     */
    private void avaliaNivelPercentualGorduraBio() {
        if (avaliacao.getBioimpedance().getBodyFatPercentual() != null && avaliacao.getAthlete() != null) {
            final Long idade = DateUtils.getInstance().calculaIdade(avaliacao.getAthlete().getBirthday(), new Date());
            final String nivel = getNivelPercentualGordura(avaliacao.getAthlete().getSex(), idade.intValue(), avaliacao.getBioimpedance().getBodyFatPercentual());
            nivelGorduraBioLabel.setText(nivel);
        } else {
            nivelGorduraBioLabel.setText("");
        }
    }


    /**
     * Copies a stored evaluation into the form. It expects montaCicles to have already built
     * ciclosGrid for the same protocol, because fields are found by child index and cast. A
     * different layout would fail with a ClassCastException or an IndexOutOfBoundsException.
     */
    private void preencheRespostasCardiorrespiratoria() {

        final CardiorespiratoryEntity cardio = avaliacao.getCardiorespiratory();

        // Selection works by building a new SelectItem, so it only matches if SelectItem compares
        // equal by its wrapped value.
        protocoloCardioComboBox.getSelectionModel().select(new SelectItem(cardio.getCicleProtocol()));

        if (CicleProtocol.ASTRAND_5.equals(cardio.getCicleProtocol())) {
            cargasIniciaisComboBox.getSelectionModel().select(new SelectItem(initialCharge));
            cargaMaximaTextField.setText((cardio.getWork() != null) ? decimalFormatter.format(cardio.getWork()) : null);
        } else if (CicleProtocol.ASTRAND_6.equals(cardio.getCicleProtocol())) {
            cargasIniciaisComboBox.getSelectionModel().select(new SelectItem(initialCharge));
            cargaMaximaTextField.setText((cardio.getWork() != null) ? decimalFormatter.format(cardio.getWork()) : null);
            frequenciaCardiacaRepousoTextField.setText((cardio.getRestingCardiacFrequency() != null) ? decimalFormatter.format(cardio.getRestingCardiacFrequency()) : null);
            pressaoArterialRepousoField.setText((cardio.getRestingBloodPressure() != null) ? bloodPressureFormatter.format(cardio.getRestingBloodPressure()) : null);
        } else if (CicleProtocol.BRUCE.equals(cardio.getCicleProtocol())) {
            bpmTesteTextField.setText((cardio.getWork() != null) ? decimalFormatter.format(cardio.getWork()) : null);
        }

        if (CicleProtocol.ASTRAND_5.equals(cardio.getCicleProtocol())) {
            // Index 5 is the first field of row 1: 4 header labels plus the row label.
            int index = 5;
            for (AerobicCicleEntity cicle : avaliacao.getCardiorespiratory().getAerobicCicles()) {
                ((JFXTextField) ciclosGrid.getChildren().get(index)).setText((cicle.getDuration() != null) ? decimalFormatter.format(cicle.getDuration()) : null);
                ((JFXTextField) ciclosGrid.getChildren().get(++index)).setText((cicle.getCardiacFrequency() != null) ? decimalFormatter.format(cicle.getCardiacFrequency()) : null);
                ((JFXTextField) ciclosGrid.getChildren().get(++index)).setText((cicle.getBloodPressure() != null) ? bloodPressureFormatter.format(cicle.getBloodPressure()) : null);
                // The cursor ends on the third field. Skipping 2 passes the next row's label and
                // lands on its duration, for example 7 to 9.
                index += 2;
            }
        } else if (CicleProtocol.ASTRAND_6.equals(cardio.getCicleProtocol())) {
            // Index 7 is the first field of row 1: 6 header labels plus the row label.
            int index = 7;
            if (avaliacao.getCardiorespiratory() != null && avaliacao.getCardiorespiratory().getAerobicCicles() != null && !avaliacao.getCardiorespiratory().getAerobicCicles().isEmpty()) {
                for (AerobicCicleEntity cicle : avaliacao.getCardiorespiratory().getAerobicCicles()) {
                    if (cicle != null) {
                        ((JFXTextField) ciclosGrid.getChildren().get(index)).setText((cicle.getDuration() != null) ? decimalFormatter.format(cicle.getDuration()) : null);
                        ((JFXTextField) ciclosGrid.getChildren().get(++index)).setText((cicle.getCardiacFrequency() != null) ? decimalFormatter.format(cicle.getCardiacFrequency()) : null);
                        ((JFXTextField) ciclosGrid.getChildren().get(++index)).setText((cicle.getBloodPressure() != null) ? bloodPressureFormatter.format(cicle.getBloodPressure()) : null);
                        ((JFXTextField) ciclosGrid.getChildren().get(++index)).setText((cicle.getWork() != null) ? decimalFormatter.format(cicle.getWork()) : null);

                        // The cursor moves one place whether or not there is an effort, so the
                        // position stays aligned with the combo column.
                        if (cicle.getEffort() != null) {
                            ((JFXComboBox) ciclosGrid.getChildren().get(++index)).getSelectionModel().select(new SelectItem(cicle.getEffort()));
                        } else {
                            index++;
                        }

                        // After the combo at offset 5 of the row, skipping 2 passes the next
                        // label. For example, 11 becomes 13, the duration of row 2.
                        index += 2;
                    } else {
                        // Pula a linha inteira do ciclo ausente
                        index += 6;
                    }
                }
            }
        } else if (CicleProtocol.BRUCE.equals(cardio.getCicleProtocol())) {
            // Same start as Astrand 6: 6 header labels plus the row label.
            int index = 7;
            for (AerobicCicleEntity cicle : avaliacao.getCardiorespiratory().getAerobicCicles()) {
                ((JFXTextField) ciclosGrid.getChildren().get(index)).setText((cicle.getDuration() != null) ? decimalFormatter.format(cicle.getDuration()) : null);
                ((JFXTextField) ciclosGrid.getChildren().get(++index)).setText((cicle.getSpeed() != null) ? decimalFormatter.format(cicle.getSpeed()) : null);
                ((JFXTextField) ciclosGrid.getChildren().get(++index)).setText((cicle.getInclination() != null) ? decimalFormatter.format(cicle.getInclination()) : null);
                ((JFXTextField) ciclosGrid.getChildren().get(++index)).setText((cicle.getCardiacFrequency() != null) ? decimalFormatter.format(cicle.getCardiacFrequency()) : null);
                ((JFXTextField) ciclosGrid.getChildren().get(++index)).setText((cicle.getBloodPressure() != null) ? bloodPressureFormatter.format(cicle.getBloodPressure()) : null);
                // The cursor ends on blood pressure, the fifth field. Skipping 2 lands on the next
                // row's duration, for example 11 to 13.
                index += 2;
            }
        }

        // Cooper has no per-cycle reload here. Its fields keep the values montaCicles wrote when
        // it built them.
        observacoesCardiorrespiratoriaTextArea.setText(cardio.getObs());

        maxVOObtidoTextField.setText((avaliacao.getCardiorespiratory().getMaxVoObtained() != null) ? decimalFormatter.format(avaliacao.getCardiorespiratory().getMaxVoObtained()) : null);
        maxVOPrevistoTextField.setText((avaliacao.getCardiorespiratory().getMaxVoExpected() != null) ? decimalFormatter.format(avaliacao.getCardiorespiratory().getMaxVoExpected()) : null);
        deficitAerobicoTextField.setText((avaliacao.getCardiorespiratory().getAerobicFunctionalDeficit() != null) ? decimalFormatter.format(avaliacao.getCardiorespiratory().getAerobicFunctionalDeficit()) : null);

        avaliacaoCardioComboBox.getSelectionModel().select(new SelectItem(avaliacao.getCardiorespiratory().getEvaluation()));
    }

    private void montaAbaFlexibilidade() {

        // The flexibility tab is added to the steps pane at build time rather than being present
        // from the start.
        this.stepsTabPane.getTabs().add(this.flexibilidadeTab);

        montaTabelaTesteBanco();

        this.metodoFlexibilidadeComboBox.getItems().addAll(listFlexibilityType);
        // COMPLETO is the default method; selecting it here runs before the listener is attached,
        // so the listener's own handling of it does not run for this first selection.
        this.metodoFlexibilidadeComboBox.getSelectionModel()
                .select(new SelectItem(FlexibilityType.COMPLETO));
        this.metodoFlexibilidadeComboBox.valueProperty()
                .addListener(new ChangeListener<SelectItem>() {

                    @Override
                    public void changed(ObservableValue<? extends SelectItem> observable, SelectItem oldValue, SelectItem newValue) {

                        // A null selection is ignored, leaving the stored type and the visible
                        // sections unchanged.
                        if (newValue != null && newValue != oldValue) {
                            FlexibilityType type = (FlexibilityType) newValue.getValue();
                            // The model's flexibility type is updated before the layout so the
                            // saved type always matches the chosen method.
                            avaliacao.getFlexibility().setType(type);

                            if (FlexibilityType.TESTE_BANCO.equals(type)) {
                                // Teste banco
                                if (flexibilidadeVBox.getChildren().contains(avaliacaoAdmensionalVBox)) {
                                    flexibilidadeVBox.getChildren().remove(avaliacaoAdmensionalVBox);
                                }
                                if (flexibilidadeVBox.getChildren().contains(alongamentosVBox)) {
                                    flexibilidadeVBox.getChildren().remove(alongamentosVBox);
                                }
                                if (!flexibilidadeVBox.getChildren().contains(testeBancoVBox)) {
                                    // Index 1 places the section just after the first child of the
                                    // flexibility box, which stays fixed in every mode.
                                    flexibilidadeVBox.getChildren().add(1, testeBancoVBox);
                                }
                            } else if (FlexibilityType.COMPLETO.equals(type)) {
                                // Avaliação Adimensional, Alongamentos e Teste do Banco
                                if (avaliacao.getFlexibility().getParts() == null) {
                                    avaliacao.getFlexibility()
                                            .setParts(criaFlexibilityParts(avaliacao.getFlexibility()));
                                }
                                // Each section is added only if absent, so repeated selections
                                // never insert a node twice; the indexes 1, 2 and 3 keep the order
                                // adimensional, stretches, seat test.
                                if (!flexibilidadeVBox.getChildren().contains(avaliacaoAdmensionalVBox)) {
                                    flexibilidadeVBox.getChildren().add(1, avaliacaoAdmensionalVBox);
                                }
                                if (!flexibilidadeVBox.getChildren().contains(alongamentosVBox)) {
                                    flexibilidadeVBox.getChildren().add(2, alongamentosVBox);
                                }
                                if (!flexibilidadeVBox.getChildren().contains(testeBancoVBox)) {
                                    flexibilidadeVBox.getChildren().add(3, testeBancoVBox);
                                }
                            } else {
                                // Avaliação Adimensional e Alongamentos
                                if (avaliacao.getFlexibility().getParts() == null) {
                                    avaliacao.getFlexibility()
                                            .setParts(criaFlexibilityParts(avaliacao.getFlexibility()));
                                }
                                if (!flexibilidadeVBox.getChildren().contains(avaliacaoAdmensionalVBox)) {
                                    flexibilidadeVBox.getChildren().add(1, avaliacaoAdmensionalVBox);
                                }
                                if (!flexibilidadeVBox.getChildren().contains(alongamentosVBox)) {
                                    flexibilidadeVBox.getChildren().add(2, alongamentosVBox);
                                }
                                // This mode shows only the adimensional and stretch sections, so
                                // the seat test section is taken out.
                                if (flexibilidadeVBox.getChildren().contains(testeBancoVBox)) {
                                    flexibilidadeVBox.getChildren().remove(testeBancoVBox);
                                }
                            }
                        }
                    }

                });

        // Avaliação Adimensional
        this.ritmoEscapuloUmeralTextField.focusedProperty()
                .addListener(new ChangeListener<Boolean>() {

                    @Override
                    public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean newPropertyValue) {

                        // Each text field is copied to the model only when it loses focus; text
                        // typed without leaving the field is not stored by these listeners.
                        if (!newPropertyValue) {
                            avaliacao.getFlexibility()
                                    .setRitmoEscapuloUmeral(ritmoEscapuloUmeralTextField.getText());
                        }
                    }

                });

        this.ritmoLomboPelvicoTextField.focusedProperty()
                .addListener(new ChangeListener<Boolean>() {

                    @Override
                    public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean newPropertyValue) {

                        if (!newPropertyValue) {
                            avaliacao.getFlexibility()
                                    .setRitmoLomboPelvico(ritmoLomboPelvicoTextField.getText());
                        }
                    }

                });

        this.hiperExtensaoColunaTextField.focusedProperty()
                .addListener(new ChangeListener<Boolean>() {

                    @Override
                    public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean newPropertyValue) {

                        if (!newPropertyValue) {
                            avaliacao.getFlexibility()
                                    .setHiperExtensaoColuna(hiperExtensaoColunaTextField.getText());
                        }
                    }

                });

        this.inclinacaoLateralTextField.focusedProperty()
                .addListener(new ChangeListener<Boolean>() {

                    @Override
                    public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean newPropertyValue) {

                        if (!newPropertyValue) {
                            avaliacao.getFlexibility()
                                    .setInclinacaoLateral(inclinacaoLateralTextField.getText());
                        }
                    }

                });

        this.agachamentoBipodalTextField.focusedProperty()
                .addListener(new ChangeListener<Boolean>() {

                    @Override
                    public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean newPropertyValue) {

                        if (!newPropertyValue) {
                            avaliacao.getFlexibility()
                                    .setAgachamentoBipodal(agachamentoBipodalTextField.getText());
                        }
                    }

                });

        this.agachamentoUnipodalTextField.focusedProperty()
                .addListener(new ChangeListener<Boolean>() {

                    @Override
                    public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean newPropertyValue) {

                        if (!newPropertyValue) {
                            avaliacao.getFlexibility()
                                    .setAgachamentoUnipodal(agachamentoUnipodalTextField.getText());
                        }
                    }

                });

        // Alongamentos
        this.isquiotibias_D_ToggleGroup.setUserData(new String("flex.isquiotibias_D"));
        this.isquiotibias_E_ToggleGroup.setUserData(new String("flex.isquiotibias_E"));
        this.iliopsoas_D_ToggleGroup.setUserData(new String("flex.iliopsoas_D"));
        this.iliopsoas_E_ToggleGroup.setUserData(new String("flex.iliopsoas_E"));
        this.retoFemural_D_ToggleGroup.setUserData(new String("flex.retoFemural_D"));
        this.retoFemural_E_ToggleGroup.setUserData(new String("flex.retoFemural_E"));
        this.adutoresQuadril_D_ToggleGroup.setUserData(new String("flex.adutoresQuadril_D"));
        this.adutoresQuadril_E_ToggleGroup.setUserData(new String("flex.adutoresQuadril_E"));
        this.tricepsSural_D_ToggleGroup.setUserData(new String("flex.tricepsSural_D"));
        this.tricepsSural_E_ToggleGroup.setUserData(new String("flex.tricepsSural_E"));
        this.grandeDorsal_D_ToggleGroup.setUserData(new String("flex.grandeDorsal_D"));
        this.grandeDorsal_E_ToggleGroup.setUserData(new String("flex.grandeDorsal_E"));
        this.peitoralMaior_D_ToggleGroup.setUserData(new String("flex.peitoralMaior_D"));
        this.peitoralMaior_E_ToggleGroup.setUserData(new String("flex.peitoralMaior_E"));
        this.peitoralMenor_D_ToggleGroup.setUserData(new String("flex.peitoralMenor_D"));
        this.peitoralMenor_E_ToggleGroup.setUserData(new String("flex.peitoralMenor_E"));
        this.rotadoresExternos_D_ToggleGroup.setUserData(new String("flex.rotadoresExternosOmbros_D"));
        this.rotadoresExternos_E_ToggleGroup.setUserData(new String("flex.rotadoresExternosOmbros_E"));
        this.rotadresInternos_D_ToggleGroup.setUserData(new String("flex.rotadresInternosOmbros_D"));
        this.rotadresInternos_E_ToggleGroup.setUserData(new String("flex.rotadresInternosOmbros_E"));

        // The list is rebuilt on every call, so it holds exactly the twenty groups in the order
        // added.
        this.alongamentosList = new ArrayList<>();

        this.alongamentosList.add(isquiotibias_D_ToggleGroup);
        this.alongamentosList.add(isquiotibias_E_ToggleGroup);
        this.alongamentosList.add(iliopsoas_D_ToggleGroup);
        this.alongamentosList.add(iliopsoas_E_ToggleGroup);
        this.alongamentosList.add(retoFemural_D_ToggleGroup);
        this.alongamentosList.add(retoFemural_E_ToggleGroup);
        this.alongamentosList.add(adutoresQuadril_D_ToggleGroup);
        this.alongamentosList.add(adutoresQuadril_E_ToggleGroup);
        this.alongamentosList.add(tricepsSural_D_ToggleGroup);
        this.alongamentosList.add(tricepsSural_E_ToggleGroup);
        this.alongamentosList.add(grandeDorsal_D_ToggleGroup);
        this.alongamentosList.add(grandeDorsal_E_ToggleGroup);
        this.alongamentosList.add(peitoralMaior_D_ToggleGroup);
        this.alongamentosList.add(peitoralMaior_E_ToggleGroup);
        this.alongamentosList.add(peitoralMenor_D_ToggleGroup);
        this.alongamentosList.add(peitoralMenor_E_ToggleGroup);
        this.alongamentosList.add(rotadoresExternos_D_ToggleGroup);
        this.alongamentosList.add(rotadoresExternos_E_ToggleGroup);
        this.alongamentosList.add(rotadresInternos_D_ToggleGroup);
        this.alongamentosList.add(rotadresInternos_E_ToggleGroup);

        // Parts may be null or empty here; then no stretch group gets a listener.
        List<FlexibilityPartEntity> flexibilityParts = this.avaliacao.getFlexibility()
                .getParts();
        if (flexibilityParts != null && !flexibilityParts.isEmpty()) {
            for (ToggleGroup toggleGroup : this.alongamentosList) {
                // The toggle group's user data has the form "<name>_<side>", e.g.
                // "flex.isquiotibias_D" gives name "flex.isquiotibias" and side "D". The name must
                // contain no other underscore, or the split would cut it at the wrong place and
                // the match against part.getName() would fail.
                String nome = ((String) toggleGroup.getUserData()).split("_")[0];
                String lado = ((String) toggleGroup.getUserData()).split("_")[1];

                for (FlexibilityPartEntity part : flexibilityParts) {

                    // Only groups whose name matches an existing part get a listener; a group with
                    // no matching part is never tracked. This step reads the parts list as it is
                    // when the tab is built, so parts created later by the method combo box get no
                    // listeners here.
                    if (nome.equals(part.getName())) {

                        toggleGroup.selectedToggleProperty()
                                .addListener(new ChangeListener<Toggle>() {

                                    @Override
                                    public void changed(ObservableValue<? extends Toggle> ov, Toggle old_toggle, Toggle new_toggle) {
                                        // The listener also fires when the selection is cleared;
                                        // with no selected toggle nothing is written, so the part
                                        // keeps its last grade.
                                        if (toggleGroup.getSelectedToggle() != null) {

                                            JFXRadioButton radio = (JFXRadioButton) new_toggle;

                                            // The radio text decides the grade: "Não apresenta",
                                            // "Leve" and "Moderado" map to their values, and any
                                            // other text, including a renamed label, falls through
                                            // to SEVERO.
                                            FlexibilityEvaluation flexibilityEvaluation = "N\u00e3o apresenta".equals(radio.getText()) ? FlexibilityEvaluation.NAO_ENCURTAMENTO
                                                    : ("Leve".equals(radio.getText()) ? FlexibilityEvaluation.LEVE
                                                            : ("Moderado".equals(radio.getText()) ? FlexibilityEvaluation.MODERADO
                                                                    : FlexibilityEvaluation.SEVERO));

                                            // Any side other than "D" is written as the left side.
                                            if ("D".equals(lado)) {
                                                part.setRight(flexibilityEvaluation);
                                            } else {
                                                part.setLeft(flexibilityEvaluation);
                                            }
                                        }
                                    }
                                });

                        // Stops at the first part with this name, so one listener per group at
                        // most; both the "_D" and "_E" groups of a muscle bind to the same part
                        // and write its right or left side.
                        break;
                    }
                }

            }
        }

        // Teste do Banco
        this.setDecimalField(alcanceTesteBancoTextField, 2, 5);

        this.alcanceTesteBancoTextField.focusedProperty()
                .addListener(new ChangeListener<Boolean>() {

                    @Override
                    public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean newPropertyValue) {

                        if (!newPropertyValue) {
                            // Empty or null text clears the stored value and sets the result to
                            // NAO_DEFINIDO instead of parsing.
                            if (alcanceTesteBancoTextField.getText() != null && !"".equals(alcanceTesteBancoTextField.getText())) {
                                // The text uses comma decimals with dot grouping: every run of
                                // dots is dropped and the comma becomes the decimal point, so
                                // "1.234,5" is stored as 1234.5 and "12,50" as 12.5.
                                avaliacao.getFlexibility()
                                        .setValueSeatTest(Double.valueOf(alcanceTesteBancoTextField.getText()
                                                .replaceAll("\\.+", "")
                                                .replaceAll(",", ".")));
                                calcSeatTest(avaliacao.getFlexibility()
                                        .getValueSeatTest());
                            } else {
                                avaliacao.getFlexibility()
                                        .setValueSeatTest(null);
                                avaliacao.getFlexibility()
                                        .setResultSeatTest(SeatTestResult.NAO_DEFINIDO);
                            }
                            // Runs on both branches, so the highlighted result always follows the
                            // latest value, including the cleared one.
                            destacarResultadoTesteBanco();
                        }
                    }

                });

        // Observações Gerais

        this.observacoesFlexibilidade.focusedProperty()
                .addListener(new ChangeListener<Boolean>() {

                    @Override
                    public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean newPropertyValue) {

                        if (!newPropertyValue) {
                            avaliacao.getFlexibility()
                                    .setObs(observacoesFlexibilidade.getText());
                        }
                    }

                });

    }

    /**
     * Fills the seat test grid from tabelaTesteBanco, a 5 by 6 table of texts. It does nothing
     * when the evaluation has no athlete, leaving the grid labels as they are.
     */
    private void montaTabelaTesteBanco() {

        if (this.avaliacao.getAthlete() == null) {
            return;
        }

        // The first 8 children of the grid are skipped, and every child visited is cast to Label,
        // so the grid's child order must match this walk.
        int index = 8;

        for (int linha = 0; linha < 5; linha++) {
            for (int coluna = 0; coluna < 6; coluna++) {
                Label label = (Label) this.resultadoTesteBancoGrid.getChildren()
                        .get(index);

                label.setText(this.tabelaTesteBanco[linha][coluna]);

                index++;
            }
            // One extra child is skipped after each row of 6, so each row takes 7 children: row 0
            // uses children 8 to 13 and row 1 starts at 15, and the last label read is child 42.
            index++;
        }
    }
	
	/**
	 * Highlights the cell of the seat test table that matches the evaluated person's age band and
	 * result, and writes the result into the label. Every call restyles all 30 cells, so an
	 * earlier highlight is always cleared.
	 */
	private void destacarResultadoTesteBanco(){
		SeatTestResult resultado = this.avaliacao.getFlexibility().getResultSeatTest();
		// 99 lies beyond every index the loop visits (8 to 41), so when no result is set every
		// label is reset and none is highlighted.
		int indexParaMarcar = 99;
		int refLinha = 0;
		int refColuna = 0;
		
		if((resultado == null || (SeatTestResult.NAO_DEFINIDO.equals(resultado)) || (this.idade == null) || ("".equals(this.idade)))){
			this.classificacaoTesteBancoLabel.setText("Classificação: -------");
		} else {
			// The age is kept as a string; an empty or null value is filtered out above, but a
			// non-numeric value makes parseInt throw here.
			int idadeInt = Integer.parseInt(this.idade);
			//calculando a coluna referente a idade do avaliado
			if(idadeInt <= 19){
				refColuna = 1;							
			} else if((idadeInt >= 20) && (idadeInt <= 29)){
				refColuna = 2;
			} else if((idadeInt >= 30) && (idadeInt <= 39)  ){
				refColuna = 3;				
			} else if((idadeInt >= 40) && (idadeInt <= 49)  ){
				refColuna = 4;
			} else if((idadeInt >= 50) && (idadeInt <= 59)  ){
				refColuna = 5;
			} else {
				refColuna = 6;
			}
			//calculando a linha referente a classificação do avaliado

			if(SeatTestResult.FRACO.equals(resultado)){
				refLinha = 1;
			} else if(SeatTestResult.REGULAR.equals(resultado)){
				refLinha = 2;
			} else if(SeatTestResult.MEDIO.equals(resultado)){
				refLinha = 3;
			} else if(SeatTestResult.BOM.equals(resultado)){
				refLinha = 4;
			} else {
				refLinha = 5;
			}
			// Each grid row holds 7 children, a header cell plus 6 age columns, so the target
			// index is 7*row + column. Example: age 25 (column 2) with REGULAR (row 2) gives 7*2+2
			// = 16. The first 7 children form the header row.
			indexParaMarcar = (7*refLinha) + refColuna;
			this.classificacaoTesteBancoLabel.setText((new StringBuilder("Classificação: ").append(resultado.toString())).toString());
		}		
		
		// The scan starts at child 8, the first result label after the 7 header children and the
		// row-1 header cell. It relies on the grid children staying in this fixed order.
		int index = 8;
		//loop nos 30 labels de resultado da grid
		for(int linha = 0; linha < 5; linha++){
			for(int coluna = 0; coluna < 6 ; coluna++){
				Label label = (Label) this.resultadoTesteBancoGrid.getChildren().get(index);

				if(index == indexParaMarcar){
					label.setStyle("-fx-font-weight: bold; -fx-text-fill: red;");					
				} else {
					label.setStyle("-fx-font-weight: normal; -fx-text-fill: black;");					
				}
				index++;
			}		
			// This extra step skips the header cell that starts each following row, so only the
			// 5x6 result labels get styled.
			index++;
		}		
		
	}
	
	/**
	 * Fills the flexibility step from the evaluation. ENCURTAMENTO and COMPLETO fill the
	 * shortening fields and toggles, COMPLETO and TESTE_BANCO fill the seat test. The notes are
	 * always filled.
	 */
	private void preencheRespostasFlexibilidade(){
		FlexibilityEntity flexibilidade = this.avaliacao.getFlexibility();
		// A missing type is written back to the entity as COMPLETO, so the combo box and the
		// fields below always have a method.
		if(flexibilidade.getType() == null) {
			flexibilidade.setType(FlexibilityType.COMPLETO);
		}
		this.metodoFlexibilidadeComboBox.getSelectionModel().select(new SelectItem(flexibilidade.getType()));
				
		//flexibilidade COMPLETO ou ENCURTAMENTO
		if((FlexibilityType.ENCURTAMENTO.equals(flexibilidade.getType())) || FlexibilityType.COMPLETO.equals(flexibilidade.getType())) {
			this.ritmoEscapuloUmeralTextField.setText(flexibilidade.getRitmoEscapuloUmeral());
			this.ritmoLomboPelvicoTextField.setText(flexibilidade.getRitmoLomboPelvico());
			this.hiperExtensaoColunaTextField.setText(flexibilidade.getHiperExtensaoColuna());
			this.inclinacaoLateralTextField.setText(flexibilidade.getInclinacaoLateral());
			this.agachamentoBipodalTextField.setText(flexibilidade.getAgachamentoBipodal());
			this.agachamentoUnipodalTextField.setText(flexibilidade.getAgachamentoUnipodal());
			
			//monta a aba de alongamentos
			List<FlexibilityPartEntity> flexibilityParts = flexibilidade.getParts();

			for(ToggleGroup toggleGroup : this.alongamentosList){
				// The user data must look like "name_side"; a value without "_" makes index 1
				// throw. Any side other than "D" is read from the left value.
				String nome = ((String)toggleGroup.getUserData()).split("_")[0];
				String lado = ((String)toggleGroup.getUserData()).split("_")[1];

				for(FlexibilityPartEntity part : flexibilityParts){
					if(nome.equals(part.getName())){
						// The toggles are expected in the order none, LEVE, MODERADO, SEVERO, so
						// index 0 is picked when the side has no value or an unlisted one.
						int index = 0;
						if("D".equals(lado)){
							if(FlexibilityEvaluation.LEVE.equals(part.getRight())){
								index = 1;
							} else if(FlexibilityEvaluation.MODERADO.equals(part.getRight())){
								index = 2;
							} else if(FlexibilityEvaluation.SEVERO.equals(part.getRight())){
								index = 3;
							}
						} else {
							if(FlexibilityEvaluation.LEVE.equals(part.getLeft())){
								index = 1;
							} else if(FlexibilityEvaluation.MODERADO.equals(part.getLeft())){
								index = 2;
							} else if(FlexibilityEvaluation.SEVERO.equals(part.getLeft())){
								index = 3;
							}
						}

						toggleGroup.selectToggle(toggleGroup.getToggles().get(index));
						// Only the first part with a matching name is applied; later duplicates
						// are ignored.
						break;
					}
				}
			}
			
			if(FlexibilityType.COMPLETO.equals(flexibilidade.getType())) {
				if(flexibilidade.getValueSeatTest() != null){
					this.alcanceTesteBancoTextField.setText(this.decimalFormatter.format(flexibilidade.getValueSeatTest()));
					// The result is recalculated from the stored reach before highlighting,
					// because the table reads the result from the entity.
					calcSeatTest(this.avaliacao.getFlexibility().getValueSeatTest());
					this.destacarResultadoTesteBanco();
				} else {
					// A missing reach clears the field but leaves the table highlight and label as
					// they were.
					this.alcanceTesteBancoTextField.setText(null);
				}
			}
			
		} else if(FlexibilityType.TESTE_BANCO.equals(flexibilidade.getType())) {
			if(flexibilidade.getValueSeatTest() != null){
				this.alcanceTesteBancoTextField.setText(this.decimalFormatter.format(flexibilidade.getValueSeatTest()));
				calcSeatTest(this.avaliacao.getFlexibility().getValueSeatTest());
				this.destacarResultadoTesteBanco();
			} else {
				this.alcanceTesteBancoTextField.setText(null);
			}
		}

		this.observacoesFlexibilidade.setText(flexibilidade.getObs());		

	}
	
	/**
	 * Adds the postural tab and builds each view. A view with a null or empty deviation list has
	 * its tab removed, and that view then gets no handlers.
	 */
	private void montaAbaPostural() {
		int maxChildren = 2;
		
		this.stepsTabPane.getTabs().add(this.posturalTab);
		Rectangle2D visualBounds = Screen.getPrimary().getVisualBounds();
		// Screens wider than 1024 px get a 500 px photo width, smaller ones get 300 px.
		double maxDimension = visualBounds.getWidth() > 1024 ? 500 : 300;

		//tratamento para a visão frontal
		int linha = 0;
		int coluna = 0;
		
		if((this.listPosturalEvaluationFrontal != null) && (!this.listPosturalEvaluationFrontal.isEmpty())) {
			for(SelectItem item : this.listPosturalEvaluationFrontal) {
				JFXCheckBox checkBox = new JFXCheckBox(item.getLabel()); 
				checkBox.getStyleClass().add("desvios-jfx-check-box");
				this.desviosFrontalGrid.add(checkBox, coluna, linha);
				coluna++;
				// Check boxes fill two per row, left to right.
				if(coluna == maxChildren){
					coluna = 0;
					linha++;
				}
			}
			
			// When the last row is full, linha already points past it, so it steps back. Example:
			// 4 items leave linha 2, which becomes 1, and only one row constraint is added.
			if(coluna == 0){
				linha--;
			}
			
			// One constraint fewer than the rows in use is added; this grid may already define its
			// first row.
			for(int i = 0; i < linha; i++){
				this.desviosFrontalGrid.getRowConstraints().add(createRowConstraints(VPos.CENTER, 40.0));				
			}
			
			// If the image view is already in the box it is taken out, otherwise only its width is
			// set. A second call therefore flips the view's presence.
			if(this.frontalVBox.getChildren().contains(this.frontalImageView)){
				this.frontalVBox.getChildren().remove(this.frontalImageView);
			} else {
				this.frontalImageView.setFitWidth(maxDimension);
			}
			
			this.selecionarFrontalButton.setOnAction((event) -> {
				try {
					FileChooser fileChooser = new FileChooser();
					fileChooser.getExtensionFilters().add(new ExtensionFilter("JPG", "*.jpg"));
					// No owner window is given, so the dialog is not tied to this stage.
					File file = fileChooser.showOpenDialog(null);

					if (file == null){
						//do nothing
					} else {
						//o crop so aceita imagens do tipo Image
						BufferedImage bufferedImage = ImageIO.read(file);
			            Image image = SwingFXUtils.toFXImage(bufferedImage, null);
			            showCropDialog(image, "frontal");			
					}
				} catch (Exception e) {
					// Read or conversion errors, including a file ImageIO cannot decode (it
					// returns null), are only printed; the user sees nothing.
					e.printStackTrace();
				}
			});
			
			this.cameraFrontalButton.setOnAction((event) -> {
				abrirWebcam("frontal");
			});
			
			this.observacoesFrontal.focusedProperty().addListener(new ChangeListener<Boolean>(){
			    public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean newPropertyValue){
			        // The notes are copied into the model only when the field loses focus, so text
			        // typed without leaving the field is not saved by this listener.
			        if(!newPropertyValue){
			        	avaliacao.getPostural().setBodyFrontalViewObs(observacoesFrontal.getText());
			        }
			    }
			});
		} else {
			// The view is hidden only by removing its tab; its grid, buttons and notes stay
			// unbound.
			this.posturalTabPane.getTabs().remove(this.frontalTab);
		}
		
		//tratamento para a visão posterior
		if((this.listPosturalEvaluationBack != null) && (!this.listPosturalEvaluationBack.isEmpty())) {
			linha = 0;
			coluna = 0;
			for(SelectItem item : this.listPosturalEvaluationBack) {
				JFXCheckBox checkBox = new JFXCheckBox(item.getLabel()); 
				checkBox.getStyleClass().add("desvios-jfx-check-box");
				this.desviosPosteriorGrid.add(checkBox, coluna, linha);
				coluna++;
				if(coluna == maxChildren){
					coluna = 0;
					linha++;
				}
			}
			
			if(coluna == 0){
				linha--;
			}
			
			for(int i = 0; i < linha; i++){
				this.desviosPosteriorGrid.getRowConstraints().add(createRowConstraints(VPos.CENTER, 40.0));				
			}
			
			if(this.posteriorVBox.getChildren().contains(this.posteriorImageView)){
				this.posteriorVBox.getChildren().remove(this.posteriorImageView);
			} else {
				this.posteriorImageView.setFitWidth(maxDimension);
			}
			
			this.selecionarPosteriorButton.setOnAction((event) -> {
				try {
					FileChooser fileChooser = new FileChooser();
					fileChooser.getExtensionFilters().add(new ExtensionFilter("JPG", "*.jpg"));
					File file = fileChooser.showOpenDialog(null);

					if (file == null){
						//do nothing
					} else {
						//o crop so aceita imagens do tipo Image
						BufferedImage bufferedImage = ImageIO.read(file);
			            Image image = SwingFXUtils.toFXImage(bufferedImage, null);
			            showCropDialog(image, "posterior");			
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			});
			
			this.cameraPosteriorButton.setOnAction((event) -> {
				abrirWebcam("posterior");
			});	
			
			this.observacoesPosterior.focusedProperty().addListener(new ChangeListener<Boolean>(){
			    public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean newPropertyValue){
			        if(!newPropertyValue){
			        	avaliacao.getPostural().setBodyBackViewObs(observacoesPosterior.getText());
			        }
			    }
			});
		} else {
			this.posturalTabPane.getTabs().remove(this.posteriorTab);
		}
		
		//tratamento para a visão lateral esquerda
		if((this.listPosturalEvaluationLeft != null) && (!this.listPosturalEvaluationLeft.isEmpty())) {
			linha = 0;
			coluna = 0;
			for(SelectItem item : this.listPosturalEvaluationLeft) {
				JFXCheckBox checkBox = new JFXCheckBox(item.getLabel()); 
				checkBox.getStyleClass().add("desvios-jfx-check-box");
				this.desviosLateralEsquerdaGrid.add(checkBox, coluna, linha);
				coluna++;
				if(coluna == maxChildren){
					coluna = 0;
					linha++;
				}
			}
			
			if(coluna == 0){
				linha--;
			}
			
			for(int i = 0; i < linha; i++){
				this.desviosLateralEsquerdaGrid.getRowConstraints().add(createRowConstraints(VPos.CENTER, 40.0));				
			}
			
			if(this.lateralEsquerdaVBox.getChildren().contains(this.esquerdaImageView)){
				this.lateralEsquerdaVBox.getChildren().remove(this.esquerdaImageView);
			} else {
				this.esquerdaImageView.setFitWidth(maxDimension);
			}
			
			this.selecionarLateralEsquerdaButton.setOnAction((event) -> {
				try {
					FileChooser fileChooser = new FileChooser();
					fileChooser.getExtensionFilters().add(new ExtensionFilter("JPG", "*.jpg"));
					File file = fileChooser.showOpenDialog(null);

					if (file == null){
						//do nothing
					} else {
						//o crop so aceita imagens do tipo Image
						BufferedImage bufferedImage = ImageIO.read(file);
			            Image image = SwingFXUtils.toFXImage(bufferedImage, null);
			            showCropDialog(image, "esquerda");			
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			});
			
			this.cameraEsquerdaButton.setOnAction((event) -> {
				abrirWebcam("esquerda");
			});	
			
			this.observacoesLateralEsquerda.focusedProperty().addListener(new ChangeListener<Boolean>(){
			    public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean newPropertyValue){
			        if(!newPropertyValue){
			        	avaliacao.getPostural().setBodyLeftViewObs(observacoesLateralEsquerda.getText());
			        }
			    }
			});
		} else {
			this.posturalTabPane.getTabs().remove(this.esquerdaTab);
		}
		
		//tratamento para a visão lateral direita
		if((this.listPosturalEvaluationRight != null) && (!this.listPosturalEvaluationRight.isEmpty())) {
			linha = 0;
			coluna = 0;
			for(SelectItem item : this.listPosturalEvaluationRight) {
				JFXCheckBox checkBox = new JFXCheckBox(item.getLabel()); 
				checkBox.getStyleClass().add("desvios-jfx-check-box");
				this.desviosLateralDireitaGrid.add(checkBox, coluna, linha);
				coluna++;
				if(coluna == maxChildren){
					coluna = 0;
					linha++;
				}
			}
			
			if(coluna == 0){
				linha--;
			}
			
			for(int i = 0; i < linha; i++){
				this.desviosLateralDireitaGrid.getRowConstraints().add(createRowConstraints(VPos.CENTER, 40.0));				
			}
			
			if(this.lateralDireitaVBox.getChildren().contains(this.direitaImageView)){
				this.lateralDireitaVBox.getChildren().remove(this.direitaImageView);
			} else {
				this.direitaImageView.setFitWidth(maxDimension);
			}
			
			this.selecionarLateralDireitaButton.setOnAction((event) -> {
				try {
					FileChooser fileChooser = new FileChooser();
					fileChooser.getExtensionFilters().add(new ExtensionFilter("JPG", "*.jpg"));
					File file = fileChooser.showOpenDialog(null);

					if (file == null){
						//do nothing
					} else {
						//o crop so aceita imagens do tipo Image
						BufferedImage bufferedImage = ImageIO.read(file);
			            Image image = SwingFXUtils.toFXImage(bufferedImage, null);
			            showCropDialog(image, "direita");			
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			});
			
			this.cameraDireitaButton.setOnAction((event) -> {
				abrirWebcam("direita");
			});
			
			this.observacoesLateralDireita.focusedProperty().addListener(new ChangeListener<Boolean>(){
			    public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean newPropertyValue){
			        if(!newPropertyValue){
			        	avaliacao.getPostural().setBodyRightViewObs(observacoesLateralDireita.getText());
			        }
			    }
			});
		} else {
			this.posturalTabPane.getTabs().remove(this.direitaTab);
		}
		
	}

	/**
	 * Opens a modal crop dialog for one posture photo; lado picks which of the four views
	 * ("frontal", "posterior", "esquerda", "direita") receives the result. Any exception while
	 * building the dialog is only printed, so the view keeps its previous image.
	 */
	private void showCropDialog(Image image, String lado) {
		// Reset before the dialog opens so a selection left over from an earlier dialog cannot let
		// OK through without a new drag.
		createdSelectionAreaImagemPostural = false;
		try {
			// Get screen dimensions
			Rectangle2D visualBounds = Screen.getPrimary().getVisualBounds();
			// Screens wider than 1024 pixels get a 500-pixel preview, narrower ones 300; a
			// 2000x1000 photo is then shown 500 wide and 250 high.
			double maxDimension = visualBounds.getWidth() > 1024 ? 500 : 300;
			// Create a dialog to manually crop the image
			JFXDialogLayout imageDialogLayout = new JFXDialogLayout();
			imageDialogLayout.setHeading(new Text("Corte a imagem"));

			ImageView imageView = new ImageView(image);
			// Set fit to width or height to define the maximum size
			imageView.setPreserveRatio(true);
			// Only the longer side is constrained and preserveRatio scales the other, so the
			// preview fits a maxDimension square; images already smaller are left at natural size.
			if (image.getWidth() > image.getHeight()) {
				if (image.getWidth() > maxDimension) {
					imageView.setFitWidth(maxDimension);
				}
			} else {
				if (image.getHeight() > maxDimension) {
					imageView.setFitHeight(maxDimension);
				}
			}

			// Let the user select the area to crop
			SnapshotView snapshotView = new SnapshotView(imageView);
			// Keeps the selection and the shaded unselected area inside the image node, so the
			// crop never covers empty space around the photo.
			snapshotView.setSelectionAreaBoundary(SnapshotView.Boundary.NODE);
			snapshotView.setUnselectedAreaBoundary(SnapshotView.Boundary.NODE);
			// Freezes the aspect ratio of the selection once it is drawn.
			snapshotView.setSelectionRatioFixed(true);

			// Mirrors the selection state into the field that addPosturalImagem checks; clearing
			// the selection turns it back off, so OK is refused again.
			snapshotView.selectionActiveProperty().addListener(new ChangeListener<Boolean>() {
				@Override
				public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
					if (newValue) {
						createdSelectionAreaImagemPostural = true;
					} else {
						createdSelectionAreaImagemPostural = false;
					}
				}

			});
			VBox vBox = new VBox(10);
			vBox.setAlignment(Pos.CENTER);
			vBox.getChildren().add(new Label("Clique e arraste sobre a foto para criar uma área de corte."));
			vBox.getChildren().add(snapshotView);
			imageDialogLayout.setBody(vBox);

			JFXDialog imageDialog = new JFXDialog(stackPane, imageDialogLayout, JFXDialog.DialogTransition.CENTER);

			HBox hBox = new HBox(20);
			JFXButton okButton = new JFXButton("OK");
			JFXButton cancelarButton = new JFXButton("Cancelar");
			JFXButton originalButton = new JFXButton("Usar original");
			originalButton.getStyleClass().add("JFXButton-login-screen");
			originalButton.setPadding(new Insets(5, 15, 5, 15));
			hBox.getChildren().add(okButton);
			// "Usar original" is offered only when the symmetrograph is off or unset; with it on,
			// the user must crop before confirming.
			if (config.getUseSymetrograph() == null || Boolean.FALSE.equals(config.getUseSymetrograph())) {
				hBox.getChildren().add(originalButton);
			}

			hBox.getChildren().add(cancelarButton);
			imageDialogLayout.setActions(hBox);

			// OK stores the cropped snapshot, while "Usar original" stores the image passed in,
			// uncropped.
			okButton.setOnAction(e -> addPosturalImagem(lado, false, snapshotView, imageDialog, image));

			cancelarButton.setOnAction(e -> imageDialog.close());
			originalButton.setOnAction(e -> addPosturalImagem(lado, true, snapshotView, imageDialog, image));
			// Clicking the overlay does not close the dialog; only the buttons end it.
			imageDialog.setOverlayClose(false);
			imageDialog.show(stackPane);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the chosen image for the view named by lado and updates its button text and preview.
	 * Without a selection and not using the original, it shows an error toast and leaves the
	 * dialog open. An unknown lado stores nothing but still closes the dialog.
	 */
	private void addPosturalImagem(String lado, boolean original, SnapshotView snapshotView, JFXDialog imageDialog, Image image) {
		if (createdSelectionAreaImagemPostural || original) {
			if ("frontal".equals(lado)) {
				// The field keeps the unmodified image; the grid overlay is applied only to what
				// is displayed, so it never stacks on repeated selections.
				imagemFrontalOriginal = original? image : snapshotView.createSnapshot();
				if (imagemFrontalOriginal != null) {
					selecionarFrontalButton.setText("Trocar foto");
					frontalImageView.setImage(config!=null && Boolean.TRUE.equals(config.getUseSymetrograph()) ? adicionaSimetografo(imagemFrontalOriginal) : imagemFrontalOriginal);
					if (!frontalVBox.getChildren().contains(frontalImageView)) {
						// Index 1 places the preview right after the first child of the VBox; the
						// contains check stops the same node being added twice, which JavaFX would
						// reject.
						frontalVBox.getChildren().add(1, frontalImageView);
					}
				} else {
					// A null snapshot resets the view to its empty state and takes the preview out
					// of the layout.
					selecionarFrontalButton.setText("Selecionar arquivo");
					if (frontalVBox.getChildren().contains(frontalImageView)) {
						frontalVBox.getChildren().remove(frontalImageView);
					}
				}
			}
			if ("posterior".equals(lado)) {
				imagemPosteriorOriginal = original?image:snapshotView.createSnapshot();
				if (imagemPosteriorOriginal != null) {
					selecionarPosteriorButton.setText("Trocar foto");
					posteriorImageView.setImage(config != null && Boolean.TRUE.equals(config.getUseSymetrograph()) ? adicionaSimetografo(imagemPosteriorOriginal) : imagemPosteriorOriginal);
					if (!posteriorVBox.getChildren().contains(posteriorImageView)) {
						posteriorVBox.getChildren().add(1, posteriorImageView);
					}
				} else {
					selecionarPosteriorButton.setText("Selecionar arquivo");
					if (posteriorVBox.getChildren().contains(posteriorImageView)) {
						posteriorVBox.getChildren().remove(posteriorImageView);
					}
				}
			}
			if ("esquerda".equals(lado)) {
				imagemEsquerdaOriginal = original?image:snapshotView.createSnapshot();
				if (imagemEsquerdaOriginal != null) {
					selecionarLateralEsquerdaButton.setText("Trocar foto");
					esquerdaImageView.setImage(config != null && Boolean.TRUE.equals(config.getUseSymetrograph()) ? adicionaSimetografo(imagemEsquerdaOriginal) : imagemEsquerdaOriginal);
					if (!lateralEsquerdaVBox.getChildren().contains(esquerdaImageView)) {
						lateralEsquerdaVBox.getChildren().add(1, esquerdaImageView);
					}
				} else {
					selecionarLateralEsquerdaButton.setText("Selecionar arquivo");
					if (lateralEsquerdaVBox.getChildren().contains(esquerdaImageView)) {
						lateralEsquerdaVBox.getChildren().remove(esquerdaImageView);
					}
				}
			}
			if ("direita".equals(lado)) {
				imagemDireitaOriginal = original?image:snapshotView.createSnapshot();
				if (imagemDireitaOriginal != null) {
					selecionarLateralDireitaButton.setText("Trocar foto");
					direitaImageView.setImage(config != null && Boolean.TRUE.equals(config.getUseSymetrograph()) ? adicionaSimetografo(imagemDireitaOriginal) : imagemDireitaOriginal);
					if (!lateralDireitaVBox.getChildren().contains(direitaImageView)) {
						lateralDireitaVBox.getChildren().add(1, direitaImageView);
					}
				} else {
					selecionarLateralDireitaButton.setText("Selecionar arquivo");
					if (lateralDireitaVBox.getChildren().contains(direitaImageView)) {
						lateralDireitaVBox.getChildren().remove(direitaImageView);
					}
				}
			}
			// The tab panes lay out their tab contents only when a tab is selected, so they are
			// asked again here; otherwise the photo covers the buttons and the deviation list.
			posturalTabPane.requestLayout();
			stepsTabPane.requestLayout();
			imageDialog.close();
		} else {
			toastController.makeToast("Crie uma área de seleção.", "error");
		}
	}
	
	// Overlays the symmetrograph grid on the image
	private Image adicionaSimetografo(Image imagemOriginal) {
		StackPane stack = new StackPane();
		ImageView imageViewOriginal = new ImageView(imagemOriginal);
		imageViewOriginal.setFitWidth(483);
		imageViewOriginal.setFitHeight(480);
		// Loaded from the classpath on every call; a missing resource makes getResource return
		// null and this line throw.
		ImageView imageViewGrid = new ImageView(new Image(getClass().getResource("/com/calnotia/desktop/resources/img/grid.png").toExternalForm()));
		imageViewGrid.setFitWidth(483);
		imageViewGrid.setFitHeight(480);
		stack.getChildren().add(imageViewOriginal);
		stack.getChildren().add(imageViewGrid);

		WritableImage retorno = null;
		// Snapshotting an off-scene StackPane renders both layers into a new WritableImage,
		// flattening the grid into the picture.
		retorno = stack.snapshot(null, retorno);
		return retorno;
	}


	/**
	 * Loads a saved evaluation into the four posture tabs: checkbox states, photo and notes. A
	 * view whose deviation list is null or empty is skipped entirely, including its photo and
	 * notes. Throws IOException if stored photo bytes cannot be read.
	 */
	private void preencheRespostasPostural() throws IOException{
			
			//Frontal
			if(selectedPosturalEvaluationFrontal!=null && !selectedPosturalEvaluationFrontal.isEmpty()){
				// Every child of the grid must be a JFXCheckBox or the cast fails. Checkboxes are
				// matched to saved items by their visible text, so renaming a label in the FXML
				// breaks the match; unmatched checkboxes keep their current state.
				for (int i=0; i < desviosFrontalGrid.getChildren().size(); i++) {
					JFXCheckBox checkBox = (JFXCheckBox) desviosFrontalGrid.getChildren().get(i);
					for (PosturalTO item : selectedPosturalEvaluationFrontal) {
						if(item.getDesvio().equals(checkBox.getText())){
							checkBox.setSelected(item.getMarcado());
							// Only the first item with a matching deviation name is applied.
							break;
						}
					}
				}

				// Null or zero-length bytes mean no stored photo and the view returns to its empty
				// state.
				if (avaliacao.getPostural().getBodyFrontalView() != null && avaliacao.getPostural().getBodyFrontalView().length > 0) {
					// ImageIO.read returns null for bytes in a format it cannot decode, and that
					// null then goes on to SwingFXUtils.toFXImage.
					BufferedImage img = ImageIO.read(new ByteArrayInputStream(avaliacao.getPostural().getBodyFrontalView()));
					// Decoded into the same field a fresh selection uses, so the loaded photo is
					// kept as the unmodified original and only the display gets the grid.
					imagemFrontalOriginal = SwingFXUtils.toFXImage(img, null);
					selecionarFrontalButton.setText("Trocar foto");
					frontalImageView.setImage(config != null && Boolean.TRUE.equals(config.getUseSymetrograph()) ? adicionaSimetografo(imagemFrontalOriginal) : imagemFrontalOriginal);
					if(!frontalVBox.getChildren().contains(frontalImageView)){
						frontalVBox.getChildren().add(1, frontalImageView);
					}
				} else {
					selecionarFrontalButton.setText("Selecionar arquivo");
					if(frontalVBox.getChildren().contains(frontalImageView)){
						frontalVBox.getChildren().remove(frontalImageView);
					}
				}
				
				observacoesFrontal.setText(avaliacao.getPostural().getBodyFrontalViewObs());
			}
			
			//Posterior
			if(selectedPosturalEvaluationBack!=null && !selectedPosturalEvaluationBack.isEmpty()){
				for (int i=0; i < desviosPosteriorGrid.getChildren().size(); i++) {
					JFXCheckBox checkBox = (JFXCheckBox) desviosPosteriorGrid.getChildren().get(i);
					for (PosturalTO item : selectedPosturalEvaluationBack) {
						if(item.getDesvio().equals(checkBox.getText())){
							checkBox.setSelected(item.getMarcado());
							break;
						}
					}
				}

				if (avaliacao.getPostural().getBodyBackView() != null && avaliacao.getPostural().getBodyBackView().length > 0) {
					BufferedImage img = ImageIO.read(new ByteArrayInputStream(avaliacao.getPostural().getBodyBackView()));
					imagemPosteriorOriginal = SwingFXUtils.toFXImage(img, null);
					selecionarPosteriorButton.setText("Trocar foto");
					posteriorImageView.setImage(config != null && Boolean.TRUE.equals(config.getUseSymetrograph()) ? adicionaSimetografo(imagemPosteriorOriginal) : imagemPosteriorOriginal);
					if(!posteriorVBox.getChildren().contains(posteriorImageView)){
						posteriorVBox.getChildren().add(1, posteriorImageView);
					}
				} else {
					selecionarPosteriorButton.setText("Selecionar arquivo");
					if(posteriorVBox.getChildren().contains(posteriorImageView)){
						posteriorVBox.getChildren().remove(posteriorImageView);
					}
				}
				
				observacoesPosterior.setText(avaliacao.getPostural().getBodyBackViewObs());
			}
			
			//Esquerda
			if(selectedPosturalEvaluationLeft!=null && !selectedPosturalEvaluationLeft.isEmpty()){
				for (int i=0; i < desviosLateralEsquerdaGrid.getChildren().size(); i++) {
					JFXCheckBox checkBox = (JFXCheckBox) desviosLateralEsquerdaGrid.getChildren().get(i);
					for (PosturalTO item : selectedPosturalEvaluationLeft) {
						if(item.getDesvio().equals(checkBox.getText())){
							checkBox.setSelected(item.getMarcado());
							break;
						}
					}
				}

				if (avaliacao.getPostural().getBodyLeftView() != null && avaliacao.getPostural().getBodyLeftView().length > 0) {
					BufferedImage img = ImageIO.read(new ByteArrayInputStream(avaliacao.getPostural().getBodyLeftView()));
					imagemEsquerdaOriginal = SwingFXUtils.toFXImage(img, null);
					selecionarLateralEsquerdaButton.setText("Trocar foto");
					esquerdaImageView.setImage(config != null && Boolean.TRUE.equals(config.getUseSymetrograph()) ? adicionaSimetografo(imagemEsquerdaOriginal) : imagemEsquerdaOriginal);
					if(!lateralEsquerdaVBox.getChildren().contains(esquerdaImageView)){
						lateralEsquerdaVBox.getChildren().add(1, esquerdaImageView);
					}
				} else {
					selecionarLateralEsquerdaButton.setText("Selecionar arquivo");
					if(lateralEsquerdaVBox.getChildren().contains(esquerdaImageView)){
						lateralEsquerdaVBox.getChildren().remove(esquerdaImageView);
					}
				}
				
				observacoesLateralEsquerda.setText(avaliacao.getPostural().getBodyLeftViewObs());
			}
			
			//Direita
			if(selectedPosturalEvaluationRight!=null && !selectedPosturalEvaluationRight.isEmpty()){
				for (int i=0; i < desviosLateralDireitaGrid.getChildren().size(); i++) {
					JFXCheckBox checkBox = (JFXCheckBox) desviosLateralDireitaGrid.getChildren().get(i);
					for (PosturalTO item : selectedPosturalEvaluationRight) {
						if(item.getDesvio().equals(checkBox.getText())){
							checkBox.setSelected(item.getMarcado());
							break;
						}
					}
				}

				if (avaliacao.getPostural().getBodyRightView() != null && avaliacao.getPostural().getBodyRightView().length > 0) {
					BufferedImage img = ImageIO.read(new ByteArrayInputStream(avaliacao.getPostural().getBodyRightView()));
					imagemDireitaOriginal = SwingFXUtils.toFXImage(img, null);
					selecionarLateralDireitaButton.setText("Trocar foto");
					direitaImageView.setImage(config != null && Boolean.TRUE.equals(config.getUseSymetrograph()) ? adicionaSimetografo(imagemDireitaOriginal) : imagemDireitaOriginal);
					if(!lateralDireitaVBox.getChildren().contains(direitaImageView)){
						lateralDireitaVBox.getChildren().add(1, direitaImageView);
					}
				} else {
					selecionarLateralDireitaButton.setText("Selecionar arquivo");
					if(lateralDireitaVBox.getChildren().contains(direitaImageView)){
						lateralDireitaVBox.getChildren().remove(direitaImageView);
					}
				}
				
				observacoesLateralDireita.setText(avaliacao.getPostural().getBodyRightViewObs());
			}
	}

	/**
	 * Builds the strength tab. The method defaults first, because the reference table, the visible
	 * box and the field binding all depend on it.
	 */
	private void montaAbaForca()
	{
		this.stepsTabPane.getTabs().add(this.testeForcaTab);

		// A test without a method is treated as the global method, so the layout and field indexes
		// below always have a method to follow.
		if (avaliacao.getStrengthTest().getMethod() == null)
		{
			avaliacao.getStrengthTest().setMethod(StrengthTestMethod.DINAMOMETRIA_MANUAL);
		}

		this.montaTabelaTesteForcaIndividual();

		this.metodoTesteForcaCombobox.getItems().addAll(listStrenghtTestMethods);
		// A new SelectItem is selected here, so the selection relies on SelectItem equality
		// against the listed items, not identity.
		this.metodoTesteForcaCombobox.getSelectionModel().select(new SelectItem((avaliacao.getStrengthTest().getMethod() != null ? avaliacao.getStrengthTest().getMethod() : StrengthTestMethod.DINAMOMETRIA_MANUAL)));
		this.metodoTesteForcaCombobox.valueProperty().addListener(new ChangeListener<SelectItem>() {
			@Override
			public void changed(ObservableValue<? extends SelectItem> observable, SelectItem oldValue, SelectItem newValue)
			{
				if (newValue != null && newValue != oldValue)
				{
					StrengthTestMethod metodo = (StrengthTestMethod) newValue.getValue();

					// Zerar testeForca.
					avaliacao.setStrengthTest(new StrengthTestEntity(metodo));

					if (StrengthTestMethod.DINAMOMETRIA_MANUAL.equals(metodo))
					{
						if (medicoesForcaVBox.getChildren().contains(mediaIndividualHBox))
						{
							medicoesForcaVBox.getChildren().remove(mediaIndividualHBox);
						}

						if (!medicoesForcaVBox.getChildren().contains(mediaGlobalHBox))
						{
							// Inserting at position 1 keeps the measurement box directly after the
							// first child of the VBox. Only one of the global and individual boxes
							// is shown at a time.
							medicoesForcaVBox.getChildren().add(1, mediaGlobalHBox);
						}
					}
					else
					{
						if (medicoesForcaVBox.getChildren().contains(mediaGlobalHBox))
						{
							medicoesForcaVBox.getChildren().remove(mediaGlobalHBox);
						}

						if (!medicoesForcaVBox.getChildren().contains(mediaIndividualHBox))
						{
							medicoesForcaVBox.getChildren().add(1, mediaIndividualHBox);
						}
					}

					vincularCamposTabelaForca(metodo);

					// (Re)Preencher respostas dos campos do metodo selecionado.
					preencheRespostasForca();
				}
			}
		});

		// Configurar os campos do grid de media global.
		this.setDecimalField((JFXTextField) this.mediaGlobalGrid.getChildren().get(5), 0, 3);
		this.setDecimalField((JFXTextField) this.mediaGlobalGrid.getChildren().get(6), 2, 6);
		this.setDecimalField((JFXTextField) this.mediaGlobalGrid.getChildren().get(7), 2, 6);
		this.setDecimalField((JFXTextField) this.mediaGlobalGrid.getChildren().get(9), 0, 3);
		this.setDecimalField((JFXTextField) this.mediaGlobalGrid.getChildren().get(10), 2, 6);
		this.setDecimalField((JFXTextField) this.mediaGlobalGrid.getChildren().get(11), 2, 6);
		this.setDecimalField((JFXTextField) this.mediaGlobalGrid.getChildren().get(13), 0, 3);
		this.setDecimalField((JFXTextField) this.mediaGlobalGrid.getChildren().get(14), 2, 6);
		this.setDecimalField((JFXTextField) this.mediaGlobalGrid.getChildren().get(15), 2, 6);
		this.setDecimalField(this.mediaGlobalTextField, 2, 6);

		// Configurar os campos do grid de media individual.
		this.setDecimalField((JFXTextField) this.mediaIndividualGrid.getChildren().get(5), 0, 3);
		this.setDecimalField((JFXTextField) this.mediaIndividualGrid.getChildren().get(6), 2, 6);
		this.setDecimalField((JFXTextField) this.mediaIndividualGrid.getChildren().get(7), 2, 6);
		this.setDecimalField((JFXTextField) this.mediaIndividualGrid.getChildren().get(9), 0, 3);
		this.setDecimalField((JFXTextField) this.mediaIndividualGrid.getChildren().get(10), 2, 6);
		this.setDecimalField((JFXTextField) this.mediaIndividualGrid.getChildren().get(11), 2, 6);
		this.setDecimalField((JFXTextField) this.mediaIndividualGrid.getChildren().get(13), 0, 3);
		this.setDecimalField((JFXTextField) this.mediaIndividualGrid.getChildren().get(14), 2, 6);
		this.setDecimalField((JFXTextField) this.mediaIndividualGrid.getChildren().get(15), 2, 6);
		// The third-row nodes are cached here because the two-measurement method removes them from
		// the grid. Switching back must re-add these same instances, which already carry their
		// decimal-field setup.
		this.numeroIndividual3Label = (Label) this.mediaIndividualGrid.getChildren().get(12);
		this.tempoIndividual3Label = (JFXTextField) this.mediaIndividualGrid.getChildren().get(13);
		this.esquerdaIndividual3Label = (JFXTextField) this.mediaIndividualGrid.getChildren().get(14);
		this.direitaIndividual3Label = (JFXTextField) this.mediaIndividualGrid.getChildren().get(15);

		// Configurar botão de Calculo
		this.calcularTesteForcaButton.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event)
			{
				try
				{
					// Errors from the calculation are shown as a toast instead of propagating out
					// of the button handler.
					calculaResultadoTesteForcaGlobal();
				}
				catch (Exception e)
				{
					e.printStackTrace();
					toastController.makeToast("Erro ao calcular o resultado do teste de força. " + e.getMessage(), "error");
				}
			}
		});

		if (StrengthTestMethod.DINAMOMETRIA_MANUAL.equals(this.avaliacao.getStrengthTest().getMethod()))
		{
			if (this.medicoesForcaVBox.getChildren().contains(this.mediaIndividualHBox))
			{
				this.medicoesForcaVBox.getChildren().remove(this.mediaIndividualHBox);
			}

			if (!this.medicoesForcaVBox.getChildren().contains(this.mediaGlobalHBox))
			{
				this.medicoesForcaVBox.getChildren().add(1, this.mediaGlobalHBox);
			}
		}
		else
		{
			if (this.medicoesForcaVBox.getChildren().contains(this.mediaGlobalHBox))
			{
				this.medicoesForcaVBox.getChildren().remove(this.mediaGlobalHBox);
			}

			if (!this.medicoesForcaVBox.getChildren().contains(this.mediaIndividualHBox))
			{
				this.medicoesForcaVBox.getChildren().add(1, this.mediaIndividualHBox);
			}
		}

		// Loads only the stored times. Values and results are filled by preencheRespostasForca
		// when the method changes.
		int index = 5;
		Node tempoField;
		for (StrengthTestEventEntity event : this.avaliacao.getStrengthTest().getEvents())
		{
			tempoField = StrengthTestMethod.DINAMOMETRIA_MANUAL.equals(this.avaliacao.getStrengthTest().getMethod()) ? this.mediaGlobalGrid.getChildren().get(index) : this.mediaIndividualGrid.getChildren().get(index);
			((JFXTextField) tempoField).setText(event.getTime() != null ? event.getTime().toString() : "3");
			index += 4;
		}

		this.vincularCamposTabelaForca(this.avaliacao.getStrengthTest().getMethod());
	}

	/**
	 * Shows or hides the third measurement row to match the method, then attaches focus-lost
	 * listeners that copy field text into the strength test events.
	 */
	private void vincularCamposTabelaForca(StrengthTestMethod metodo)
	{
		StrengthTestEntity testeForca = this.avaliacao.getStrengthTest();

		if (StrengthTestMethod.DINAMOMETRIA_MANUAL_INDIVIDUAL_2.equals(metodo))
		{
			// With the third measurement row present the grid holds 22 children and without it 18,
			// so a count above 18 means the row is still there. Removing it twice would otherwise
			// drop nodes that are not part of that row.
			if (this.mediaIndividualGrid.getChildren().size() > 18)
			{
				this.mediaIndividualGrid.getChildren().remove(this.numeroIndividual3Label);
				this.mediaIndividualGrid.getChildren().remove(this.tempoIndividual3Label);
				this.mediaIndividualGrid.getChildren().remove(this.esquerdaIndividual3Label);
				this.mediaIndividualGrid.getChildren().remove(this.direitaIndividual3Label);
				// Row constraint 3 belongs to the third measurement row. It is dropped together
				// with its four nodes so the grid does not keep an empty 50px row.
				this.mediaIndividualGrid.getRowConstraints().remove(3);
			}
		}
		else if (StrengthTestMethod.DINAMOMETRIA_MANUAL_INDIVIDUAL.equals(metodo))
		{
			// Re-inserts the cached third-row nodes only while fewer than 22 children exist.
			// Indexes 12 to 15 put them back in the same child order the index arithmetic (5 +
			// 4·n) relies on.
			if (this.mediaIndividualGrid.getChildren().size() < 22)
			{
				this.mediaIndividualGrid.getChildren().add(12, this.numeroIndividual3Label);
				this.mediaIndividualGrid.getChildren().add(13, this.tempoIndividual3Label);
				this.mediaIndividualGrid.getChildren().add(14, this.esquerdaIndividual3Label);
				this.mediaIndividualGrid.getChildren().add(15, this.direitaIndividual3Label);
				this.mediaIndividualGrid.getRowConstraints().add(createRowConstraints(VPos.CENTER, 50.00d));
			}
		}

		// Listeners.
		int index = 5;
		// Listeners capture this call's event objects. Changing the method replaces the strength
		// test, so the fields are bound again to the new events on each change.
		for (final StrengthTestEventEntity event : testeForca.getEvents())
		{
			// Children of both grids follow one layout: per event, a number label at index 4n+4,
			// then time, left and right fields at 4n+5, 4n+6 and 4n+7. For the third event (n =
			// 2), these are 13, 14 and 15.
			final JFXTextField tempoField = StrengthTestMethod.DINAMOMETRIA_MANUAL.equals(metodo) ? (JFXTextField) this.mediaGlobalGrid.getChildren().get(index) : (JFXTextField) this.mediaIndividualGrid.getChildren().get(index);
			tempoField.focusedProperty().addListener(new ChangeListener<Boolean>() {
				@Override
				public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean newPropertyValue)
				{
					if (!newPropertyValue)
					{
						if (tempoField.getText() != null && !"".equals(tempoField.getText()))
						{
							// Empty text stores null rather than 0, so an unfilled time stays
							// undefined in the entity.
							event.setTime(Long.valueOf(tempoField.getText()));
						}
						else
						{
							event.setTime(null);
						}
					}
				}
			});

			final JFXTextField maoEsquerdaField = StrengthTestMethod.DINAMOMETRIA_MANUAL.equals(metodo) ? (JFXTextField) this.mediaGlobalGrid.getChildren().get(index + 1) : (JFXTextField) this.mediaIndividualGrid.getChildren().get(index + 1);
			maoEsquerdaField.focusedProperty().addListener(new ChangeListener<Boolean>() {
				@Override
				public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean newPropertyValue)
				{
					if (!newPropertyValue)
					{
						if (maoEsquerdaField.getText() != null && !"".equals(maoEsquerdaField.getText()))
						{
							// The text uses '.' as thousands separator and ',' as decimal mark, so
							// dots are stripped before the comma becomes a point: "1.234,50"
							// becomes 1234.50. Text that is still not numeric throws
							// NumberFormatException here.
							event.setValueLeft(Double.valueOf(maoEsquerdaField.getText().replaceAll("\\.+", "").replaceAll(",", ".")));
						}
						else
						{
							event.setValueLeft(null);
						}

						// Only the individual methods recalculate on every edit. The global method
						// waits for the calculate button.
						if (!StrengthTestMethod.DINAMOMETRIA_MANUAL.equals(metodo))
						{
							calculaResultadoTesteForcaIndividual();
						}
					}
				}

			});

			final JFXTextField maoDireitaField = StrengthTestMethod.DINAMOMETRIA_MANUAL.equals(metodo) ? (JFXTextField) this.mediaGlobalGrid.getChildren().get(index + 2) : (JFXTextField) this.mediaIndividualGrid.getChildren().get(index + 2);
			maoDireitaField.focusedProperty().addListener(new ChangeListener<Boolean>() {
				@Override
				public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean newPropertyValue)
				{
					if (!newPropertyValue)
					{
						if (maoDireitaField.getText() != null && !"".equals(maoDireitaField.getText()))
						{
							event.setValue(Double.valueOf(maoDireitaField.getText().replaceAll("\\.+", "").replaceAll(",", ".")));
						}
						else
						{
							event.setValue(null);
						}

						if (!StrengthTestMethod.DINAMOMETRIA_MANUAL.equals(metodo))
						{
							calculaResultadoTesteForcaIndividual();
						}
					}
				}
			});

			index += 4;
		}
	}

	private void montaTabelaTesteForcaIndividual()
	{
		// Preencher a tabela de referência do teste de força
		if (this.avaliacao.getAthlete() != null)
		{
			// Reference labels begin at child 4. After each row's two labels one child is skipped,
			// so rows cover 4–5, 7–8, 10–11, 13–14 and 16–17 in terms of the loop's index
			// sequence.
			int index = 4, linha = 0, coluna = 0;
			Label label;
			for (linha = 0; linha < 5; linha++)
			{
				for (coluna = 0; coluna < 2; coluna++)
				{
					label = (Label) this.resultadoIndividualGrid.getChildren().get(index);
					label.setText(tabelaTesteForca[linha][coluna]);
					index++;
				}

				index++;
			}
		}
	}

	/**
	 * Recalculates the global method and shows the average and classification.
	 */
	private void calculaResultadoTesteForcaGlobal()
	{
		// Calculo
		calcTesteForcaGlobal();

		// Resultado
		this.mediaGlobalTextField.setText((this.avaliacao.getStrengthTest().getAverage() != null ? this.decimalFormatter.format(this.avaliacao.getStrengthTest().getAverage()) : null));

		// NAO_DEFINIDO and null both show the dashed placeholder.
		if (!StrengthTest.NAO_DEFINIDO.equals(this.avaliacao.getStrengthTest().getResult()) && this.avaliacao.getStrengthTest().getResult() != null)
		{
			this.resultadoGlobalLabel.setText("Resultado: " + this.avaliacao.getStrengthTest().getResult().toString());
		}
		else
		{
			this.resultadoGlobalLabel.setText("Resultado: -------------");
		}
	}

	private void calculaResultadoTesteForcaIndividual()
	{
		// Calculo
		calcTesteForcaIndividual();

		// Resultado
		this.mostrarResultadoTesteForca();
	}

	private void mostrarResultadoTesteForca()
	{
		StrengthTestEntity testeForca = this.avaliacao.getStrengthTest();

		// Média
		this.mediaEsquerdaForcaLabel.setText((testeForca.getAverage() != null ? this.decimalFormatter.format(testeForca.getAverage()) : "0,00"));
		this.mediaDireitaForcaLabel.setText((testeForca.getAverageRight() != null ? this.decimalFormatter.format(testeForca.getAverageRight()) : "0,00"));

		// Classificação
		if (testeForca.getResult() == null)
		{
			this.resultadoEsquerdaForcaLabel.setText("NAO DEFINIDO");
		}
		else
		{
			this.resultadoEsquerdaForcaLabel.setText(testeForca.getResult().toString());
		}

		if (testeForca.getResultRight() == null)
		{
			this.resultadoDireitaForcaLabel.setText("NAO DEFINIDO");
		}
		else
		{
			this.resultadoDireitaForcaLabel.setText(testeForca.getResultRight().toString());
		}

		// Hachurar tabela
		StrengthTest resultado = testeForca.getResult();
		// 99 lies past the last reference label (index 16), so an undefined result highlights
		// nothing.
		int indexParaMarcarEsquerda = 99;
		int indexParaMarcarDireita = 99;
		int refLinha = 0;
		if (resultado != null && !StrengthTest.NAO_DEFINIDO.equals(resultado))
		{
			if (StrengthTest.EXCELENTE.equals(resultado))
			{
				refLinha = 1;
			}
			else if (StrengthTest.BOM.equals(resultado))
			{
				refLinha = 2;
			}
			else if (StrengthTest.MEDIA.equals(resultado))
			{
				refLinha = 3;
			}
			else if (StrengthTest.REGULAR.equals(resultado))
			{
				refLinha = 4;
			}
			else
			{
				// Any defined result other than the four named ones falls to the fifth, last row.
				refLinha = 5;
			}

			// Reference rows start at 1 and each takes three children, two value labels plus one
			// skipped node, after the first at 4. Row r therefore has its left label at 3r+1 and
			// its right label at 3r+2; BOM gives row 2, so indexes 7 and 8.
			indexParaMarcarEsquerda = 3 * refLinha + 1;
		}

		resultado = testeForca.getResultRight();
		if (resultado != null && !StrengthTest.NAO_DEFINIDO.equals(resultado))
		{
			if (StrengthTest.EXCELENTE.equals(resultado))
			{
				refLinha = 1;
			}
			else if (StrengthTest.BOM.equals(resultado))
			{
				refLinha = 2;
			}
			else if (StrengthTest.MEDIA.equals(resultado))
			{
				refLinha = 3;
			}
			else if (StrengthTest.REGULAR.equals(resultado))
			{
				refLinha = 4;
			}
			else
			{
				refLinha = 5;
			}

			indexParaMarcarDireita = 3 * refLinha + 2;
		}

		// Walks the same 5×2 label cells as montaTabelaTesteForcaIndividual. Every cell is
		// restyled, so a previous highlight is cleared when the result changes.
		int index = 4, linha = 1, coluna = 1;
		Label label;
		for (linha = 1; linha <= 5; linha++)
		{
			for (coluna = 1; coluna <= 2; coluna++)
			{
				label = (Label) this.resultadoIndividualGrid.getChildren().get(index);

				if (index == indexParaMarcarEsquerda || index == indexParaMarcarDireita)
				{
					label.setStyle("-fx-font-weight: bold; -fx-text-fill: red;");
				}
				else
				{
					label.setStyle("-fx-font-weight: normal; -fx-text-fill: black;");
				}

				index++;
			}

			index++;
		}
	}

	/**
	 * Refills the fields of whichever grid the current method uses from the current entity, then
	 * shows the stored result for that method.
	 */
	private void preencheRespostasForca()
	{
		StrengthTestMethod metodo = this.avaliacao.getStrengthTest().getMethod();
		Node tempoField;
		int index = 5;
		for (StrengthTestEventEntity event : this.avaliacao.getStrengthTest().getEvents())
		{
			tempoField = StrengthTestMethod.DINAMOMETRIA_MANUAL.equals(metodo) ? this.mediaGlobalGrid.getChildren().get(index) : this.mediaIndividualGrid.getChildren().get(index);
			((JFXTextField) tempoField).setText(event.getTime() != null ? event.getTime().toString() : "3");

			tempoField = StrengthTestMethod.DINAMOMETRIA_MANUAL.equals(metodo) ? this.mediaGlobalGrid.getChildren().get(index + 1) : this.mediaIndividualGrid.getChildren().get(index + 1);
			((JFXTextField) tempoField).setText((event.getValueLeft() != null ? this.decimalFormatter.format(event.getValueLeft()) : null));

			tempoField = StrengthTestMethod.DINAMOMETRIA_MANUAL.equals(metodo) ? this.mediaGlobalGrid.getChildren().get(index + 2) : this.mediaIndividualGrid.getChildren().get(index + 2);
			((JFXTextField) tempoField).setText((event.getValue() != null ? this.decimalFormatter.format(event.getValue()) : null));

			index += 4;
		}

		if (StrengthTestMethod.DINAMOMETRIA_MANUAL.equals(metodo))
		{
			// Exibir resultado
			this.mediaGlobalTextField.setText((this.avaliacao.getStrengthTest().getAverage() != null ? this.decimalFormatter.format(this.avaliacao.getStrengthTest().getAverage()) : null));

			if (!StrengthTest.NAO_DEFINIDO.equals(this.avaliacao.getStrengthTest().getResult()) && this.avaliacao.getStrengthTest().getResult() != null)
			{
				this.resultadoGlobalLabel.setText("Resultado: " + this.avaliacao.getStrengthTest().getResult().toString());
			}
			else
			{
				this.resultadoGlobalLabel.setText("Resultado: -------------");
			}
		}
		else
		{
			// Exibir resultado
			this.mostrarResultadoTesteForca();
		}
	}

	
	
	// ---------------- ABA BIOIMPEDANCIA ---------------------//
	private void montaAbaBioimpedancia() {
		stepsTabPane.getTabs().add(bioimpedanciaTab);
		
		if(config != null)
			setDecimalField(alturaBioTextField, config.getUse3DecimalPlacesHeight() ? 3 : 2, config.getUse3DecimalPlacesHeight() ? 4 : 3);
		else
			setDecimalField(alturaBioTextField, 2, 3);
		
		alturaBioTextField.focusedProperty().addListener(new ChangeListener<Boolean>() {
		    @Override
		    public void changed(ObservableValue<? extends Boolean> arg0,
		            Boolean oldPropertyValue, Boolean newPropertyValue) {
		        if (!newPropertyValue){
					if(alturaBioTextField.getText() != null && !"".equals(alturaBioTextField.getText())){
						// Text is parsed as pt-BR: every run of dots (thousands separators) is
						// dropped, then the comma becomes the decimal point, so "1.234,56" is
						// stored as 1234.56. A text that is still not a number after this throws
						// NumberFormatException, and this listener has no catch.
						avaliacao.getBioimpedance().setHeight(Double.valueOf(alturaBioTextField.getText().replaceAll("\\.+","").replaceAll(",",".")));
					}else {
						avaliacao.getBioimpedance().setHeight(null);
					}
		        }
		    }
		});
		
		
		nivelAtividadeBioComboBox.getItems().addAll(listActivityLevel);
		// This relies on SelectItem equality to find the matching item in listActivityLevel. The
		// listener is added after this call, so this initial selection does not write to the
		// entity and does not trigger the calorie calculation.
		nivelAtividadeBioComboBox.getSelectionModel().select(new SelectItem(ActivityLevel.MODERATELY_ACTIVE));
		
		nivelAtividadeBioComboBox.valueProperty().addListener(new ChangeListener<SelectItem>() {
		    @Override
		    public void changed(ObservableValue< ? extends SelectItem> observable, SelectItem oldValue, SelectItem newValue) {
		    	if(newValue != null && newValue != oldValue){		        
			    	ActivityLevel level = (ActivityLevel) newValue.getValue();
					avaliacao.getBioimpedance().setActivityLevel(level);
					
					if(avaliacao.getBioimpedance().getBasalMetabolicRate() != null){
				    	Boolean calcula = true;
				    	// When a default-field config exists, the daily caloric intake is
				    	// recalculated only if that field is marked visible. Without such a config
				    	// it is always recalculated. bioFieldsDefault is filled further down in
				    	// this method, before the user can change the combo, so it is set by the
				    	// time this runs.
				    	if(config != null && config.getDefaultBioFields() != null && !config.getDefaultBioFields().isEmpty()){
				    		calcula = false;
				    		if(bioFieldsDefault.containsKey("consumoCaloricoDiario") && bioFieldsDefault.get("consumoCaloricoDiario") == true)
				    			calcula = true;
				    	}
				    	
				    	if(calcula){
							// Daily intake = basal rate × activity factor. With a basal rate of
							// 1500 and a factor of 1.55, the intake is 2325.
							avaliacao.getBioimpedance().setDailyCaloricIntake(avaliacao.getBioimpedance().getBasalMetabolicRate()*level.getFactor());
					    	consumoCaloricoBioTextField.setText(avaliacao.getBioimpedance().getDailyCaloricIntake() != null ? decimalFormatter.format(avaliacao.getBioimpedance().getDailyCaloricIntake()) : null);
				    	}
					}
		    	}
		    }
		});
		
		List<SelectItem> listaCamposBioPadrao = new ArrayList<>();
		listaCamposBioPadrao.add(new SelectItem(pesoBioTextField, "peso"));	
		listaCamposBioPadrao.add(new SelectItem(massaGordaPercentualBioTextField, "mGordaPercentual"));	
		listaCamposBioPadrao.add(new SelectItem(massaGordaBioTextField, "mGorda"));	
		listaCamposBioPadrao.add(new SelectItem(massaMagraBioTextField, "mMagra"));	
		listaCamposBioPadrao.add(new SelectItem(massaOsseaBioTextField, "mOssea"));
		listaCamposBioPadrao.add(new SelectItem(gorduraVisceralBioTextField, "gVisceral"));
		listaCamposBioPadrao.add(new SelectItem(hidratacaoBioTextField, "hidratacao"));	
		listaCamposBioPadrao.add(new SelectItem(taxaMetabolicaBioTextField, "tMetabolica"));	
		listaCamposBioPadrao.add(new SelectItem(taxaMetabolicaBasalBioTextField, "tMetabolicaBasal"));	
		listaCamposBioPadrao.add(new SelectItem(taxaFisicaBioTextField, "tFisica"));	
		listaCamposBioPadrao.add(new SelectItem(consumoCaloricoBioTextField, "consumoCaloricoDiario"));	
		listaCamposBioPadrao.add(new SelectItem(idadeMetabolicaBioTextField, "idadeMetabolica"));		
		listaCamposBioPadrao.add(new SelectItem(taxaIdadeMetabolicaBioTextField, "tIdadeMetabolica"));	
		
		// Physique rating and metabolic age accept whole numbers only. Every other standard field
		// takes decimals with limits 2 and 8.
		for (SelectItem item : listaCamposBioPadrao) {
			if("tFisica".equals(item.getLabel()) || "idadeMetabolica".equals(item.getLabel())){
				setNumericField((JFXTextField) item.getValue());
			}else{
				setDecimalField((JFXTextField) item.getValue(), 2, 8);
			}
		}
		
		int linha = 0;
		int coluna = 0;
		// The JSON map from the config decides which standard fields are shown and in what order:
		// listaCamposBioPadrao order, filled four per row. Fields that are missing from the map or
		// set to false are left out of the grid.
		if(config != null && config.getDefaultBioFields() != null && !config.getDefaultBioFields().isEmpty()){
			Gson gson = new GsonBuilder().serializeNulls().create();
			bioFieldsDefault = gson.fromJson(config.getDefaultBioFields(), new TypeToken<Map<String, Boolean>>(){}.getType());
			
			// The FXML layout is discarded so that only the configured fields remain.
			bioimpedanciaGrid.getChildren().clear();
			
			for (SelectItem item : listaCamposBioPadrao) {
				if(bioFieldsDefault.containsKey(item.getLabel()) && bioFieldsDefault.get(item.getLabel()) == true){
					// The fat percentage field is placed through its enclosing HBox, so whatever
					// sits beside it in that box stays with it. The other fields are placed on
					// their own.
					if("mGordaPercentual".equals(item.getLabel()))
						bioimpedanciaGrid.add(massaGordaPercentualBioHBox, coluna, linha);
					else
						bioimpedanciaGrid.add((JFXTextField) item.getValue(), coluna, linha);
					
					if(++coluna == 4){
						coluna = 0;
						linha++;
					}
				}
			}
		}
		
		// The rows and columns for the extra fields continue after whatever the grid now holds.
		// With 6 children, linha = 1 and coluna = 2, so the first extra field goes in row 1,
		// column 2. Without a config the grid keeps all of its FXML children and the count starts
		// from those.
		int children = bioimpedanciaGrid.getChildren().size();
		linha = children / 4;
		coluna = children % 4;
		
		if(avaliacao.getBioimpedance().getBioFieldValues() != null && !avaliacao.getBioimpedance().getBioFieldValues().isEmpty()){
			for (final BioimpedanceFieldValueEntity fieldValue : avaliacao.getBioimpedance().getBioFieldValues()) {
	        	final BioimpedanceFieldEntity field = fieldValue.getField();
	        	final JFXTextField textField = new JFXTextField();
	        	textField.setPromptText(field.getName());
	        	textField.setUserData(field.getId());
	        	textField.setPrefWidth(150.0);
	        	textField.setMaxWidth(150.0);
	        	textField.setMinWidth(150.0);
	        	
	        	// Any field type other than "DECIMAL" gets a whole-number field.
	        	if("DECIMAL".equals(field.getType())){
	        		setDecimalField(textField, 2, 5);
	        	}else{
	        		setNumericField(textField);
	        	}
				
	        	bioimpedanciaGrid.add(textField, coluna, linha);
	        	if(++coluna == 4){
	        		coluna = 0;
					linha++;
	        	}
	        	
	        	textField.focusedProperty().addListener(new ChangeListener<Boolean>() {
	    		    @Override
	    		    public void changed(ObservableValue<? extends Boolean> arg0,
	    		            Boolean oldPropertyValue, Boolean newPropertyValue) {
	    		        if (!newPropertyValue){
	    			        try {
	    			        	for (BioimpedanceFieldValueEntity fieldValue : avaliacao.getBioimpedance().getBioFieldValues()) {
	    			        		// The field id is matched through the text field's user data
	    			        		// instead of the captured fieldValue. The loop stops at the
	    			        		// first match, so if two values share a field id, only the
	    			        		// first is updated.
	    			        		if(fieldValue.getField().getId().equals(textField.getUserData())){
	    			        			if(textField.getText() != null && !"".equals(textField.getText())){
	    			        				fieldValue.setValue(Double.valueOf(textField.getText().replaceAll("\\.+","").replaceAll(",",".")));
	    			        			}else {
	    			        				fieldValue.setValue(null);
	    			        			}
	    			        			break;
	    			        		}
								}
							} catch (Exception e) {
								e.printStackTrace();
								toastController.makeToast("Ocorreu um erro. "+e.getMessage(), "error");
							}
	    		        }
	    		    }
	        	});
			}
		}
		
		// Adjust the grid's row constraints to the number of rows actually used
		if(coluna == 0) linha--;
		linha++;
		// These two loops resize the row constraints to match the computed row count. New rows are
		// aligned to the bottom and given 65.0 as their height.
		while (linha < bioimpedanciaGrid.getRowConstraints().size()) {
			bioimpedanciaGrid.getRowConstraints().remove(bioimpedanciaGrid.getRowConstraints().size()-1);
		}
		while (linha > bioimpedanciaGrid.getRowConstraints().size()) {
			bioimpedanciaGrid.getRowConstraints().add(this.createRowConstraints(VPos.BOTTOM, 65.0));
		}

		// Labels are BioimpedanceEntity setter names, invoked by reflection
		List<SelectItem> listaCamposBioPadrao2 = new ArrayList<>();
		listaCamposBioPadrao2.add(new SelectItem(pesoBioTextField, "setWeight"));	
		listaCamposBioPadrao2.add(new SelectItem(massaGordaPercentualBioTextField, "setBodyFatPercentual"));	
		listaCamposBioPadrao2.add(new SelectItem(massaGordaBioTextField, "setBodyFat"));	
		listaCamposBioPadrao2.add(new SelectItem(massaMagraBioTextField, "setMuscleMass"));	
		listaCamposBioPadrao2.add(new SelectItem(massaOsseaBioTextField, "setBoneMass"));
		listaCamposBioPadrao2.add(new SelectItem(gorduraVisceralBioTextField, "setVisceralFat"));
		listaCamposBioPadrao2.add(new SelectItem(hidratacaoBioTextField, "setHydration"));	
		listaCamposBioPadrao2.add(new SelectItem(taxaMetabolicaBioTextField, "setActiveMetabolicRate"));	
		listaCamposBioPadrao2.add(new SelectItem(taxaMetabolicaBasalBioTextField, "setBasalMetabolicRate"));	
		listaCamposBioPadrao2.add(new SelectItem(taxaFisicaBioTextField, "setPhysiqueRating"));	
		listaCamposBioPadrao2.add(new SelectItem(consumoCaloricoBioTextField, "setDailyCaloricIntake"));	
		listaCamposBioPadrao2.add(new SelectItem(idadeMetabolicaBioTextField, "setMetabolicAge"));		
		listaCamposBioPadrao2.add(new SelectItem(taxaIdadeMetabolicaBioTextField, "setMetabolicAgeRange"));		
		
		for (SelectItem item : listaCamposBioPadrao2) {
			final String label = item.getLabel();
			final JFXTextField textField = (JFXTextField) item.getValue();
			textField.focusedProperty().addListener(new ChangeListener<Boolean>() {
			    @Override
			    public void changed(ObservableValue<? extends Boolean> arg0,
			            Boolean oldPropertyValue, Boolean newPropertyValue) {
			        if (!newPropertyValue){
				        try {
				        	// The label has to match a setter declared on BioimpedanceEntity
				        	// itself that takes a Double, not a double. A renamed setter fails
				        	// only here, at focus loss, as NoSuchMethodException, which ends up in
				        	// the error toast.
				        	Method metodo = BioimpedanceEntity.class.getDeclaredMethod(label, Double.class);
							if(textField.getText() != null && !"".equals(textField.getText())){
								metodo.invoke(avaliacao.getBioimpedance(), Double.valueOf(textField.getText().replaceAll("\\.+","").replaceAll(",",".")));
							}else {
								// A one-element Object array with a null entry passes null as the
								// single argument. Passing plain null would be read as "no
								// arguments" and fail with a wrong-argument-count error.
								metodo.invoke(avaliacao.getBioimpedance(), new Object[1]);
							}
							
							// After the entity has been updated, the fat percentage level and the
							// physique rating are re-evaluated.
							if("setBodyFatPercentual".equals(label)){
				        		avaliaNivelPercentualGorduraBio();
				        	}
							
							if("setPhysiqueRating".equals(label)){
								avaliaTaxaFisica();
							}
						} catch (Exception e) {
							e.printStackTrace();
							toastController.makeToast("Ocorreu um erro. "+e.getMessage(), "error");
						}
			        }
			    }
			});
		}

		recuperarDadosBalancaBioButton.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				try {
					// Any failure while reading from the scale is shown to the user as a toast.
					recuperaDadosBalanca();
				} catch (Exception e) {
					e.printStackTrace();
					toastController.makeToast("Erro ao recuperar os dados da balança. "+e.getMessage(), "error");
				}
			}
		});
		
		if(config != null && config.getUseBioimpedanceGoal() != null && config.getUseBioimpedanceGoal()){
			setDecimalField(metaPesoBioTextField, 2, 5);
			setDecimalField(metaPercentualGorduraBioTextField, 2, 5);
			setDecimalField(metaMassaGordaBioTextField, 2, 5);
			setDecimalField(metaMassaMagraBioTextField, 2, 5);
			
			metaPercentualGorduraBioTextField.focusedProperty().addListener(new ChangeListener<Boolean>() {
			    @Override
			    public void changed(ObservableValue<? extends Boolean> arg0,
			            Boolean oldPropertyValue, Boolean newPropertyValue) {
			        if (!newPropertyValue){
						if(metaPercentualGorduraBioTextField.getText() != null && !"".equals(metaPercentualGorduraBioTextField.getText())){
							avaliacao.getBioimpedance().setPercentualFatGoal(Double.valueOf(metaPercentualGorduraBioTextField.getText().replaceAll("\\.+","").replaceAll(",",".")));
							
							// The fat percentage goal drives the fat mass goal and the weight
							// goal, and those text fields are rewritten from the entity. A cleared
							// field only nulls this one goal and leaves the derived goals as they
							// were.
							calculaMetasPorPercentualGorduraBio();
							
							metaMassaGordaBioTextField.setText(avaliacao.getBioimpedance().getFatMassGoal() != null ? decimalFormatter.format(avaliacao.getBioimpedance().getFatMassGoal()) : null);
							metaPesoBioTextField.setText(avaliacao.getBioimpedance().getWeightGoal() != null ? decimalFormatter.format(avaliacao.getBioimpedance().getWeightGoal()) : null);
						}else {
							avaliacao.getBioimpedance().setPercentualFatGoal(null);
						}
			        }
			    }
			});
			metaMassaMagraBioTextField.focusedProperty().addListener(new ChangeListener<Boolean>() {
			    @Override
			    public void changed(ObservableValue<? extends Boolean> arg0,
			            Boolean oldPropertyValue, Boolean newPropertyValue) {
			        if (!newPropertyValue){
						if(metaMassaMagraBioTextField.getText() != null && !"".equals(metaMassaMagraBioTextField.getText())){
							avaliacao.getBioimpedance().setLeanMassGoal(Double.valueOf(metaMassaMagraBioTextField.getText().replaceAll("\\.+","").replaceAll(",",".")));
							
							// The lean mass goal likewise recomputes and rewrites the fat mass
							// goal and the weight goal.
							calculaMetasPorMassaMagraBio();
							
							metaMassaGordaBioTextField.setText(avaliacao.getBioimpedance().getFatMassGoal() != null ? decimalFormatter.format(avaliacao.getBioimpedance().getFatMassGoal()) : null);
							metaPesoBioTextField.setText(avaliacao.getBioimpedance().getWeightGoal() != null ? decimalFormatter.format(avaliacao.getBioimpedance().getWeightGoal()) : null);
						}else {
							avaliacao.getBioimpedance().setLeanMassGoal(null);
						}
			        }
			    }
			});
			metaMassaGordaBioTextField.focusedProperty().addListener(new ChangeListener<Boolean>() {
			    @Override
			    public void changed(ObservableValue<? extends Boolean> arg0,
			            Boolean oldPropertyValue, Boolean newPropertyValue) {
			        if (!newPropertyValue){
						if(metaMassaGordaBioTextField.getText() != null && !"".equals(metaMassaGordaBioTextField.getText())){
							avaliacao.getBioimpedance().setFatMassGoal(Double.valueOf(metaMassaGordaBioTextField.getText().replaceAll("\\.+","").replaceAll(",",".")));
							
							// The fat mass goal recomputes the fat percentage goal and the weight
							// goal.
							calculaMetasPorMassaGordaBio();
							
							metaPercentualGorduraBioTextField.setText(avaliacao.getBioimpedance().getPercentualFatGoal() != null ? decimalFormatter.format(avaliacao.getBioimpedance().getPercentualFatGoal()) : null);
							metaPesoBioTextField.setText(avaliacao.getBioimpedance().getWeightGoal() != null ? decimalFormatter.format(avaliacao.getBioimpedance().getWeightGoal()) : null);
						}else {
							avaliacao.getBioimpedance().setFatMassGoal(null);
						}
			        }
			    }
			});
			metaPesoBioTextField.focusedProperty().addListener(new ChangeListener<Boolean>() {
			    @Override
			    public void changed(ObservableValue<? extends Boolean> arg0,
			            Boolean oldPropertyValue, Boolean newPropertyValue) {
			        if (!newPropertyValue){
						if(metaPesoBioTextField.getText() != null && !"".equals(metaPesoBioTextField.getText())){
							// The weight goal is stored on its own and triggers no recalculation.
							avaliacao.getBioimpedance().setWeightGoal(Double.valueOf(metaPesoBioTextField.getText().replaceAll("\\.+","").replaceAll(",",".")));
						}else {
							avaliacao.getBioimpedance().setWeightGoal(null);
						}
			        }
			    }
			});
		}else{
			// When goals are turned off, the goals section is removed from the layout entirely,
			// and none of its fields get listeners.
			bioimpedanciaVBox.getChildren().remove(metasBioVBox);
		}
	}

  private void recuperaDadosBalanca() {
    if (avaliacao.getAthlete() == null) {
      toastController.makeToast("Selecione um aluno.", "error");
      return;
    }
    if (avaliacao.getAthlete().getSex() == null) {
      toastController.makeToast("Sexo do aluno não informado.", "error");
      return;
    }
    if (idade == null) {
      toastController.makeToast("Idade do aluno não informado.", "error");
      return;
    }
    if (avaliacao.getBioimpedance().getHeight() == null) {
      toastController.makeToast("Informe a altura do aluno.", "error");
      return;
    }
    // Height is kept in metres and the scale profile takes whole centimetres, so 1.75 becomes
    // 175.0 and then 175 via intValue(); the fraction is truncated, not rounded.
    final Double altura = avaliacao.getBioimpedance().getHeight() * 100.0;
    final Timer timer = new Timer();
    final WeightScale weightScale = new WeightScale();
    @SuppressWarnings("rawtypes")
    final Task<Object[]> weightScaleTask = new Task<Object[]>() {
      @Override
      public Object[] call() throws Exception {
        // The earlier null check on sex means any value other than MALE is sent to the scale as
        // "F".
        final Object[] retorno = weightScale.scan(
            new WeightScale.Perfil(altura.intValue(), Integer.valueOf(idade), Sex.MALE.equals(avaliacao
                .getAthlete().getSex()) ? "M" : "F"));
        return retorno;
      }
    };
    weightScaleTask.setOnRunning(e -> {
      mainStage.getScene().setCursor(Cursor.WAIT);
      // Define o action listener para o botão cancelar
      final EventHandler<ActionEvent> eventHandler = new EventHandler<ActionEvent>() {
        @Override
        public void handle(final ActionEvent event) {
          // The cancel button only asks the scale to stop instead of cancelling the task, so the
          // task still ends through its succeeded or failed handler, which hide the alert and
          // restore the cursor. The timer is cancelled as well so the two-minute timeout cannot
          // fire afterwards.
          Platform.runLater(() -> {
            if (timer != null) {
              timer.cancel();
            }
            if (weightScaleTask != null && weightScaleTask.isRunning()) {
              weightScale.setCancelRequest(true);
            }
          });
        }
      };
      // Mostra o alerta de espera
      Alert.showCustomWaitWithCancelButtonAlert(mainStage, "Aguarde...", "Procurando conector Ant+ USB...",
          eventHandler);
    });
    // The scan result is positional: index 0 holds the measurement map, index 1 an optional
    // message and index 2 its toast type. The message is shown only when both are present.
    weightScaleTask.setOnSucceeded(e -> {
      // The timer is stopped first so the timeout cannot cancel a task that has already finished.
      timer.cancel();
      try {
        @SuppressWarnings("unchecked")
        final Object[] retorno = weightScaleTask.get();
        @SuppressWarnings("unchecked")
        final Map<String, Double> medidas = (Map<String, Double>) retorno[0];
        final String mensagem = (String) retorno[1];
        final String tipoMensagem = (String) retorno[2];
        if (mensagem != null && tipoMensagem != null) {
          toastController.makeToast(mensagem, tipoMensagem);
        }
        // A null or empty measurement map leaves the form and the device untouched.
        if (medidas != null && !medidas.isEmpty()) {
          Double peso = null;

          // Peso
          if (medidas.containsKey("peso")) {
            peso = medidas.get("peso");
            pesoBioTextField.setText(peso != null ? decimalFormatter.format(peso) : null);
            avaliacao.getBioimpedance().setWeight(peso);
            // calcImcBio and calcBmrAndDci run only after the new weight is stored on the
            // bioimpedance, and their results are then copied into the fields.
            calcImcBio();
            imcBioTextField
                .setText(avaliacao.getBioimpedance().getImc() != null ? decimalFormatter.format(avaliacao
                    .getBioimpedance().getImc()) : null);

            calcBmrAndDci();
            taxaMetabolicaBasalBioTextField.setText(avaliacao.getBioimpedance().getBasalMetabolicRate() != null
                ? decimalFormatter.format(avaliacao.getBioimpedance().getBasalMetabolicRate())
                : null);
            consumoCaloricoBioTextField.setText(avaliacao.getBioimpedance().getDailyCaloricIntake() != null
                ? decimalFormatter.format(avaliacao.getBioimpedance().getDailyCaloricIntake())
                : null);
          }

          // Massa gorda
          if (medidas.containsKey("porcentagemGordura") && peso != null) {
            avaliacao.getBioimpedance().setBodyFatPercentual(medidas.get("porcentagemGordura"));
            massaGordaPercentualBioTextField.setText(medidas.get("porcentagemGordura") != null
                ? decimalFormatter.format(medidas.get("porcentagemGordura"))
                : null);

            // Fat mass is the percentage applied to the weight, for example 20% of 80 kg = 20 * 80
            // / 100 = 16 kg.
            avaliacao.getBioimpedance().setBodyFat((medidas.get("porcentagemGordura").doubleValue() * peso / 100d));
            massaGordaBioTextField.setText(medidas.get("porcentagemGordura") != null ? 
                decimalFormatter.format(medidas.get("porcentagemGordura").doubleValue() * peso / 100d) : null);

            avaliaNivelPercentualGorduraBio();
          }

          // Hidratação
          if (medidas.containsKey("porcentagemAgua")) {
            avaliacao.getBioimpedance().setHydration(medidas.get("porcentagemAgua"));
            hidratacaoBioTextField.setText(medidas.get("porcentagemAgua") != null ? 
                decimalFormatter.format(medidas.get("porcentagemAgua")) : null);
          }

          // Massa magra
          if (medidas.containsKey("massaMuscular")) {
            avaliacao.getBioimpedance().setMuscleMass(medidas.get("massaMuscular"));
            massaMagraBioTextField.setText(medidas.get("massaMuscular") != null ? 
                decimalFormatter.format(medidas.get("massaMuscular")) : null);
          }

          // Taxa fisica
          if (medidas.containsKey("taxaFisica")) {
            avaliacao.getBioimpedance().setPhysiqueRating(medidas.get("taxaFisica"));
            // Physique rating and metabolic age are shown as whole numbers, so 5.7 is displayed as
            // 5.
            taxaFisicaBioTextField.setText(medidas.get("taxaFisica") != null ? String.valueOf(
                medidas.get("taxaFisica").intValue()) : null);
            // This refreshes the tooltip for the new rating.
            avaliaTaxaFisica();
          }

          // Massa ossea
          if (medidas.containsKey("massaOssea")) {
            avaliacao.getBioimpedance().setBoneMass(medidas.get("massaOssea"));
            massaOsseaBioTextField.setText(medidas.get("massaOssea") != null ? 
                decimalFormatter.format(medidas.get("massaOssea")) : null);
          }

          // Taxa de gordura visceral
          if (medidas.containsKey("taxaGorduraVisceral")) {
            avaliacao.getBioimpedance().setVisceralFat(medidas.get("taxaGorduraVisceral"));
            gorduraVisceralBioTextField.setText(medidas.get("taxaGorduraVisceral") != null ? 
                decimalFormatter.format(medidas.get("taxaGorduraVisceral")) : null);
          }

          // Idade metabolica
          if (medidas.containsKey("idadeMetabolica")) {
            avaliacao.getBioimpedance().setMetabolicAge(medidas.get("idadeMetabolica"));
            idadeMetabolicaBioTextField.setText(medidas.get("idadeMetabolica") != null ? String.valueOf(
                medidas.get("idadeMetabolica").intValue()) : null);
          }

          // The device is marked as ANT only when at least one measurement arrived.
          avaliacao.getBioimpedance().setDevice(BioimpedanceDevice.ANT);
        }
      } catch (final Exception e1) {
        e1.printStackTrace();
      } finally {
        mainStage.getScene().setCursor(Cursor.DEFAULT);
        Alert.hideAlert();
      }
    });
    weightScaleTask.setOnFailed(e -> {
      timer.cancel();
      mainStage.getScene().setCursor(Cursor.DEFAULT);
      Alert.hideAlert();
      toastController.makeToast(
          "Erro durante a comunicação com a balança. " + e.getSource().getException().getMessage(), "error");
    });
    // In this method only the timeout timer calls cancel() on the task, which is why the message
    // always speaks of a timeout.
    weightScaleTask.setOnCancelled(e -> {
      mainStage.getScene().setCursor(Cursor.DEFAULT);
      Alert.hideAlert();
      toastController.makeToast("Coleta cancelada por timeout.", "error");
    });
    final Thread th = new Thread(weightScaleTask);
    // The worker thread is a daemon so a blocked scan cannot keep the application alive on exit.
    th.setDaemon(true);
    th.start();
    // Timeout of 120000 ms (two minutes). If the scan is still running, the task is cancelled on
    // the FX thread, which leads to the onCancelled handler and its timeout message.
    timer.schedule(new TimerTask() {
      @SuppressWarnings("rawtypes")
      @Override
      public void run() {
        Platform.runLater(() -> {
          if (weightScaleTask != null && weightScaleTask.isRunning()) {
            weightScaleTask.cancel();
            timer.cancel();
          }
        });
      }
    }, 120000);
  }

  private void avaliaTaxaFisica() {
    if (avaliacao.getBioimpedance().getPhysiqueRating() != null) {
      final Integer taxaFisica = avaliacao.getBioimpedance().getPhysiqueRating().intValue();
      // A diagram tooltip exists only for ratings 1 to 9, each with its own overlay image named by
      // the number. Any other value, or none, clears the tooltip.
      if (taxaFisica.intValue() >= 1 && taxaFisica.intValue() <= 9) {
        final StackPane taxaFisicaStack = new StackPane();
        final ImageView imageView =
            new ImageView(new Image(this.getClass()
                .getResource("/com/calnotia/desktop/resources/img/taxa-fisica/diagrama_taxa_fisica.jpg").toExternalForm()));
        // Both images get the same size so the overlay lines up with the base diagram in the
        // StackPane.
        imageView.setFitWidth(499);
        imageView.setFitHeight(522);
        final ImageView imageViewQuadrado =
            new ImageView(new Image(this.getClass()
                .getResource(
                    "/com/calnotia/desktop/resources/img/taxa-fisica/diagrama_taxa_fisica_" + taxaFisica.toString()
                        + ".png").toExternalForm()));
        imageViewQuadrado.setFitWidth(499);
        imageViewQuadrado.setFitHeight(522);
        taxaFisicaStack.getChildren().add(imageView);
        taxaFisicaStack.getChildren().add(imageViewQuadrado);
        final Tooltip tooltip = new Tooltip();
        tooltip.setGraphic(taxaFisicaStack);
        this.taxaFisicaBioTextField.setTooltip(tooltip);
        return;
      }
    }
    this.taxaFisicaBioTextField.setTooltip(null);
  }

  private void preencheRespostasBioimpedancia() {
    final BioimpedanceEntity bioimpedancia = avaliacao.getBioimpedance();
    if (bioimpedancia == null) {
      return;
    }
    // Altura
    if (avaliacao.getBodyComposition() != null && bioimpedancia.getHeight() == null) {
      avaliacao.getBioimpedance().setHeight(avaliacao.getBodyComposition().getHeight());
      alturaBioTextField.setEditable(true);
      alturaBioTextField
          .setText(avaliacao.getBodyComposition().getHeight() != null ? decimalFormatterHeight.format(avaliacao
              .getBodyComposition().getHeight()) : null);
      alturaBioTextField.setEditable(false);
    } else {
      alturaBioTextField.setEditable(true);
      alturaBioTextField.setText(avaliacao.getBioimpedance().getHeight() != null ? decimalFormatterHeight
          .format(avaliacao.getBioimpedance().getHeight()) : null);
    }
    // Nivel de atividade
    if (avaliacao.getBioimpedance().getActivityLevel() == null) {
      // An evaluation without an activity level defaults to MODERATELY_ACTIVE, and that default is
      // stored on the entity, not only shown.
      avaliacao.getBioimpedance().setActivityLevel(ActivityLevel.MODERATELY_ACTIVE);
    }
    nivelAtividadeBioComboBox.getSelectionModel().select(new SelectItem(avaliacao.getBioimpedance().getActivityLevel()));
    // IMC
    imcBioTextField.setText(avaliacao.getBioimpedance().getImc() != null ? decimalFormatter.format(avaliacao
        .getBioimpedance().getImc()) : null);
    // Sem campos padrao configurados, todos os campos sao preenchidos
    Boolean configDefault = true;
    // Any non-empty list of default bio fields in the configuration turns on filtering. From then
    // on, only fields whose key maps to true in bioFieldsDefault are filled, and a key that is
    // missing counts as hidden.
    if (config != null && config.getDefaultBioFields() != null && config.getDefaultBioFields().isEmpty() == false) {
      configDefault = false;
    }
    // Peso
    if (configDefault || (bioFieldsDefault.containsKey("peso") && bioFieldsDefault.get("peso").booleanValue())) {
      pesoBioTextField.setText(bioimpedancia.getWeight() != null
          ? decimalFormatter.format(bioimpedancia.getWeight()) : null);
    }
    // Massa gorda percentual
    if (configDefault || (bioFieldsDefault.containsKey("mGordaPercentual") && bioFieldsDefault
        .get("mGordaPercentual").booleanValue())) {
      massaGordaPercentualBioTextField.setText(bioimpedancia.getBodyFatPercentual() != null
          ? decimalFormatter.format(bioimpedancia.getBodyFatPercentual())
          : null);
      // The fat-percentage rating is refreshed together with the field it depends on.
      avaliaNivelPercentualGorduraBio();
    }
    // Massa gorda
    if (configDefault || (bioFieldsDefault.containsKey("mGorda") && bioFieldsDefault.get("mGorda").booleanValue())) {
      massaGordaBioTextField.setText(bioimpedancia.getBodyFat() != null ? decimalFormatter.format(bioimpedancia
          .getBodyFat()) : null);
    }
    // Massa magra
    if (configDefault || (bioFieldsDefault.containsKey("mMagra") && bioFieldsDefault.get("mMagra").booleanValue())) {
      massaMagraBioTextField.setText(bioimpedancia.getMuscleMass() != null ? decimalFormatter.format(bioimpedancia
          .getMuscleMass()) : null);
    }
    // Massa ossea
    if (configDefault || (bioFieldsDefault.containsKey("mOssea") && bioFieldsDefault.get("mOssea").booleanValue())) {
      massaOsseaBioTextField.setText(bioimpedancia.getBoneMass() != null ? decimalFormatter.format(bioimpedancia
          .getBoneMass()) : null);
    }
    // Gordura visceral
    if (configDefault
        || (bioFieldsDefault.containsKey("gVisceral") && bioFieldsDefault.get("gVisceral").booleanValue())) {
      gorduraVisceralBioTextField.setText(bioimpedancia.getVisceralFat() != null ? decimalFormatter
          .format(bioimpedancia.getVisceralFat()) : null);
    }
    // Hidratacao
    if (configDefault
        || (bioFieldsDefault.containsKey("hidratacao") && bioFieldsDefault.get("hidratacao").booleanValue())) {
      hidratacaoBioTextField.setText(bioimpedancia.getHydration() != null ? decimalFormatter.format(bioimpedancia
          .getHydration()) : null);
    }
    // Taxa metabolica
    if (configDefault
        || (bioFieldsDefault.containsKey("tMetabolica") && bioFieldsDefault.get("tMetabolica").booleanValue())) {
      taxaMetabolicaBioTextField.setText(bioimpedancia.getActiveMetabolicRate() != null ? decimalFormatter
          .format(bioimpedancia.getActiveMetabolicRate()) : null);
    }
    // Taxa metabolica basal
    if (configDefault
        || (bioFieldsDefault.containsKey("tMetabolicaBasal") && bioFieldsDefault.get("tMetabolicaBasal")
            .booleanValue())) {
      taxaMetabolicaBasalBioTextField.setText(bioimpedancia.getBasalMetabolicRate() != null ? decimalFormatter
          .format(bioimpedancia.getBasalMetabolicRate()) : null);
    }
    // Taxa fisica
    if (configDefault
        || (bioFieldsDefault.containsKey("tFisica") && bioFieldsDefault.get("tFisica").booleanValue())) {
      taxaFisicaBioTextField
          .setText(bioimpedancia.getPhysiqueRating() != null ? String.valueOf(bioimpedancia.getPhysiqueRating()
              .intValue()) : null);
      avaliaTaxaFisica();
    }
    // Consumo calorico diario
    if (configDefault
        || (bioFieldsDefault.containsKey("consumoCaloricoDiario") && bioFieldsDefault.get("consumoCaloricoDiario")
            .booleanValue())) {
      consumoCaloricoBioTextField.setText(bioimpedancia.getDailyCaloricIntake() != null ? decimalFormatter
          .format(bioimpedancia.getDailyCaloricIntake()) : null);
    }
    // Idade metabolica
    if (configDefault
        || (bioFieldsDefault.containsKey("idadeMetabolica") && bioFieldsDefault.get("idadeMetabolica")
            .booleanValue())) {
      idadeMetabolicaBioTextField.setText(bioimpedancia.getMetabolicAge() != null ? String.valueOf(bioimpedancia
          .getMetabolicAge().intValue()) : null);
    }
    // Taxa de idade metabolica
    if (configDefault
        || (bioFieldsDefault.containsKey("tIdadeMetabolica") && bioFieldsDefault.get("tIdadeMetabolica")
            .booleanValue())) {
      taxaIdadeMetabolicaBioTextField
          .setText(bioimpedancia.getMetabolicAgeRange() != null ? decimalFormatter
              .format(bioimpedancia.getMetabolicAgeRange()) : null);
    }
    // Preenche os campos adicionais da bioimpedancia
    if (bioimpedancia.getBioFieldValues() != null && bioimpedancia.getBioFieldValues().isEmpty() == false) {
      // Each extra field value goes into the grid node whose userData equals the field id. Only
      // the first match is filled.
      for (final BioimpedanceFieldValueEntity fieldValue : bioimpedancia.getBioFieldValues()) {
        for (final Node node : bioimpedanciaGrid.getChildren()) {
          if (node.getUserData() != null && node.getUserData().equals(fieldValue.getField().getId())) {
            // DECIMAL fields use the decimal formatter. Every other type is shown as a truncated
            // integer.
            if ("DECIMAL".equals(fieldValue.getField().getType())) {
              ((JFXTextField) node).setText(fieldValue.getValue() != null ? decimalFormatter.format(fieldValue
                  .getValue()) : null);
            } else {
              ((JFXTextField) node).setText(fieldValue.getValue() != null ? String.valueOf(fieldValue
                  .getValue().intValue()) : null);
            }
            break;
          }
        }
      }
    }
    // Metas
    if (config != null && config.getUseBioimpedanceGoal() != null && config.getUseBioimpedanceGoal()) {
      metaPercentualGorduraBioTextField.setText(bioimpedancia.getPercentualFatGoal() != null ? decimalFormatter
          .format(bioimpedancia.getPercentualFatGoal()) : null);
      metaMassaMagraBioTextField.setText(bioimpedancia.getLeanMassGoal() != null ? decimalFormatter
          .format(bioimpedancia.getLeanMassGoal()) : null);
      metaMassaGordaBioTextField
          .setText(bioimpedancia.getFatMassGoal() != null ? decimalFormatter.format(bioimpedancia
              .getFatMassGoal()) : null);
      metaPesoBioTextField.setText(bioimpedancia.getWeightGoal() != null ? decimalFormatter.format(bioimpedancia
          .getWeightGoal()) : null);
    }
  }

  @FXML
  private void salvar(final ActionEvent event) {
    try {
      mainStage.getScene().setCursor(Cursor.WAIT);
      final String erro = validaSalvar();
      // validaSalvar returns an empty string when everything is valid. Otherwise it returns
      // messages separated by ";".
      if ("".equals(erro) == false) {
        final String[] erros = erro.split(";");
        int cont = 0;
        for (final String s : erros) {
          toastController.makeToast(s.replaceAll(";", ""), "error");
          cont++;
          // At most 51 error toasts are shown; the method then returns, and the finally block
          // still restores the cursor.
          if (cont > 50) {
            return;
          }
        }
      } else {
        // The evaluation is marked COMPLETED, then steps are nulled, ids and the change date are
        // set, and images are compressed, all before the entity is persisted, so the saved record
        // reflects every step.
        avaliacao.setStatus(BodyStateStatus.COMPLETED);
        anularPassos();
        defineIdsESetaDataAlteracao();
        compactarImagens();
        final Object[] retorno = BasePesquisa.salvarObjeto(BodyStateEntity.class, avaliacao);
        // An empty string at index 1 means the save succeeded, and index 1 otherwise holds the
        // error text. The "salvo" flag is registered in the context before going back.
        if ("".equals(retorno[1])) {
          context.register("salvo", "S");
          goBack();
        } else {
          toastController.makeToast("Erro ao salvar o registro. " + retorno[1], "error");
        }
      }
    } catch (final Exception e) {
      e.printStackTrace();
      // Any exception while saving is shown as a toast, and the screen stays open.
      toastController.makeToast("Erro ao salvar o registro. " + e.getMessage(), "error");
    } finally {
      mainStage.getScene().setCursor(Cursor.DEFAULT);
    }
  }

    /**
     * Goes back after 300 ms. The Timer runs on its own thread, so the title change and navigation
     * are passed to the JavaFX thread with Platform.runLater.
     */
    private void goBack() {
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                Platform.runLater(() -> {
                    try {
                        title.setText("Pro-Treino Desktop | Pesquisa de Avaliações Físicas");
                        contentFlowHandler.navigateBack();
                    } catch (VetoException | FlowException e) {
                        e.printStackTrace();
                    }
                });
            }
        }, 300);
    }

    @FXML
    private void salvarIncompleto(ActionEvent event) {
        try {
            mainStage.getScene().setCursor(Cursor.WAIT);
            String erro = validaSalvar();
            if (!"".equals(erro)) {
                // Each message ends in ";", so splitting gives one toast per message. The counter
                // is checked after the toast, so at most six toasts appear even when there are
                // more errors.
                String[] erros = erro.split(";");
                int cont = 0;
                for (String s : erros) {
                    toastController.makeToast(s.replaceAll(";", ""), "error");
                    if (++cont > 5) {
                        break;
                    }
                }
                mainStage.getScene().setCursor(Cursor.DEFAULT);
                return;
            }
            // Runs only after validation has passed. An evaluation saved here is marked
            // IN_PROGRESS, whatever steps are still empty.
            avaliacao.setStatus(BodyStateStatus.IN_PROGRESS);
            // Must come after validaSalvar, which fills passosPulados. Empty steps are nulled here
            // so they are not saved as blank sections.
            anularPassos();
            defineIdsESetaDataAlteracao();
            // retorno[1] carries the error text, and an empty string means the save worked.
            Object[] retorno = BasePesquisa.salvarObjeto(BodyStateEntity.class, avaliacao);
            if ("".equals(retorno[1])) {
                // Puts "salvo" into the flow context before going back.
                context.register("salvo", "S");
                goBack();
            } else {
                toastController.makeToast("Erro ao salvar o registro. " + retorno[1], "error");
                mainStage.getScene().setCursor(Cursor.DEFAULT);
            }
        } catch (Exception e) {
            e.printStackTrace();
            toastController.makeToast("Erro ao salvar o registro. " + e.getMessage(), "error");
            mainStage.getScene().setCursor(Cursor.DEFAULT);
        }
    }

    @FXML
    private void voltar(ActionEvent event) {
        JFXDialogLayout messageContent = new JFXDialogLayout();
        messageContent.setHeading(new Text("Salvar"));
        messageContent.setBody(new Text("Deseja salvar as alterações feitas?"));
        final JFXDialog exitDialog = new JFXDialog(stackPane, messageContent, JFXDialog.DialogTransition.CENTER);
        JFXButton yesButton = new JFXButton("Salvar");
        yesButton.getStyleClass().add("JFXButton-login-screen");
        yesButton.setPadding(new Insets(5, 15, 5, 15));
        JFXButton yesIncompleteButton = new JFXButton("Salvar incompleto");
        yesIncompleteButton.getStyleClass().add("JFXButton-login-screen");
        yesIncompleteButton.setPadding(new Insets(5, 15, 5, 15));
        JFXButton noButton = new JFXButton("Não");
        noButton.getStyleClass().add("JFXButton-login-screen");
        noButton.setPadding(new Insets(5, 15, 5, 15));
        HBox hBox = new HBox(20);
        hBox.getChildren().add(yesButton);
        hBox.getChildren().add(yesIncompleteButton);
        hBox.getChildren().add(noButton);
        hBox.setAlignment(Pos.BOTTOM_RIGHT);
        messageContent.setActions(hBox);
        // "Não" leaves without saving. The wait cursor set here is never reset in this method,
        // because the view is left.
        noButton.setOnAction(e -> {
            exitDialog.close();
            try {
                mainStage.getScene().setCursor(Cursor.WAIT);
                goBack();
            } catch (Exception e1) {
                e1.printStackTrace();
                toastController.makeToast("Erro ao voltar. " + e1.getMessage(), "error");
            }
        });
        // "Salvar" and "Salvar incompleto" fire the screen's own buttons, so the same handlers and
        // validation run as on a direct click.
        yesButton.setOnAction(e -> {
            exitDialog.close();
            salvarButton.fire();
        });
        yesIncompleteButton.setOnAction(e -> {
            exitDialog.close();
            salvarIncompletoButton.fire();
        });
        // Clicking outside the dialog closes it, and then nothing is saved and the screen stays
        // open.
        exitDialog.setOverlayClose(true);
        exitDialog.show();
    }

    /**
     * Checks the evaluation before saving and returns the error messages, each ending in ";",
     * joined into one string; an empty string means it may be saved. Besides checking, it changes
     * the evaluation: it sets the appraiser, copies the answers from the anamnesis question views
     * into the answer entities, turns empty strength and perimeter values into 0, and rebuilds
     * passosPulados. Callers must run it before anularPassos.
     */
    private String validaSalvar() throws Exception {
        // A new list on every call, so steps skipped in an earlier attempt are not carried over
        // when the user has filled them in since.
        passosPulados = new ArrayList<>();
        StringBuilder stringBuilder = new StringBuilder();
        if (avaliacao.getAthlete() == null || avaliacao.getAthlete().getId() == null) {
            stringBuilder.append("É necessário selecionar um aluno.;");
        }
        if (idPersonal == null) {
            stringBuilder.append("É necessário selecionar um treinador.;");
        } else {
            // The trainer is loaded again by idPersonal at each validation and set as the
            // appraiser before the save.
            PersonalTrainerEntity personal = (PersonalTrainerEntity) BasePesquisa.recuperaObjeto(PersonalTrainerEntity.class, idPersonal);
            avaliacao.setAppraiser(personal);
        }
        if (contemPasso(EvaluationStep.ANAMNESIS)) {
            if (avaliacao.getAnamnesis() != null) {
                AnamnesisEntity anamnesis = avaliacao.getAnamnesis();
                // Validação
                if (Boolean.TRUE.equals(usaObjetivoAutomatizacao)) {
                    if (anamnesis.getMainGoal() == null) {
                        stringBuilder.append("É necessário selecionar o objetivo.;");
                    }
                } else {
                    if (anamnesis.getGoal() == null || "".equals(anamnesis.getGoal())) {
                        stringBuilder.append("É necessário informar o objetivo.;");
                    }
                }
                if (Boolean.TRUE.equals(usaNivelAutomatizacao)) {
                    if (anamnesis.getLevel() == null) {
                        stringBuilder.append("É necessário selecionar o nível de treinamento.;");
                    }
                    if (anamnesis.getDaysTrainByWeek() == null) {
                        stringBuilder.append("É necessário selecionar os dias que pretende treinar.;");
                    }
                    if (anamnesis.getTimeToTrain() == null) {
                        stringBuilder.append("É necessário selecionar o tempo disponível para o treino.;");
                    }
                }
                // A null config counts as every optional section being switched on, so each of
                // these fields is then required.
                if ((config == null || Boolean.TRUE.equals(config.getUsePratice()))
                        && (anamnesis.getIsActive() == null || "".equals(anamnesis.getIsActive()))) {
                    stringBuilder.append("É necessário informar se pratica atividade física atualmente.;");
                }
                if ((config == null || Boolean.TRUE.equals(config.getUseMedical()))
                        && (anamnesis.getDrogsDescrition() == null || "".equals(anamnesis.getDrogsDescrition()))) {
                    stringBuilder.append("É necessário informar se utiliza alguma medicamento.;");
                }
                if ((config == null || Boolean.TRUE.equals(config.getUseFamiliarAid()))
                        && (anamnesis.getFamiliarAidDescrition() == null || "".equals(anamnesis.getFamiliarAidDescrition()))) {
                    stringBuilder.append("É necessário informar se há doenças na família.;");
                }
                // Every PAR-Q answer must be non-null; one missing answer gives a single message
                // for the whole questionnaire.
                if ((config == null || Boolean.TRUE.equals(config.getUseParQ()))
                        && (anamnesis.getHeartProblem() == null
                        || anamnesis.getChestPainInActive() == null
                        || anamnesis.getChestPainInMoth() == null
                        || anamnesis.getFaint() == null
                        || anamnesis.getProblemAgravateInActive() == null
                        || anamnesis.getDoUsePressMedical() == null
                        || anamnesis.getHaveImpeditionsToActive() == null)) {
                    stringBuilder.append("É necessário responder todas as perguntas do questionário de prontidão.;");
                }
                if (anamneseQuestionViewList != null && !anamneseQuestionViewList.isEmpty()) {
                    for (AnamnesisQuestionView anamnesisQuestionView : anamneseQuestionViewList) {
                        if (!anamnesisQuestionView.isFilled()) {
                            stringBuilder.append("É necessário responder a pergunta: ").append(anamnesisQuestionView.getQuestion().getLabel()).append(";");
                        } else {
                            // The view id is "<groupId>_<questionId>"
                            String[] ids = anamnesisQuestionView.getId().split("_");
                            Long idQuestionGroup = Long.valueOf(ids[0]);
                            Long idQuestion = Long.valueOf(ids[1]);
                            for (AnamnesisGroupAnswerEntity answerGroup : anamnesis.getGroupAnswers()) {
                                // getId() is compared to a long, so the id is unboxed first and a
                                // null group id would throw.
                                if (answerGroup.getGroup().getId() == idQuestionGroup.longValue()) {
                                    for (AnamnesisAnswerEntity answer : answerGroup.getAnswes()) {
                                        if (answer.getQuestion().getId() == idQuestion.longValue()) {
                                            // The question type decides how the view value is
                                            // stored. A DATA value is read as epoch milliseconds;
                                            // a type not listed here leaves the answer unchanged.
                                            if ("DATA".equals(answer.getQuestion().getType())) {
                                                answer.setDateValue(anamnesisQuestionView.getValue() != null ? new Date(((Long) anamnesisQuestionView.getValue())) : null);
                                            } else if ("FOTO".equals(answer.getQuestion().getType()) || "VIDEO".equals(answer.getQuestion().getType())) {
                                                // The FileEntity is created when missing and then
                                                // reused. A null view value clears its bytes and
                                                // name but keeps the entity.
                                                if (answer.getFile() == null) {
                                                    answer.setFile(new FileEntity());
                                                }
                                                File file = anamnesisQuestionView.getValue() != null ? (File) anamnesisQuestionView.getValue() : null;
                                                answer.getFile().setFile(file != null ? read(file) : null);
                                                answer.getFile().setFileName(file != null ? file.getName() : null);
                                            } else if ("TEXTO".equals(answer.getQuestion().getType()) || "AREA_TEXTO".equals(answer.getQuestion().getType())) {
                                                answer.setValue(anamnesisQuestionView.getValue() != null ? (String) anamnesisQuestionView.getValue() : null);
                                            } else if ("NUMERICO".equals(answer.getQuestion().getType()) || "SIM_NAO".equals(answer.getQuestion().getType())) {
                                                answer.setValue(anamnesisQuestionView.getValue() != null ? String.valueOf(anamnesisQuestionView.getValue()) : null);
                                            } else if ("DECIMAL".equals(answer.getQuestion().getType())) {
                                                // Turns a Brazilian-format decimal into dot
                                                // notation: "1.234,5" loses the thousands dot and
                                                // becomes "1234.5".
                                                answer.setValue(anamnesisQuestionView.getValue() != null ? String.valueOf(anamnesisQuestionView.getValue()).replaceAll("\\.+", "").replaceAll(",", ".") : null);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Body composition with no fat percentage is treated as skipped. Otherwise its skinfolds
        // are checked and empty perimeters are filled with zero.
        if (contemPasso(EvaluationStep.BODY_COMPOSITION)) {
            if (avaliacao.getBodyComposition() != null) {
                if (avaliacao.getBodyComposition().getPercentualFat() == null) {
                    passosPulados.add(EvaluationStep.BODY_COMPOSITION);
                } else {
                    stringBuilder.append(validaBodyComposition(avaliacao.getBodyComposition()));
                }
            }
        }
        if (contemPasso(EvaluationStep.CARDIORRESPIRATORY)) {
            if (avaliacao.getCardiorespiratory() != null) {
                if (avaliacao.getCardiorespiratory().getMaxVoObtained() == null) {
                    passosPulados.add(EvaluationStep.CARDIORRESPIRATORY);
                } else if (passosPulados.contains(EvaluationStep.BODY_COMPOSITION)) {
                    stringBuilder.append("Preencha a Composição Corporal.;");
                }
            }
        }
        if (contemPasso(EvaluationStep.FLEXIBILITY)) {
            if (avaliacao.getFlexibility() != null) {
                // Complete and bench tests count as skipped only when the sit-and-reach value is
                // missing.
                if (FlexibilityType.COMPLETO.equals(avaliacao.getFlexibility().getType())
                        || FlexibilityType.TESTE_BANCO.equals(avaliacao.getFlexibility().getType())) {
                    if (avaliacao.getFlexibility().getValueSeatTest() == null) {
                        passosPulados.add(EvaluationStep.FLEXIBILITY);
                    }
                } else {
                    if (avaliacao.getFlexibility().getParts() != null && !avaliacao.getFlexibility().getParts().isEmpty()) {
                        // For the other types the step is skipped only when every part has
                        // NAO_ENCURTAMENTO on both sides and all six movement-pattern texts are
                        // empty. One shortened side or one filled text keeps the step.
                        boolean anula = true;
                        for (FlexibilityPartEntity part : avaliacao.getFlexibility().getParts()) {
                            if (!FlexibilityEvaluation.NAO_ENCURTAMENTO.equals(part.getLeft())
                                    || !FlexibilityEvaluation.NAO_ENCURTAMENTO.equals(part.getRight())) {
                                anula = false;
                                break;
                            }
                        }
                        if (anula) {
                            FlexibilityEntity flex = avaliacao.getFlexibility();
                            if ((flex.getRitmoEscapuloUmeral() != null && !"".equals(flex.getRitmoEscapuloUmeral()))
                                    || (flex.getRitmoLomboPelvico() != null && !"".equals(flex.getRitmoLomboPelvico()))
                                    || (flex.getHiperExtensaoColuna() != null && !"".equals(flex.getHiperExtensaoColuna()))
                                    || (flex.getInclinacaoLateral() != null && !"".equals(flex.getInclinacaoLateral()))
                                    || (flex.getAgachamentoBipodal() != null && !"".equals(flex.getAgachamentoBipodal()))
                                    || (flex.getAgachamentoUnipodal() != null && !"".equals(flex.getAgachamentoUnipodal()))) {
                                anula = false;
                            }
                        }
                        if (anula) {
                            passosPulados.add(EvaluationStep.FLEXIBILITY);
                        }
                    } else {
                        passosPulados.add(EvaluationStep.FLEXIBILITY);
                    }
                }
            }
        }
        if (contemPasso(EvaluationStep.POSTURAL)) {
            if (avaliacao.getPostural() != null) {
                // Must run before the checks below, which read the deviation strings it builds.
                // Those strings must be non-null here.
                montaDesviosPosturais();
                PosturalEntity postural = avaliacao.getPostural();
                // Skipped only when there is no photo in any of the four views and no deviation
                // marked "TRUE" in any of them.
                if (postural.getBodyFrontalView() == null
                        && postural.getBodyLeftView() == null
                        && postural.getBodyBackView() == null
                        && postural.getBodyRightView() == null
                        && !postural.getOffwayLeftView().contains("TRUE")
                        && !postural.getOffwayRightView().contains("TRUE")
                        && !postural.getOffwayFrontalView().contains("TRUE")
                        && !postural.getOffwayBackView().contains("TRUE")) {
                    passosPulados.add(EvaluationStep.POSTURAL);
                }
            }
        }
        if (contemPasso(EvaluationStep.STRENGTH_TEST)) {
            if (avaliacao.getStrengthTest() != null) {
                // A test with a result keeps all its events, and null values become 0. A test
                // without a result is skipped.
                if (avaliacao.getStrengthTest().getResult() != null) {
                    for (StrengthTestEventEntity event : avaliacao.getStrengthTest().getEvents()) {
                        if (event.getValue() == null) {
                            event.setValue(0d);
                        }
                        if (event.getValueLeft() == null) {
                            event.setValueLeft(0d);
                        }
                    }
                } else {
                    passosPulados.add(EvaluationStep.STRENGTH_TEST);
                }
            }
        }
        if (contemPasso(EvaluationStep.BIOIMPEDANCE)) {
            if (avaliacao.getBioimpedance() != null) {
                // Bioimpedance without a weight is treated as not done.
                if (avaliacao.getBioimpedance().getWeight() == null) {
                    passosPulados.add(EvaluationStep.BIOIMPEDANCE);
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Nulls every step that validaSalvar put in passosPulados, so it depends on that list being
     * current.
     */
    private void anularPassos() {
        if (passosPulados.contains(EvaluationStep.BODY_COMPOSITION)) {
            avaliacao.setBodyComposition(null);
        }
        if (passosPulados.contains(EvaluationStep.CARDIORRESPIRATORY)) {
            avaliacao.setCardiorespiratory(null);
        }
        if (passosPulados.contains(EvaluationStep.FLEXIBILITY)) {
            avaliacao.setFlexibility(null);
        }
        if (passosPulados.contains(EvaluationStep.POSTURAL)) {
            avaliacao.setPostural(null);
        }
        if (passosPulados.contains(EvaluationStep.STRENGTH_TEST)) {
            avaliacao.setStrengthTest(null);
        }
        if (passosPulados.contains(EvaluationStep.BIOIMPEDANCE)) {
            avaliacao.setBioimpedance(null);
        }
    }

    /**
     * Checks skinfolds only when percentualFatMethod is set, and then only those the chosen method
     * needs (for example POLLOCK_3 needs pectoral, abdominal and thigh). A method not listed needs
     * none. The perimeter defaults below always run.
     */
    private String validaBodyComposition(BodyCompositionEntity bc) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (percentualFatMethod) {
            if (AdpometerMethod.POLLOCK_7.equals(bc.getPercentualMuscleMethod())) {
                if (bc.getSkinfoldSubescapular() == null
                        || bc.getSkinfoldBicipital() == null
                        || bc.getSkinfoldTricipital() == null
                        || bc.getSkinfoldMediumAxilar() == null
                        || bc.getSkinfoldSupraIliaca() == null
                        || bc.getSkinfoldSupraEspinhal() == null
                        || bc.getSkinfoldPectoral() == null
                        || bc.getSkinfoldAbdominal() == null
                        || bc.getSkinfoldThigh() == null
                        || bc.getSkinfoldCalf() == null) {
                    stringBuilder.append("Preencha todas as Dobras Cutâneas;");
                }
            } else if (AdpometerMethod.POLLOCK_3.equals(bc.getPercentualMuscleMethod())) {
                if (bc.getSkinfoldPectoral() == null
                        || bc.getSkinfoldAbdominal() == null
                        || bc.getSkinfoldThigh() == null) {
                    stringBuilder.append("Preencha todas as Dobras Cutâneas;");
                }
            } else if (AdpometerMethod.FAULKNER_4.equals(bc.getPercentualMuscleMethod())) {
                if (bc.getSkinfoldSubescapular() == null
                        || bc.getSkinfoldTricipital() == null
                        || bc.getSkinfoldSupraIliaca() == null
                        || bc.getSkinfoldAbdominal() == null) {
                    stringBuilder.append("Preencha todas as Dobras Cutâneas;");
                }
            } else if (AdpometerMethod.GUEDES.equals(bc.getPercentualMuscleMethod())) {
                if (bc.getSkinfoldTricipital() == null
                        || bc.getSkinfoldSupraIliaca() == null
                        || bc.getSkinfoldAbdominal() == null) {
                    stringBuilder.append("Preencha todas as Dobras Cutâneas;");
                }
            } else if (AdpometerMethod.PREDICTION.equals(bc.getPercentualMuscleMethod())) {
                if (bc.getSkinfoldSubescapular() == null
                        || bc.getSkinfoldTricipital() == null) {
                    stringBuilder.append("Preencha todas as Dobras Cutâneas;");
                }
            }
        }
        // Reads the evaluation's body composition, not bc, so it must be non-null. An empty
        // perimeter gets 0; the forearm, arm, thigh and calf perimeters also get 0 for an empty
        // value2, since they have a second value.
        for (PerimeterEntity perimeter : avaliacao.getBodyComposition().getPerimeters()) {
            if (perimeter.getValue1() == null) {
                perimeter.setValue1(0d);
            }
            if (perimeter.getValue2() == null) {
                if ("perimetro.antebraco".equals(perimeter.getName())
                        || "perimetro.braco.relaxado".equals(perimeter.getName())
                        || "perimetro.braco.contraido".equals(perimeter.getName())
                        || "perimetro.coxa".equals(perimeter.getName())
                        || "perimetro.panturrilha".equals(perimeter.getName())) {
                    perimeter.setValue2(0d);
                }
            }
        }
        return stringBuilder.toString();
    }
    
    
    /**
     * Stamps every entity in the assessment graph with one shared change date, truncated to whole
     * seconds. It assigns an id only where none exists, so existing ids are never replaced. Each
     * buscaMaiorId call is made per entity, so the nested collections must be walked in a stable
     * order.
     */
    private void defineIdsESetaDataAlteracao() {
		
		// Milliseconds are cleared so the parent and all children carry an identical timestamp at
		// second precision.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.MILLISECOND, 0);
		Date dataAlteracao = calendar.getTime();
		avaliacao.setDataAlteracao(dataAlteracao);
    	if (avaliacao.getId() == null) {
    		avaliacao.setId(buscaMaiorId(BodyStateEntity.class));
    	}
    	if (avaliacao.getAnamnesis() != null) {
    		AnamnesisEntity anamnesis = avaliacao.getAnamnesis();
    		anamnesis.setDataAlteracao(dataAlteracao);
    		if (anamnesis.getId() == null) {
    			anamnesis.setId(buscaMaiorId(AnamnesisEntity.class));
    		}
    		if (anamnesis.getGroupAnswers() != null) {
    			for (AnamnesisGroupAnswerEntity groupAnswer : anamnesis.getGroupAnswers()) {
    				groupAnswer.setDataAlteracao(dataAlteracao);
    				if (groupAnswer.getId() == null) {
    					groupAnswer.setId(buscaMaiorId(AnamnesisGroupAnswerEntity.class));
    				}
		    		if (groupAnswer.getAnswes() != null) {
		    			for (AnamnesisAnswerEntity answer : groupAnswer.getAnswes()) {
		    				answer.setDataAlteracao(dataAlteracao);
		    				if (answer.getId() == null) {
		    					answer.setId(buscaMaiorId(AnamnesisAnswerEntity.class));
		    				}									
		    				if (answer.getFile() != null) {
		    					answer.getFile().setDataAlteracao(dataAlteracao);
			    				if (answer.getFile().getId() == null) {
			    					answer.getFile().setId(buscaMaiorId(FileEntity.class));
			    				}
		    				}
		    			}
		    		}
    			}
    		}
    	}
    	if (avaliacao.getBodyComposition() != null) {
    		BodyCompositionEntity body = avaliacao.getBodyComposition();
    		body.setDataAlteracao(dataAlteracao);
    		if (body.getId() == null) {
    			body.setId(buscaMaiorId(BodyCompositionEntity.class));
    		}
    		if (body.getPerimeters() != null) {
    			for (PerimeterEntity perimeter : body.getPerimeters()) { 
    				perimeter.setDataAlteracao(dataAlteracao);
	    			if (perimeter.getId() == null) {
	    				perimeter.setId(buscaMaiorId(PerimeterEntity.class));
	    			}
    			}
    		}
    	}
    	if (avaliacao.getCardiorespiratory() != null) {
    		CardiorespiratoryEntity cardio = avaliacao.getCardiorespiratory();
    		cardio.setDataAlteracao(dataAlteracao);
    		if (cardio.getId() == null) {
    			cardio.setId(buscaMaiorId(CardiorespiratoryEntity.class));
    		}
    		if (cardio.getAerobicCicles() != null) {
    			for (AerobicCicleEntity cicle : cardio.getAerobicCicles()) {
    				cicle.setDataAlteracao(dataAlteracao);
    				if (cicle.getId() == null) {
    					cicle.setId(buscaMaiorId(AerobicCicleEntity.class));
    				}
    			}
    		}
    	}
    	if (avaliacao.getFlexibility() != null) {
    		FlexibilityEntity flexibility = avaliacao.getFlexibility();
    		flexibility.setDataAlteracao(dataAlteracao);
    		if (flexibility.getId() == null) {
    			flexibility.setId(buscaMaiorId(FlexibilityEntity.class));
    		}
    		if (flexibility.getParts() != null) {
    			for (FlexibilityPartEntity part : flexibility.getParts()) {
    				part.setDataAlteracao(dataAlteracao);
        			if (part.getId() == null) {
        				part.setId(buscaMaiorId(FlexibilityPartEntity.class));
        			}
    			}
    		}
    	}
    	if (avaliacao.getPostural() != null) {
    		PosturalEntity postural = avaliacao.getPostural();
    		postural.setDataAlteracao(dataAlteracao);
			if (postural.getId() == null) {
				postural.setId(buscaMaiorId(PosturalEntity.class));
			}
    	}
    	if (avaliacao.getStrengthTest() != null) {
    		StrengthTestEntity testeForca = avaliacao.getStrengthTest();
    		testeForca.setDataAlteracao(dataAlteracao);
			if (testeForca.getId() == null) {
				testeForca.setId(buscaMaiorId(StrengthTestEntity.class));
			}
    		if (testeForca.getEvents() != null) {
    			for (StrengthTestEventEntity event : testeForca.getEvents()) {
    				event.setDataAlteracao(dataAlteracao);
					if (event.getId() == null) {
						event.setId(buscaMaiorId(StrengthTestEventEntity.class));
					}
    			}
    		}
    	}    	
    	if (avaliacao.getBioimpedance() != null) {
    		BioimpedanceEntity bio = avaliacao.getBioimpedance();
    		bio.setDataAlteracao(dataAlteracao);
			if (bio.getId() == null) {
				bio.setId(buscaMaiorId(BioimpedanceEntity.class));
			}    	    		
			if (bio.getBioFieldValues() != null) {
				// Unlike the other children, bioimpedance field values receive an id here but no
				// change date.
				for (BioimpedanceFieldValueEntity fieldValue : bio.getBioFieldValues()) {
					if (fieldValue.getId() == null) {
						fieldValue.setId(buscaMaiorId(BioimpedanceFieldValueEntity.class));
					}
				}    				
			}
    	}        		
	}

	/**
	 * Shrinks stored photos to fit within 600x600 before saving. It covers anamnesis answers of
	 * type "FOTO" and the four postural views. It reads answer.getQuestion(), so every answer must
	 * have a non-null question.
	 */
	private void compactarImagens() {
		int maxWidth = 600;
		int maxHeight = 600;
		
		if (avaliacao.getAnamnesis() != null) {
    		AnamnesisEntity anamnesis = avaliacao.getAnamnesis();
    		if (anamnesis.getGroupAnswers() != null) {
    			for (AnamnesisGroupAnswerEntity groupAnswer : anamnesis.getGroupAnswers()) {
		    		if (groupAnswer.getAnswes() != null) {
		    			for (AnamnesisAnswerEntity answer : groupAnswer.getAnswes()) {
		    				if ("FOTO".equals(answer.getQuestion().getType()) && answer.getFile() != null && answer.getFile().getFile() != null) {
		    					answer.getFile().setFile(ImageUtils.compactImage(answer.getFile().getFile(), maxWidth, maxHeight));
		    				}
		    			}
		    		}
    			}
    		}
    	}
    	if (avaliacao.getPostural() != null) {
    		PosturalEntity postural = avaliacao.getPostural();
    		if (postural.getBodyFrontalView() != null) {
    			postural.setBodyFrontalView(ImageUtils.compactImage(postural.getBodyFrontalView(), maxWidth, maxHeight));
    		}
    		if (postural.getBodyBackView() != null) {
    			postural.setBodyBackView(ImageUtils.compactImage(postural.getBodyBackView(), maxWidth, maxHeight));
    		}
    		if (postural.getBodyLeftView() != null) {
    			postural.setBodyLeftView(ImageUtils.compactImage(postural.getBodyLeftView(), maxWidth, maxHeight));
    		}
    		if (postural.getBodyRightView() != null) {
    			postural.setBodyRightView(ImageUtils.compactImage(postural.getBodyRightView(), maxWidth, maxHeight));
    		}
    	}
	}
	
	/**
	 * Writes the four postural deviation lists and their images into avaliacao.getPostural(). That
	 * postural entity must be non-null before this is called.
	 */
	private void montaDesviosPosturais() {
		// The stored string has the form "[label:TRUE,label:FALSE..." in grid child order. Readers
		// of the offway fields depend on this label:TRUE/FALSE layout.
		StringBuilder stringBuilder = new StringBuilder("[");
		for (Node node : desviosFrontalGrid.getChildren()) {
			// The cast assumes every child of the grid is a JFXCheckBox. Any other node placed in
			// the grid throws ClassCastException here.
			JFXCheckBox checkBox = (JFXCheckBox)node;
			stringBuilder.append(checkBox.getText());
			stringBuilder.append(":");
			stringBuilder.append(checkBox.isSelected() ? "TRUE" : "FALSE");
			stringBuilder.append(",");
		}
		// Every cell is a JFXCheckBox followed by ",", so the buffer ends in ","; that final comma
		// becomes the closing "]", e.g. "[a:TRUE,b:FALSE]". On an empty grid the buffer is just "["
		// and becomes "]".
		stringBuilder.replace(stringBuilder.length()-1, stringBuilder.length(), "]");
		avaliacao.getPostural().setOffwayFrontalView(stringBuilder.toString());
		// A null original image clears the stored view, so removing a photo on screen also removes
		// it from the entity.
		if (imagemFrontalOriginal != null) {
			avaliacao.getPostural().setBodyFrontalView(extrairBytesImageFX(imagemFrontalOriginal));
		} else {
			avaliacao.getPostural().setBodyFrontalView(null);
		}
		
		stringBuilder = new StringBuilder("[");
		for (Node node : desviosPosteriorGrid.getChildren()) {
			JFXCheckBox checkBox = (JFXCheckBox)node;
			stringBuilder.append(checkBox.getText());
			stringBuilder.append(":");
			stringBuilder.append(checkBox.isSelected() ? "TRUE" : "FALSE");
			stringBuilder.append(",");
		}
		stringBuilder.replace(stringBuilder.length()-1, stringBuilder.length(), "]");
		avaliacao.getPostural().setOffwayBackView(stringBuilder.toString());
		if (imagemPosteriorOriginal != null) {
			avaliacao.getPostural().setBodyBackView(extrairBytesImageFX(imagemPosteriorOriginal));
		} else {
			avaliacao.getPostural().setBodyBackView(null);
		}
		
		stringBuilder = new StringBuilder("[");
		for (Node node : desviosLateralEsquerdaGrid.getChildren()) {
			JFXCheckBox checkBox = (JFXCheckBox)node;
			stringBuilder.append(checkBox.getText());
			stringBuilder.append(":");
			stringBuilder.append(checkBox.isSelected() ? "TRUE" : "FALSE");
			stringBuilder.append(",");
		}
		stringBuilder.replace(stringBuilder.length()-1, stringBuilder.length(), "]");
		avaliacao.getPostural().setOffwayLeftView(stringBuilder.toString());
		if (imagemEsquerdaOriginal != null) {
			avaliacao.getPostural().setBodyLeftView(extrairBytesImageFX(imagemEsquerdaOriginal));
		} else {
			avaliacao.getPostural().setBodyLeftView(null);
		}
		
		stringBuilder = new StringBuilder("[");
		for (Node node : desviosLateralDireitaGrid.getChildren()) {
			JFXCheckBox checkBox = (JFXCheckBox)node;
			stringBuilder.append(checkBox.getText());
			stringBuilder.append(":");
			stringBuilder.append(checkBox.isSelected() ? "TRUE" : "FALSE");
			stringBuilder.append(",");
		}
		stringBuilder.replace(stringBuilder.length()-1, stringBuilder.length(), "]");
		avaliacao.getPostural().setOffwayRightView(stringBuilder.toString());
		if (imagemDireitaOriginal != null) {
			avaliacao.getPostural().setBodyRightView(extrairBytesImageFX(imagemDireitaOriginal));
		} else {
			avaliacao.getPostural().setBodyRightView(null);
		}
		
		
	}
	
	/**
	 * Fixes the row height by setting the min, max and preferred heights all to the same value, so
	 * SOMETIMES vgrow cannot stretch the row.
	 */
	private RowConstraints createRowConstraints(VPos vPos, Double height) {
		RowConstraints rowConstraints = new RowConstraints();
		rowConstraints.setValignment(vPos);
		rowConstraints.setVgrow(Priority.SOMETIMES);
		rowConstraints.setMinHeight(height);
		rowConstraints.setMaxHeight(height);
		rowConstraints.setPrefHeight(height);
		return rowConstraints;
	}

	/**
	 * Columns start at a preferred width of 100 and may shrink to 10 or grow with the grid.
	 */
	private ColumnConstraints createColumnConstraints(HPos hPos) {
		ColumnConstraints columnConstraints = new ColumnConstraints();
		columnConstraints.setHalignment(hPos);
		columnConstraints.setHgrow(Priority.SOMETIMES);
		columnConstraints.setMinWidth(10.0);
		columnConstraints.setPrefWidth(100.0);
		return columnConstraints;
	}
	
	/**
	 * On focus loss, parses the text and calls the BodyCompositionEntity setter named nomeMetodo,
	 * which must take a single Double. An empty field stores null.
	 */
	private void setFocusedListenerTextFieldDobras(JFXTextField textField, String nomeMetodo) {
		textField.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> arg0, 
				Boolean oldPropertyValue, Boolean newPropertyValue) {
				if(!newPropertyValue){
					Method metodo;
					try {
						// The setter is resolved by name at runtime. A misspelled nomeMetodo shows
						// up only as a NoSuchMethodException toast when focus leaves the field.
						metodo = BodyCompositionEntity.class.getDeclaredMethod(nomeMetodo, new Class[] {Double.class});
						if (textField.getText() != null && !"".equals(textField.getText())) {
							metodo.invoke(CadastroAvaliacaoFisicaController.this.avaliacao.getBodyComposition(),
									Double.valueOf(textField.getText().replaceAll("\\.+", "").replaceAll(",", ".")));
						} else {
							metodo.invoke(CadastroAvaliacaoFisicaController.this.avaliacao.getBodyComposition(), new Object[] {null});
						}
						// Skinfold values entered on this tab are copied into the matching
						// somatotype fields so both tabs show the same number.
						if (nomeMetodo.equals("setSkinfoldTricipital")) {
							somatotipoDobraTricipitalTextField.setText(textField.getText());
						} else if (nomeMetodo.equals("setSkinfoldSubescapular")) {
							somatotipoDobraSubescapularTextField.setText(textField.getText());
						} else if (nomeMetodo.equals("setSkinfoldSupraEspinhal")) {
							somatotipoDobraSupraTextField.setText(textField.getText());
						} else if (nomeMetodo.equals("setSkinfoldCalf")) {
							somatotipoDobraPanturrilhaTextField.setText(textField.getText());
						}						
					} catch (Exception e) {
						e.printStackTrace();
						toastController.makeToast("Ocorreu um erro. " + e.getMessage(), "error");						
					}							
				}
			}
		});
	}
	
	/**
	 * On focus loss, finds the perimeter entry whose name equals nomePerimetro and stores the
	 * parsed value. esquerdo=true writes value2 and false writes value1. If no entry matches,
	 * nothing is stored. Parse errors are not caught here.
	 */
	private void setFocusedListenerTextFieldPerimetros(JFXTextField textField, String nomePerimetro, boolean esquerdo) {
		textField.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> arg0, 
				Boolean oldPropertyValue, Boolean newPropertyValue) {
				if(!newPropertyValue) {	
					for (int i = 0; i < avaliacao.getBodyComposition().getPerimeters().size(); i++) {
						PerimeterEntity perimetro = avaliacao.getBodyComposition().getPerimeters().get(i);
						if (perimetro.getName().equals(nomePerimetro)) {
							if (textField.getText() != null && !"".equals(textField.getText())) {
								if (esquerdo) {
									perimetro.setValue2(Double.valueOf(textField.getText().replaceAll("\\.+", "").replaceAll(",", ".")));	
								} else {
									perimetro.setValue1(Double.valueOf(textField.getText().replaceAll("\\.+", "").replaceAll(",", ".")));
								}
							} else {
								if (esquerdo) {
									perimetro.setValue2(null);	
								} else {
									perimetro.setValue1(null);
								}
							}
							// Only the right-side value of these two perimeters feeds the
							// somatotype fields and perimeterRightArm/RightLeg. It is re-read from
							// the mirrored field using the same format rules.
							if ("perimetro.braco.contraido".equals(nomePerimetro) && ! esquerdo) {
								somatotipoCircunBracoDTextField.setText(textField.getText());
								if (somatotipoCircunBracoDTextField.getText() != null && !"".equals(somatotipoCircunBracoDTextField.getText())) {
									CadastroAvaliacaoFisicaController.this.avaliacao.getBodyComposition().setPerimeterRightArm
									(Double.valueOf(somatotipoCircunBracoDTextField.getText().replaceAll("\\.+", "").replaceAll(",", ".")));
								} else {
									CadastroAvaliacaoFisicaController.this.avaliacao.getBodyComposition().setPerimeterRightArm(null);
								}
							}
							if ("perimetro.panturrilha".equals(nomePerimetro) && ! esquerdo) {
								somatotipoCircunPanturrilhaDTextField.setText(textField.getText());
								if (somatotipoCircunPanturrilhaDTextField.getText() != null && !"".equals(somatotipoCircunPanturrilhaDTextField.getText())) {
									CadastroAvaliacaoFisicaController.this.avaliacao.getBodyComposition().setPerimeterRightLeg
									(Double.valueOf(somatotipoCircunPanturrilhaDTextField.getText().replaceAll("\\.+", "").replaceAll(",", ".")));
								} else {
									CadastroAvaliacaoFisicaController.this.avaliacao.getBodyComposition().setPerimeterRightLeg(null);
								}
							}							
							// Stops at the first matching name, so a duplicated perimeter name
							// updates only its first entry.
							break;
						}
					}									
				}
			}
		});
	}
	
	/**
	 * Returns value2 when esquerdo is true and value1 otherwise. It returns null when no perimeter
	 * has that name or when the value is unset.
	 */
	private Double getPerimeterValue(String nomePerimetro, boolean esquerdo) {
		for (PerimeterEntity perimetro : avaliacao.getBodyComposition().getPerimeters()) {
			if (perimetro.getName().equals(nomePerimetro)) {
				if (esquerdo) {
					return perimetro.getValue2();
				} else {
					return perimetro.getValue1();
				}
			}
		}
		return null;
	}
	
	/**
	 * Seta listener para textfields de ciclos, podendo ser de dois tipos: com 1 e com 2 valores.
	 */
	private void setFocusedListenerTextFieldCicles(JFXTextField textField, AerobicCicleEntity cicle, String nomeMetodo) {
		textField.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> arg0, 
				Boolean oldPropertyValue, Boolean newPropertyValue) {
				if(!newPropertyValue){	
					Method metodo;
					try {
						metodo = AerobicCicleEntity.class.getDeclaredMethod(nomeMetodo, new Class[] {Double.class});
						if (textField.getText() != null && !"".equals(textField.getText())) {
							// Blood pressure is typed as "systolic/diastolic" and stored as one
							// Double with the slash turned into a dot. For example, "120/80"
							// becomes 120.8. Unlike the other fields, no thousands dots are
							// stripped here.
							if ("setBloodPressure".equals(nomeMetodo)) {
								metodo.invoke(cicle, 
										Double.valueOf(textField.getText().replaceAll("/", ".")));
							} else {
								metodo.invoke(cicle, 
										Double.valueOf(textField.getText().replaceAll("\\.+", "").replaceAll(",", ".")));
							}
						} else {
							metodo.invoke(cicle, new Object[] {null});
						}								
					} catch (Exception e) {
						e.printStackTrace();
						toastController.makeToast("Ocorreu um erro. " + e.getMessage(), "error");						
					}
				}
			}
		});
	}

	private void abrirWebcam(String lado) {

		try {
			final JFXDialogLayout imageDialogLayout = new JFXDialogLayout();
			imageDialogLayout.setHeading(new Text("Webcam"));

			final HBox camerasHBox = new HBox(20);
			camerasHBox.setAlignment(Pos.TOP_CENTER);
			camerasHBox.getChildren().add(new Label("Selecione a câmera"));

			final JFXComboBox<String> camerasComboBox = new JFXComboBox<String>();
			final List<Webcam> listaCameras = Webcam.getWebcams();

			ObservableList<String> observableListCameras = FXCollections.observableArrayList();
			for (Webcam wc : listaCameras) {
				observableListCameras.add(wc.getName());
			}

			camerasComboBox.setItems(observableListCameras);
			camerasComboBox.setOnAction(new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent event) {
					if (camerasComboBox.getValue() != null) {
						initializeWebCam(camerasComboBox.getSelectionModel().getSelectedIndex());
					}
				}
			});
			camerasHBox.getChildren().add(camerasComboBox);

			// cria o objeto que vai mostrar a imagem da webcam
			imgWebCamCapturedImage = new ImageView();
			imgWebCamCapturedImage.setFitWidth(640);
			imgWebCamCapturedImage.setFitHeight(480);

			final VBox vBox = new VBox(10);
			vBox.setAlignment(Pos.CENTER);
			vBox.getChildren().add(camerasHBox);
			vBox.getChildren().add(imgWebCamCapturedImage);
			imageDialogLayout.setBody(vBox);
			final JFXDialog webcamDialog = new JFXDialog(stackPane, imageDialogLayout, JFXDialog.DialogTransition.CENTER);

			final HBox buttonsHBox = new HBox(20);

			JFXButton captureButton = new JFXButton("Capturar");
			JFXButton cancelarButton = new JFXButton("Cancelar");

			buttonsHBox.getChildren().add(captureButton);
			buttonsHBox.getChildren().add(cancelarButton);

			imageDialogLayout.setActions(buttonsHBox);

			captureButton.setOnAction((e) -> {

				WritableImage imagemCapturada = null;

				// Faz o "snapshot" da imagem que está sendo mostrada no ImageView
				imagemCapturada = imgWebCamCapturedImage.snapshot(null, imagemCapturada);
				webcamDialog.close();
				showCropDialog(imagemCapturada, lado);
			});

			cancelarButton.setOnAction((e) -> {
				webcamDialog.close();
			});

			webcamDialog.setOverlayClose(false);

			// With no camera present, a fixed-height message replaces the preview so the dialog
			// keeps its size; otherwise the first camera starts on its own.
			if (observableListCameras.size() > 0) {
				camerasComboBox.getSelectionModel().select(0);
				initializeWebCam(0);
			} else {
				vBox.getChildren().remove(imgWebCamCapturedImage);
				StackPane semCamerasStackPane = new StackPane();
				semCamerasStackPane.setAlignment(Pos.CENTER);
				semCamerasStackPane.setMinHeight(480);
				semCamerasStackPane.setMaxHeight(480);
				semCamerasStackPane.getChildren().add(new Label("Nenhum dispositivo encontrado."));
				vBox.getChildren().add(semCamerasStackPane);
			}

			// Every way of closing the dialog, whether capture or cancel, goes through here, so
			// the camera is always released.
			webcamDialog.setOnDialogClosed(new EventHandler<Event>() {
				@Override
				public void handle(Event event) {
					disposeWebCamCamera();
				}
			});
			webcamDialog.show(stackPane);
		} catch (Exception e) {
			e.printStackTrace();
			toastController.makeToast("Não foi possível abrir a webcam.", "error");
		}

	}

	private void initializeWebCam(final int webCamIndex) {
		Task<Void> webCamTask = new Task<Void>() {

			@Override
			protected Void call() throws Exception {

				// Switching cameras closes the one that is open before the new one is taken, and
				// that close also stops the running frame loop through stopCamera.
				if (webCam != null) {
					disposeWebCamCamera();
				}
				webCam = Webcam.getWebcams().get(webCamIndex);
				// The view size is set to VGA, 640x480, before open() so it matches the size of
				// the ImageView the frames are shown in.
				webCam.setViewSize(WebcamResolution.VGA.getSize());
				webCam.open();
				startWebCamStream();
				return null;
			}
		};

		Thread webCamThread = new Thread(webCamTask);
		webCamThread.setDaemon(true);
		webCamThread.start();

	}

	private void disposeWebCamCamera() {
		stopCamera = true;
		if (webCam != null) {
			webCam.close();
		}
	}

	private void startWebCamStream() {

		stopCamera = false;
		Task<Void> task = new Task<Void>() {

			@Override
			protected Void call() throws Exception {

				final AtomicReference<WritableImage> ref = new AtomicReference<WritableImage>();
				BufferedImage img = null;

				// The loop keeps grabbing frames until disposeWebCamCamera sets stopCamera; a
				// frame that fails is logged and the loop carries on rather than ending the
				// stream.
				while (!stopCamera) {
					try {
						if ((img = webCam.getImage()) != null) {
							// The previous WritableImage is passed back in, so the same buffer is
							// reused when the size matches instead of a new image being allocated
							// for every frame.
							ref.set(SwingFXUtils.toFXImage(img, ref.get()));
							img.flush();
							// The image property is bound to an ImageView, so it may only be
							// updated on the FX application thread.
							Platform.runLater(new Runnable() {
								@Override
								public void run() {
									imageProperty.set(ref.get());
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return null;
			}

		};

		Thread th = new Thread(task);
		th.setDaemon(true);
		th.start();

		// The bind runs on the background thread that opens the camera, not on the FX thread.
		imgWebCamCapturedImage.imageProperty().bind(imageProperty);
	}

	private byte[] extrairBytesImageFX(Image imagem) {

		byte[] retorno = null;
		BufferedImage bImage = SwingFXUtils.fromFXImage(imagem, null);
		// The image is redrawn into an RGB image with no alpha channel so that ImageIO can encode
		// it as a JPEG.
		BufferedImage imageRGB = new BufferedImage(bImage.getWidth(), bImage.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = imageRGB.createGraphics();
		graphics.drawImage(bImage, 0, 0, null);

		try (ByteArrayOutputStream baos = new ByteArrayOutputStream();) {
			ImageIO.write(imageRGB, "jpg", baos);
			retorno = ImageUtils.scaleSize(baos.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Returns null when encoding or scaling fails.
		return retorno;
	}

	private byte[] read(File file) throws IOException {

		// The buffer is sized from file.length() and filled by a single read() call, which may
		// return fewer bytes than that; any exception is logged and the buffer is still returned.
		byte[] buffer = new byte[(int) file.length()];

		try (InputStream ios = new FileInputStream(file)) {
			if (ios.read(buffer) == -1) {
				throw new IOException("EOF reached while trying to read the whole file");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return buffer;
	}

	private void imprimirAvaliacao() {
		try {
			// With the print-steps option on, the user picks sections, measures and period in a
			// dialog before printing; otherwise the full evaluation report is printed straight
			// away with no section map.
			if (Boolean.TRUE.equals(config.getPrintStepsConfig())) {

				JFXDialogLayout messageContent = new JFXDialogLayout();
				messageContent.setHeading(new Text("Configure a impressão"));

				conteudoConfigImpressao(messageContent);

				JFXDialog dialog = new JFXDialog(stackPane, messageContent, JFXDialog.DialogTransition.CENTER);

				JFXButton cancelarButton = new JFXButton("Cancelar");
				cancelarButton.getStyleClass().add("JFXButton-login-screen");
				cancelarButton.setPadding(new Insets(5, 15, 5, 15));
				cancelarButton.setOnAction(event -> {
					dialog.close();
				});

				JFXButton imprimirButton = new JFXButton("Imprimir");
				imprimirButton.getStyleClass().add("JFXButton-login-screen");
				imprimirButton.setPadding(new Insets(5, 15, 5, 15));
				imprimirButton.setOnAction(event -> {

					try {

						AvaliacaoFisicaPdfCreator creatorAvaliacao = AvaliacaoFisicaPdfCreator.getInstance();
						creatorAvaliacao.createPdf(avaliacao, getUsuarioLogado(), passosImpressao(impressao), context);
						byte[] pdf = null;
						// The measures comparison takes precedence: when measures are selected,
						// the postural comparison is only added inside adicionaComparativos, and
						// adicionaComparativosPostural runs only when no measure is selected.
						if (!getSelectedBodyMeasures().isEmpty() && periodoImpressao != null) {
							pdf = adicionaComparativos(creatorAvaliacao);
						} else if (Boolean.TRUE.equals(posturalImpressao) && periodoImpressao != null) {
							pdf = adicionaComparativosPostural(creatorAvaliacao);
						}
						// sem comparativos gerados, usa o relatório padrão
						if (pdf == null) {
							pdf = creatorAvaliacao.getBytes();
						}
						this.gravaPdf(pdf);
					} catch (Exception e) {
						e.printStackTrace();
						toastController.makeToast("Ocorreu um erro durante a impressão: " + e.getMessage(), "error");
					} finally {
						dialog.close();
					}

				});

				messageContent.setActions(cancelarButton, imprimirButton);

				dialog.setOverlayClose(true);
				dialog.show();

			} else {
				AvaliacaoFisicaPdfCreator creatorAvaliacao = AvaliacaoFisicaPdfCreator.getInstance();
				creatorAvaliacao.createPdf(avaliacao, getUsuarioLogado(), passosImpressao(null), context);
				gravaPdf(creatorAvaliacao.getBytes());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The sections to print: the chosen ones (all when null) less the steps that the save treats
	 * as skipped, which reopening the evaluation creates again, empty.
	 */
	private Map<String, Boolean> passosImpressao(Map<String, Boolean> escolhidos) throws Exception {
		validaSalvar();
		Map<String, Boolean> passos = escolhidos != null ? new HashMap<>(escolhidos) : new HashMap<>();
		for (EvaluationStep passo : passosPulados) {
			passos.put(passo.name(), Boolean.FALSE);
		}
		return passos;
	}

	private byte[] adicionaComparativos(AvaliacaoFisicaPdfCreator creatorAvaliacao) throws Exception, DocumentException, FileNotFoundException, IOException, BadPdfFormatException {
		List<BodyStateEntity> listaAvaliacoes = new ArrayList<BodyStateEntity>();
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("athlete.id", this.avaliacao.getAthlete().getId());
		AthleteEntity atleta = (AthleteEntity) BasePesquisa.recuperaObjeto(AthleteEntity.class, this.avaliacao.getAthlete().getId());
		args.put("athlete.name", atleta.getName());
		args.put("status", BodyStateStatus.COMPLETED);
		Calendar dataInicio = Calendar.getInstance();
		// Goes back periodoImpressao whole months from now, e.g. "6" on a date in March gives
		// September of the year before; a non-numeric value throws NumberFormatException, which
		// the print button's handler turns into an error toast.
		dataInicio.add(Calendar.MONTH, Integer.parseInt(periodoImpressao) * -1);
		// The search window runs from the computed start date up to the current moment, and only
		// evaluations with COMPLETED status for this athlete are returned.
		args.put("dateEvaluation_maior_data", dataInicio.getTime());
		args.put("dateEvaluation_menor_data", new Date());
		listaAvaliacoes = (List<BodyStateEntity>) BasePesquisa.pesquisaSimples(BodyStateEntity.class, "findAllEagerChartPrint", args);
		if (listaAvaliacoes != null && !listaAvaliacoes.isEmpty()) {
			for (BaseEntity entity : listaAvaliacoes) {
				BodyStateEntity b = (BodyStateEntity) entity;
				Map<String, PerimeterEntity> pMap = new HashMap<String, PerimeterEntity>();
				// The perimeters are keyed by name so the charts and the comparison table can look
				// up each selected measure directly; if two perimeters share a name, the last one
				// wins.
				for (PerimeterEntity p : b.getBodyComposition().getPerimeters()) {
					pMap.put(p.getName(), p);
				}
				b.setPerimeterMap(pMap);
			}

			List<DefaultChartTO> charts = montarGraficos(listaAvaliacoes, getSelectedBodyMeasures());

			ComparativoMedidasPDF creatorComparativo = ComparativoMedidasPDF.getInstance();
			creatorComparativo.setContext(context);
			creatorComparativo.createPdf(listaAvaliacoes, getSelectedBodyMeasures(), getUsuarioLogado());

			MedidasCorporaisPdfCreator creatorGraficos = MedidasCorporaisPdfCreator.getInstance();
			creatorGraficos.setContext(context);
			creatorGraficos.createPdf(charts, args,getUsuarioLogado());

			// gera o comparativo postural das avaliações do período
			ComparativoPosturalPDF creatorPostural = null;
			if (Boolean.TRUE.equals(posturalImpressao)) {
				creatorPostural = ComparativoPosturalPDF.getInstance();
				creatorPostural.setContext(context);
				creatorPostural.createPdf(listaAvaliacoes, getSelectedBodyMeasures(), getUsuarioLogado());
			}

			// The merged report is written to a fixed relative path in the working directory, so
			// each print overwrites the previous one and both comparison methods share the same
			// file.
			File relatorioCompleto = new File("relatorioCompleto.pdf");
			// The order of this list is the page order of the final PDF: the evaluation first,
			// then the measures table, the charts, and the postural comparison when it was
			// requested.
			List<byte[]> files = new ArrayList<>();
			files.add(creatorAvaliacao.getBytes());
			files.add(creatorComparativo.getBytes());
			files.add(creatorGraficos.getBytes());
			if (creatorPostural != null) {
				files.add(creatorPostural.getBytes());
			}
			Document document = new Document();
			PdfCopy copy = new PdfCopy(document, new FileOutputStream(relatorioCompleto));
			document.open();
			PdfReader reader;
			int n;
			for (byte[] file : files) {
				reader = new PdfReader(file);
				n = reader.getNumberOfPages();
				// PdfReader pages are 1-based, so the pre-increment turns the 0-based loop counter
				// into pages 1..n; moving the increment to the loop header would request page 0
				// and skip the last page.
				for (int page = 0; page < n;) {
					copy.addPage(copy.getImportedPage(reader, ++page));
				}
				// Freeing the reader after its pages are copied lets PdfCopy release the imported
				// data before the next source is read; it must come before reader.close().
				copy.freeReader(reader);
				reader.close();
			}
			// Closing the document is what finishes the merged file on disk; it must happen before
			// the file is read back below, or the bytes would be incomplete.
			document.close();
			InputStream stream = new FileInputStream(relatorioCompleto);
			return org.icefaces.apache.commons.io.IOUtils.toByteArray(stream);
		}
		// Returning null when no evaluation falls in the period makes the caller fall back to the
		// single evaluation report.
		return null;

	}

	private List<SelectItem> getSelectedBodyMeasures() {
		final List<SelectItem> list = new ArrayList<>();
		// Only measures marked TRUE are returned; each one's key serves as both the value and the
		// label.
		for (String key : selectedBodyMeasures.keySet()) {
			if (Boolean.TRUE.equals(selectedBodyMeasures.get(key))) {
				list.add(new SelectItem(key, key));
			}
		}
		return list;
	}

	private byte[] adicionaComparativosPostural(AvaliacaoFisicaPdfCreator creatorAvaliacao) throws Exception {

		List<BodyStateEntity> listaAvaliacoes = new ArrayList<BodyStateEntity>();
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("athlete.id", this.avaliacao.getAthlete().getId());
		AthleteEntity atleta = (AthleteEntity) BasePesquisa.recuperaObjeto(AthleteEntity.class, this.avaliacao.getAthlete().getId());
		args.put("athlete.name", atleta.getName());
		args.put("status", BodyStateStatus.COMPLETED);
		Calendar dataInicio = Calendar.getInstance();
		dataInicio.add(Calendar.MONTH, Integer.parseInt(periodoImpressao) * -1);
		args.put("dateEvaluation_maior_data", dataInicio.getTime());
		args.put("dateEvaluation_menor_data", new Date());
		listaAvaliacoes = (List<BodyStateEntity>) BasePesquisa.pesquisaSimples(BodyStateEntity.class, "findAllPostural", args);
		if (listaAvaliacoes != null && !listaAvaliacoes.isEmpty()) {

			ComparativoPosturalPDF creatorPostural = ComparativoPosturalPDF.getInstance();
			creatorPostural.setContext(context);
			creatorPostural.createPdf(listaAvaliacoes,null, getUsuarioLogado());

			File relatorioCompleto = new File("relatorioCompleto.pdf");
			List<byte[]> files = new ArrayList<>();
			files.add(creatorAvaliacao.getBytes());
			files.add(creatorPostural.getBytes());

			Document document = new Document();
			PdfCopy copy = new PdfCopy(document, new FileOutputStream(relatorioCompleto));
			document.open();
			PdfReader reader;
			int n;
			for (byte[] file : files) {
				reader = new PdfReader(file);
				n = reader.getNumberOfPages();
				for (int page = 0; page < n;) {
					copy.addPage(copy.getImportedPage(reader, ++page));
				}
				copy.freeReader(reader);
				reader.close();
			}
			document.close();
			InputStream stream = new FileInputStream(relatorioCompleto);
			return org.icefaces.apache.commons.io.IOUtils.toByteArray(stream);
		}
		return null;

	}

	/*
	 * Builds one chart per selected measure, with one point per evaluation.
	 */
	private List<DefaultChartTO> montarGraficos(
			final List<BodyStateEntity> evaluations,
			final List<SelectItem> bodyMeasures) {

		// A LinkedHashMap keeps the charts keyed by measure value. If bodyMeasures holds the same
		// value twice, the later put replaces the earlier chart, and the final loop then adds that
		// one chart to the result twice.
		final Map<String, DefaultChartTO> chartMap = new LinkedHashMap<>();
		// This formatter is created for each call and never leaves this method, so it is not
		// shared between threads. The same dd/MM/yyyy text is used both as each point's x value
		// and as the tick label, which keeps points lined up with their ticks.
		final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

		for (SelectItem item : bodyMeasures) {
			// Each chart is built with room for evaluations.size() x-axis entries. The tick writes
			// below index that space by evaluation position, so this size must match the list that
			// is iterated.
			chartMap.put(item.getValue().toString(), new DefaultChartTO(item.getLabel(), evaluations.size()));
		}

		// Tick labels are tilted only when there are more than 20 evaluations. For example, 21
		// evaluations give -45 degrees, and 20 or fewer give 0.
		final int inclination = evaluations.size() > 20 ? -45 : 0;
		final CartesianType styleChart = CartesianType.LINE;
		// This is the position of the current evaluation on the x-axis. It advances once per
		// evaluation, even when no chart receives a point, so every chart gets a tick for every
		// date and the dates stay aligned across charts.
		int xAxesNumber = 0;

		for (BaseEntity item : evaluations) {
			// Every element is cast to BodyStateEntity, so the list must contain nothing else or a
			// ClassCastException is thrown.
			final BodyStateEntity bs = (BodyStateEntity) item;

			if (chartMap.containsKey(BaseConstant.COMPARATIVES_ITEMS[0])) {
				// A chart's series is created and styled only once, on the first evaluation that
				// reaches it. Later evaluations only append points.
				if (chartMap.get(BaseConstant.COMPARATIVES_ITEMS[0]).getSeries().isEmpty()) {
					chartMap.get(BaseConstant.COMPARATIVES_ITEMS[0]).getSeries().add(new CartesianSeries());
					((CartesianSeries) chartMap.get(BaseConstant.COMPARATIVES_ITEMS[0]).getSeries().get(0)).setType(styleChart);
					((CartesianSeries) chartMap.get(BaseConstant.COMPARATIVES_ITEMS[0]).getSeries().get(0)).setLabel(BaseConstant.COMPARATIVES_ITEMS[0]);

					chartMap.get(BaseConstant.COMPARATIVES_ITEMS[0]).getyAxes()[0].setLabel(
							ResourceBundleUtils.getInstance().recuperaChave("titulo.uc013.grafico.eixo.y.kg"));

					chartMap.get(BaseConstant.COMPARATIVES_ITEMS[0]).getxAxes().setTickAngle(inclination);
				}

				// Evaluations with a missing or non-positive weight add no point, but they still
				// get a tick below. The line therefore skips that date instead of dropping to
				// zero.
				if (null != bs.getBodyComposition() && null != bs.getBodyComposition().getWeight() && bs.getBodyComposition().getWeight() > 0) {
					((CartesianSeries) chartMap.get(BaseConstant.COMPARATIVES_ITEMS[0]).getSeries().get(0)).add(
							sdf.format(bs.getDateEvaluation()), bs.getBodyComposition().getWeight());
				}
				
				// The tick is written whether or not a point was added, so the x-axis always lists
				// every evaluation date.
				chartMap.get(BaseConstant.COMPARATIVES_ITEMS[0]).getxAxes().getTicks()[xAxesNumber] = sdf.format(bs.getDateEvaluation());
			}
			
			/* Marcador de peso ideal / meta */
			if (chartMap.containsKey(BaseConstant.COMPARATIVES_ITEMS[1])) {
				if (chartMap.get(BaseConstant.COMPARATIVES_ITEMS[1]).getSeries().isEmpty()) {
					chartMap.get(BaseConstant.COMPARATIVES_ITEMS[1]).getSeries().add(new CartesianSeries());
					((CartesianSeries) chartMap.get(BaseConstant.COMPARATIVES_ITEMS[1]).getSeries().get(0)).setType(styleChart);
					((CartesianSeries) chartMap.get(BaseConstant.COMPARATIVES_ITEMS[1]).getSeries().get(0)).setLabel(BaseConstant.COMPARATIVES_ITEMS[1]);

					chartMap.get(BaseConstant.COMPARATIVES_ITEMS[1]).getyAxes()[0].setLabel(
							ResourceBundleUtils.getInstance().recuperaChave("titulo.uc013.grafico.eixo.y.kg"));

					chartMap.get(BaseConstant.COMPARATIVES_ITEMS[1]).getxAxes().setTickAngle(inclination);
				}

				if (null != bs.getBodyComposition() && null != bs.getBodyComposition().getWeightGoal() && bs.getBodyComposition().getWeightGoal() > 0) {
					((CartesianSeries) chartMap.get(BaseConstant.COMPARATIVES_ITEMS[1]).getSeries().get(0)).add(
							sdf.format(bs.getDateEvaluation()), bs.getBodyComposition().getWeightGoal());
				}
				
				chartMap.get(BaseConstant.COMPARATIVES_ITEMS[1]).getxAxes().getTicks()[xAxesNumber] = sdf.format(bs.getDateEvaluation());
			}
			
			/* Marcador de % de gordura */
			if (chartMap.containsKey(BaseConstant.COMPARATIVES_ITEMS[2])) {
				if (chartMap.get(BaseConstant.COMPARATIVES_ITEMS[2]).getSeries().isEmpty()) {
					chartMap.get(BaseConstant.COMPARATIVES_ITEMS[2]).getSeries().add(new CartesianSeries());
					((CartesianSeries) chartMap.get(BaseConstant.COMPARATIVES_ITEMS[2]).getSeries().get(0)).setType(styleChart);
					((CartesianSeries) chartMap.get(BaseConstant.COMPARATIVES_ITEMS[2]).getSeries().get(0)).setLabel(BaseConstant.COMPARATIVES_ITEMS[2]);

					chartMap.get(BaseConstant.COMPARATIVES_ITEMS[2]).getyAxes()[0].setLabel(
							ResourceBundleUtils.getInstance().recuperaChave("titulo.uc013.grafico.eixo.y.percentual"));

					chartMap.get(BaseConstant.COMPARATIVES_ITEMS[2]).getxAxes().setTickAngle(inclination);
				}

				if (null != bs.getBodyComposition() && null != bs.getBodyComposition().getPercentualFat() && bs.getBodyComposition().getPercentualFat() > 0) {
					((CartesianSeries) chartMap.get(BaseConstant.COMPARATIVES_ITEMS[2]).getSeries().get(0)).add(
							sdf.format(bs.getDateEvaluation()), bs.getBodyComposition().getPercentualFat());
				}
				
				chartMap.get(BaseConstant.COMPARATIVES_ITEMS[2]).getxAxes().getTicks()[xAxesNumber] = sdf.format(bs.getDateEvaluation());
			}
			
			/* Marcador de % de gordura / meta */
			if (chartMap.containsKey(BaseConstant.COMPARATIVES_ITEMS[3])) {
				if (chartMap.get(BaseConstant.COMPARATIVES_ITEMS[3]).getSeries().isEmpty()) {
					chartMap.get(BaseConstant.COMPARATIVES_ITEMS[3]).getSeries().add(new CartesianSeries());
					((CartesianSeries) chartMap.get(BaseConstant.COMPARATIVES_ITEMS[3]).getSeries().get(0)).setType(styleChart);
					((CartesianSeries) chartMap.get(BaseConstant.COMPARATIVES_ITEMS[3]).getSeries().get(0)).setLabel(BaseConstant.COMPARATIVES_ITEMS[3]);

					chartMap.get(BaseConstant.COMPARATIVES_ITEMS[3]).getyAxes()[0].setLabel(
							ResourceBundleUtils.getInstance().recuperaChave("titulo.uc013.grafico.eixo.y.percentual"));

					chartMap.get(BaseConstant.COMPARATIVES_ITEMS[3]).getxAxes().setTickAngle(inclination);
				}

				if (null != bs.getBodyComposition() && null != bs.getBodyComposition().getPercentualFatGoal() && bs.getBodyComposition().getPercentualFatGoal() > 0) {
					((CartesianSeries) chartMap.get(BaseConstant.COMPARATIVES_ITEMS[3]).getSeries().get(0)).add(
							sdf.format(bs.getDateEvaluation()), bs.getBodyComposition().getPercentualFatGoal());
				}
				
				chartMap.get(BaseConstant.COMPARATIVES_ITEMS[3]).getxAxes().getTicks()[xAxesNumber] = sdf.format(bs.getDateEvaluation());
			}
			
			/* Marcador de % de massa magra */
			if (chartMap.containsKey(BaseConstant.COMPARATIVES_ITEMS[4])) {
				if (chartMap.get(BaseConstant.COMPARATIVES_ITEMS[4]).getSeries().isEmpty()) {
					chartMap.get(BaseConstant.COMPARATIVES_ITEMS[4]).getSeries().add(new CartesianSeries());
					((CartesianSeries) chartMap.get(BaseConstant.COMPARATIVES_ITEMS[4]).getSeries().get(0)).setType(styleChart);
					((CartesianSeries) chartMap.get(BaseConstant.COMPARATIVES_ITEMS[4]).getSeries().get(0)).setLabel(BaseConstant.COMPARATIVES_ITEMS[4]);

					chartMap.get(BaseConstant.COMPARATIVES_ITEMS[4]).getyAxes()[0].setLabel(
							ResourceBundleUtils.getInstance().recuperaChave("titulo.uc013.grafico.eixo.y.percentual"));

					chartMap.get(BaseConstant.COMPARATIVES_ITEMS[4]).getxAxes().setTickAngle(inclination);
				}

				// A point is added only when the stored value is negative. The value is then
				// plotted negated, so a stored -30 appears as 30. Zero and positive values are
				// skipped.
				if (null != bs.getBodyComposition() && null != bs.getBodyComposition().getPercentualMuscle() && 
						bs.getBodyComposition().getPercentualMuscle() * -1 > 0) {
					((CartesianSeries) chartMap.get(BaseConstant.COMPARATIVES_ITEMS[4]).getSeries().get(0)).add(
							sdf.format(bs.getDateEvaluation()), bs.getBodyComposition().getPercentualMuscle() * -1);
				}
				
				chartMap.get(BaseConstant.COMPARATIVES_ITEMS[4]).getxAxes().getTicks()[xAxesNumber] = sdf.format(bs.getDateEvaluation());
			}
			
			/* Marcador de % de massa magra / meta */
			if (chartMap.containsKey(BaseConstant.COMPARATIVES_ITEMS[5])) {
				if (chartMap.get(BaseConstant.COMPARATIVES_ITEMS[5]).getSeries().isEmpty()) {
					chartMap.get(BaseConstant.COMPARATIVES_ITEMS[5]).getSeries().add(new CartesianSeries());
					((CartesianSeries) chartMap.get(BaseConstant.COMPARATIVES_ITEMS[5]).getSeries().get(0)).setType(styleChart);
					((CartesianSeries) chartMap.get(BaseConstant.COMPARATIVES_ITEMS[5]).getSeries().get(0)).setLabel(BaseConstant.COMPARATIVES_ITEMS[5]);

					chartMap.get(BaseConstant.COMPARATIVES_ITEMS[5]).getyAxes()[0].setLabel(
							ResourceBundleUtils.getInstance().recuperaChave("titulo.uc013.grafico.eixo.y.percentual"));

					chartMap.get(BaseConstant.COMPARATIVES_ITEMS[5]).getxAxes().setTickAngle(inclination);
				}

				// This uses the same sign rule as the muscle measure above: only negative stored
				// goals are plotted, and they are shown negated.
				if (null != bs.getBodyComposition() && null != bs.getBodyComposition().getPercentualMuscleGoal() && 
						bs.getBodyComposition().getPercentualMuscleGoal() * -1 > 0) {
					((CartesianSeries) chartMap.get(BaseConstant.COMPARATIVES_ITEMS[5]).getSeries().get(0)).add(
							sdf.format(bs.getDateEvaluation()), bs.getBodyComposition().getPercentualMuscleGoal() * -1);
				}
				
				chartMap.get(BaseConstant.COMPARATIVES_ITEMS[5]).getxAxes().getTicks()[xAxesNumber] = sdf.format(bs.getDateEvaluation());
			}
			
			if (chartMap.containsKey(BaseConstant.COMPARATIVES_ITEMS[6])) {
				if (chartMap.get(BaseConstant.COMPARATIVES_ITEMS[6]).getSeries().isEmpty()) {
					chartMap.get(BaseConstant.COMPARATIVES_ITEMS[6]).getSeries().add(new CartesianSeries());
					((CartesianSeries) chartMap.get(BaseConstant.COMPARATIVES_ITEMS[6]).getSeries().get(0)).setType(styleChart);
					((CartesianSeries) chartMap.get(BaseConstant.COMPARATIVES_ITEMS[6]).getSeries().get(0)).setLabel(BaseConstant.COMPARATIVES_ITEMS[6]);

					chartMap.get(BaseConstant.COMPARATIVES_ITEMS[6]).getyAxes()[0].setLabel(
							ResourceBundleUtils.getInstance().recuperaChave("titulo.uc013.grafico.eixo.y.ml.por.kg"));

					chartMap.get(BaseConstant.COMPARATIVES_ITEMS[6]).getxAxes().setTickAngle(inclination);
				}

				if (null != bs.getCardiorespiratory() && null != bs.getCardiorespiratory().getMaxVoObtained() && bs.getCardiorespiratory().getMaxVoObtained() > 0) {
					((CartesianSeries) chartMap.get(BaseConstant.COMPARATIVES_ITEMS[6]).getSeries().get(0)).add(
							sdf.format(bs.getDateEvaluation()), bs.getCardiorespiratory().getMaxVoObtained());
				}
				
				chartMap.get(BaseConstant.COMPARATIVES_ITEMS[6]).getxAxes().getTicks()[xAxesNumber] = sdf.format(bs.getDateEvaluation());
			}

			// The charts from here on do not set a y-axis label when their series is created,
			// unlike the weight, percentage and VO2 charts above.
			if (chartMap.containsKey(BaseConstant.COMPARATIVES_ITEMS[7])) {
				if (chartMap.get(BaseConstant.COMPARATIVES_ITEMS[7]).getSeries().isEmpty()) {
					chartMap.get(BaseConstant.COMPARATIVES_ITEMS[7]).getSeries().add(new CartesianSeries());
					((CartesianSeries) chartMap.get(BaseConstant.COMPARATIVES_ITEMS[7]).getSeries().get(0)).setType(styleChart);
					((CartesianSeries) chartMap.get(BaseConstant.COMPARATIVES_ITEMS[7]).getSeries().get(0)).setLabel(BaseConstant.COMPARATIVES_ITEMS[7]);
					chartMap.get(BaseConstant.COMPARATIVES_ITEMS[7]).getxAxes().setTickAngle(inclination);
				}

				if (null != bs.getBodyComposition() && null != bs.getBodyComposition().getEndomorfia() && bs.getBodyComposition().getEndomorfia() > 0) {
					((CartesianSeries) chartMap.get(BaseConstant.COMPARATIVES_ITEMS[7]).getSeries().get(0)).add(
							sdf.format(bs.getDateEvaluation()), bs.getBodyComposition().getEndomorfia());
				}
				
				chartMap.get(BaseConstant.COMPARATIVES_ITEMS[7]).getxAxes().getTicks()[xAxesNumber] = sdf.format(bs.getDateEvaluation());
			}

			if (chartMap.containsKey(BaseConstant.COMPARATIVES_ITEMS[8])) {
				if (chartMap.get(BaseConstant.COMPARATIVES_ITEMS[8]).getSeries().isEmpty()) {
					chartMap.get(BaseConstant.COMPARATIVES_ITEMS[8]).getSeries().add(new CartesianSeries());
					((CartesianSeries) chartMap.get(BaseConstant.COMPARATIVES_ITEMS[8]).getSeries().get(0)).setType(styleChart);
					((CartesianSeries) chartMap.get(BaseConstant.COMPARATIVES_ITEMS[8]).getSeries().get(0)).setLabel(BaseConstant.COMPARATIVES_ITEMS[8]);
					chartMap.get(BaseConstant.COMPARATIVES_ITEMS[8]).getxAxes().setTickAngle(inclination);
				}

				if (null != bs.getBodyComposition() && null != bs.getBodyComposition().getMesomorfia() && bs.getBodyComposition().getMesomorfia() > 0) {
					((CartesianSeries) chartMap.get(BaseConstant.COMPARATIVES_ITEMS[8]).getSeries().get(0)).add(
							sdf.format(bs.getDateEvaluation()), bs.getBodyComposition().getMesomorfia());
				}
				
				chartMap.get(BaseConstant.COMPARATIVES_ITEMS[8]).getxAxes().getTicks()[xAxesNumber] = sdf.format(bs.getDateEvaluation());
			}

			if (chartMap.containsKey(BaseConstant.COMPARATIVES_ITEMS[9])) {
				if (chartMap.get(BaseConstant.COMPARATIVES_ITEMS[9]).getSeries().isEmpty()) {
					chartMap.get(BaseConstant.COMPARATIVES_ITEMS[9]).getSeries().add(new CartesianSeries());
					((CartesianSeries) chartMap.get(BaseConstant.COMPARATIVES_ITEMS[9]).getSeries().get(0)).setType(styleChart);
					((CartesianSeries) chartMap.get(BaseConstant.COMPARATIVES_ITEMS[9]).getSeries().get(0)).setLabel(BaseConstant.COMPARATIVES_ITEMS[9]);
					chartMap.get(BaseConstant.COMPARATIVES_ITEMS[9]).getxAxes().setTickAngle(inclination);
				}

				if (null != bs.getBodyComposition() && null != bs.getBodyComposition().getEctomorfia() && bs.getBodyComposition().getEctomorfia() > 0) {
					((CartesianSeries) chartMap.get(BaseConstant.COMPARATIVES_ITEMS[9]).getSeries().get(0)).add(
							sdf.format(bs.getDateEvaluation()), bs.getBodyComposition().getEctomorfia());
				}
				
				chartMap.get(BaseConstant.COMPARATIVES_ITEMS[9]).getxAxes().getTicks()[xAxesNumber] = sdf.format(bs.getDateEvaluation());
			}

			if (chartMap.containsKey(BaseConstant.COMPARATIVES_ITEMS[10])) {
				if (chartMap.get(BaseConstant.COMPARATIVES_ITEMS[10]).getSeries().isEmpty()) {
					chartMap.get(BaseConstant.COMPARATIVES_ITEMS[10]).getSeries().add(new CartesianSeries());
					((CartesianSeries) chartMap.get(BaseConstant.COMPARATIVES_ITEMS[10]).getSeries().get(0)).setType(styleChart);
					((CartesianSeries) chartMap.get(BaseConstant.COMPARATIVES_ITEMS[10]).getSeries().get(0)).setLabel(BaseConstant.COMPARATIVES_ITEMS[10]);
					chartMap.get(BaseConstant.COMPARATIVES_ITEMS[10]).getxAxes().setTickAngle(inclination);
				}

				if (null != bs.getFlexibility() && null != bs.getFlexibility().getValueSeatTest() && bs.getFlexibility().getValueSeatTest() > 0) {
					((CartesianSeries) chartMap.get(BaseConstant.COMPARATIVES_ITEMS[10]).getSeries().get(0)).add(
							sdf.format(bs.getDateEvaluation()), bs.getFlexibility().getValueSeatTest());
				}
				
				chartMap.get(BaseConstant.COMPARATIVES_ITEMS[10]).getxAxes().getTicks()[xAxesNumber] = sdf.format(bs.getDateEvaluation());
			}

			if (chartMap.containsKey(BaseConstant.COMPARATIVES_ITEMS[11])) {
				if (chartMap.get(BaseConstant.COMPARATIVES_ITEMS[11]).getSeries().isEmpty()) {
					chartMap.get(BaseConstant.COMPARATIVES_ITEMS[11]).getSeries().add(new CartesianSeries());
					((CartesianSeries) chartMap.get(BaseConstant.COMPARATIVES_ITEMS[11]).getSeries().get(0)).setType(styleChart);
					((CartesianSeries) chartMap.get(BaseConstant.COMPARATIVES_ITEMS[11]).getSeries().get(0)).setLabel(BaseConstant.COMPARATIVES_ITEMS[11]);
					chartMap.get(BaseConstant.COMPARATIVES_ITEMS[11]).getxAxes().setTickAngle(inclination);
				}

				// This chart receives the average only when both the average and the right-side
				// average are present and greater than zero.
				if (null != bs.getStrengthTest() && null != bs.getStrengthTest().getAverage() && 
						null != bs.getStrengthTest().getAverageRight() && 
						bs.getStrengthTest().getAverageRight() > 0 && bs.getStrengthTest().getAverage() > 0) {
					((CartesianSeries) chartMap.get(BaseConstant.COMPARATIVES_ITEMS[11]).getSeries().get(0)).add(
							sdf.format(bs.getDateEvaluation()), bs.getStrengthTest().getAverage());
				}
				
				chartMap.get(BaseConstant.COMPARATIVES_ITEMS[11]).getxAxes().getTicks()[xAxesNumber] = sdf.format(bs.getDateEvaluation());
			}

			if (chartMap.containsKey(BaseConstant.COMPARATIVES_ITEMS[12])) {
				if (chartMap.get(BaseConstant.COMPARATIVES_ITEMS[12]).getSeries().isEmpty()) {
					chartMap.get(BaseConstant.COMPARATIVES_ITEMS[12]).getSeries().add(new CartesianSeries());
					((CartesianSeries) chartMap.get(BaseConstant.COMPARATIVES_ITEMS[12]).getSeries().get(0)).setType(styleChart);
					((CartesianSeries) chartMap.get(BaseConstant.COMPARATIVES_ITEMS[12]).getSeries().get(0)).setLabel(BaseConstant.COMPARATIVES_ITEMS[12]);
					chartMap.get(BaseConstant.COMPARATIVES_ITEMS[12]).getxAxes().setTickAngle(inclination);
				}

				// This chart plots the right-side average on its own, independent of the plain
				// average.
				if (null != bs.getStrengthTest() && null != bs.getStrengthTest().getAverageRight() && bs.getStrengthTest().getAverageRight() > 0) {
					((CartesianSeries) chartMap.get(BaseConstant.COMPARATIVES_ITEMS[12]).getSeries().get(0)).add(
							sdf.format(bs.getDateEvaluation()), bs.getStrengthTest().getAverageRight());
				}
				
				chartMap.get(BaseConstant.COMPARATIVES_ITEMS[12]).getxAxes().getTicks()[xAxesNumber] = sdf.format(bs.getDateEvaluation());
			}

			if (chartMap.containsKey(BaseConstant.COMPARATIVES_ITEMS[13])) {
				if (chartMap.get(BaseConstant.COMPARATIVES_ITEMS[13]).getSeries().isEmpty()) {
					chartMap.get(BaseConstant.COMPARATIVES_ITEMS[13]).getSeries().add(new CartesianSeries());
					((CartesianSeries) chartMap.get(BaseConstant.COMPARATIVES_ITEMS[13]).getSeries().get(0)).setType(styleChart);
					((CartesianSeries) chartMap.get(BaseConstant.COMPARATIVES_ITEMS[13]).getSeries().get(0)).setLabel(BaseConstant.COMPARATIVES_ITEMS[13]);
					chartMap.get(BaseConstant.COMPARATIVES_ITEMS[13]).getxAxes().setTickAngle(inclination);
				}

				// This is the counterpart of the chart above. It takes the average only when the
				// right-side average is missing or zero, so any single evaluation feeds at most
				// one of the two charts.
				if (null != bs.getStrengthTest() && null != bs.getStrengthTest().getAverage() && 
						(null == bs.getStrengthTest().getAverageRight() || bs.getStrengthTest().getAverageRight() == 0) && 
						bs.getStrengthTest().getAverage() > 0) {
					((CartesianSeries) chartMap.get(BaseConstant.COMPARATIVES_ITEMS[13]).getSeries().get(0)).add(
							sdf.format(bs.getDateEvaluation()), bs.getStrengthTest().getAverage());
				}
				
				chartMap.get(BaseConstant.COMPARATIVES_ITEMS[13]).getxAxes().getTicks()[xAxesNumber] = sdf.format(bs.getDateEvaluation());
			}

			// Perimeter charts are matched by perimeter name rather than by a fixed constant. A
			// perimeter whose name was not among the selected measures is ignored.
			if (null != bs.getBodyComposition()) {
				for (PerimeterEntity p : bs.getBodyComposition().getPerimeters()) {
					if (chartMap.containsKey(p.getName())) {
						// The y-axis label, tick and tick angle are rewritten on every evaluation
						// that has this perimeter, not only on the first one. A tick is written
						// here only when the evaluation actually contains the perimeter.
						chartMap.get(p.getName()).getyAxes()[0].setLabel(
								ResourceBundleUtils.getInstance().recuperaChave("titulo.uc013.grafico.eixo.y.centimetros"));
						chartMap.get(p.getName()).getxAxes().getTicks()[xAxesNumber] = sdf.format(bs.getDateEvaluation());
						chartMap.get(p.getName()).getxAxes().setTickAngle(inclination);
						/* Perimeters measured on both sides get a right and a left series */
						if (BaseConstant.LISTA_PERIMETROS_PADRAO[7].equals(p.getName()) || BaseConstant.LISTA_PERIMETROS_PADRAO[8].equals(p.getName())
								|| BaseConstant.LISTA_PERIMETROS_PADRAO[9].equals(p.getName()) || BaseConstant.LISTA_PERIMETROS_PADRAO[10].equals(p.getName())
								|| BaseConstant.LISTA_PERIMETROS_PADRAO[11].equals(p.getName())) {
							// Two-sided perimeters get two series. Index 0 holds value1 as the
							// right side and index 1 holds value2 as the left side, and the labels
							// follow that same order.
							if (chartMap.get(p.getName()).getSeries().isEmpty()) {
								chartMap.get(p.getName()).getSeries().add(new CartesianSeries());
								chartMap.get(p.getName()).getSeries().add(new CartesianSeries());
								// Y labels are turned on only for the two-sided perimeter charts.
								chartMap.get(p.getName()).setRenderYLabels(Boolean.TRUE);

								((CartesianSeries) chartMap.get(p.getName()).getSeries().get(0)).setType(styleChart);
								((CartesianSeries) chartMap.get(p.getName()).getSeries().get(1)).setType(styleChart);

								((CartesianSeries) chartMap.get(p.getName()).getSeries().get(0)).setLabel(
										ResourceBundleUtils.getInstance().recuperaChave(
												p.getName()) + " Direito ");
								((CartesianSeries) chartMap.get(p.getName()).getSeries().get(1)).setLabel(
										ResourceBundleUtils.getInstance().recuperaChave(
												p.getName()) + " Esquerdo ");
							}
							// Each side is checked separately, so one side may get a point for a
							// date while the other does not.
							if (null != bs.getBodyComposition() && null != p.getValue1() && p.getValue1() > 0) {
								((CartesianSeries) chartMap.get(p.getName()).getSeries().get(0)).add(
										sdf.format(bs.getDateEvaluation()), p.getValue1());
							}
							if (null != bs.getBodyComposition() && null != p.getValue2() && p.getValue2() > 0) {
								((CartesianSeries) chartMap.get(p.getName()).getSeries().get(1)).add(
										sdf.format(bs.getDateEvaluation()), p.getValue2());
							}
						} else {
							// Single-sided perimeters use only value1, and their series label is
							// the raw perimeter name rather than a looked-up key.
							if (chartMap.get(p.getName()).getSeries().isEmpty()) {
								chartMap.get(p.getName()).getSeries().add(new CartesianSeries());
								((CartesianSeries) chartMap.get(p.getName()).getSeries().get(0)).setType(styleChart);
								((CartesianSeries) chartMap.get(p.getName()).getSeries().get(0)).setLabel(p.getName());
							}
							if (null != bs.getBodyComposition() && null != p.getValue1() && p.getValue1() > 0) {
								((CartesianSeries) chartMap.get(p.getName()).getSeries().get(0)).add(
										sdf.format(bs.getDateEvaluation()), p.getValue1());
							}
						}
					}
				}
			}

			// The counter must advance exactly once per evaluation. If it were skipped, later
			// ticks would overwrite earlier ones.
			xAxesNumber++;
		}

		final List<DefaultChartTO> list = new ArrayList<DefaultChartTO>();
		// The result follows the order of bodyMeasures. Only selected measures produce charts,
		// including charts whose series stayed empty because no evaluation supplied data. With no
		// evaluations, each chart has no series at all.
		for (int i = 0; i < bodyMeasures.size(); i++) {
			final SelectItem item = bodyMeasures.get(i);
			if (chartMap.containsKey(item.getValue().toString())) { 
				list.add(chartMap.get(item.getValue().toString()));
			}
		}
		return list;
	}

	private void conteudoConfigImpressao(JFXDialogLayout messageContent) {
		final VBox conteudoGeral = new VBox();
		conteudoGeral.setAlignment(Pos.CENTER);
		messageContent.setBody(conteudoGeral);
		
		final HBox hBoxChecks = new HBox();
		hBoxChecks.setPadding(new Insets(15, 0, 15, 15));
		hBoxChecks.setAlignment(Pos.CENTER_LEFT);
		
		Iterator<String> iterator = impressao.keySet().iterator();
		
		while(iterator.hasNext()) {
			String rb = iterator.next();
			Boolean b = impressao.get(rb);
			JFXCheckBox check = new JFXCheckBox(ResourceBundleUtils.getInstance().recuperaChave(rb));
			check.setSelected(b);
			// The resource key is kept on the control so the shared handler can find the impressao
			// entry to update. The visible text is the translated label and cannot be used for
			// that lookup.
			check.setAccessibleRoleDescription(rb);
			check.setPadding(new Insets(15, 0, 15, 15));
			check.setOnAction(
					new EventHandler<ActionEvent>() {
						@Override
						public void handle(ActionEvent event) {
							JFXCheckBox value = (JFXCheckBox) event.getSource();
							impressao.put(value.getAccessibleRoleDescription(), value.isSelected());
						}
					});	
			hBoxChecks.getChildren().add(check);
		}
		
		conteudoGeral.getChildren().add(hBoxChecks);

		final HBox hBoxConfig = new HBox();
		hBoxConfig.setPadding(new Insets(15, 15, 15, 15));
		hBoxChecks.setAlignment(Pos.CENTER_LEFT);
		
		JFXCheckBox checkPostural = new JFXCheckBox("Comparativo da Avaliação Postural");
		checkPostural.setSelected(true);
		checkPostural.setPadding(new Insets(-5, 15, 15, 15));
		checkPostural.setOnAction(
				new EventHandler<ActionEvent>() {
					@Override
					public void handle(ActionEvent event) {
						JFXCheckBox value = (JFXCheckBox) event.getSource();
						posturalImpressao = value.isSelected();						
					}
				});
		// This is set directly because setSelected does not fire onAction. Without it the field
		// would not match the preselected checkbox.
		posturalImpressao = true;
		checkPostural.setVisible(false);

		JFXComboBox<SelectItem> modelosComboBox = new JFXComboBox<>();
		modelosComboBox.setPromptText("Comparativo");
		modelosComboBox.setLabelFloat(true);
		modelosComboBox.setMinWidth(300);
		modelosComboBox.setMaxWidth(300);
		modelosComboBox.getItems().add(
				new SelectItem("0", "Nenhum comparativo"));
		modelosComboBox.getItems().add(
				new SelectItem("2", "2 meses"));
		modelosComboBox.getItems().add(
				new SelectItem("3", "3 meses"));
		modelosComboBox.getItems().add(
				new SelectItem("4", "4 meses"));
		modelosComboBox.getItems().add(
				new SelectItem("5", "5 meses"));
		modelosComboBox.getItems().add(
				new SelectItem("6", "6 meses"));
		modelosComboBox.getItems().add(
				new SelectItem("12", "12 meses"));
		modelosComboBox.getItems().add(
				new SelectItem("24", "24 meses"));
		modelosComboBox.getItems().add(
				new SelectItem("36", "36 meses"));
		modelosComboBox.getSelectionModel().select(0);
		// The dialog opens on "Nenhum comparativo", so a period picked in an earlier dialog is
		// dropped.
		periodoImpressao = null;
		modelosComboBox.setOnAction(
				new EventHandler<ActionEvent>() {
					@Override
					public void handle(ActionEvent event) {
				        final JFXComboBox<SelectItem> value = (JFXComboBox) event.getSource();
				        periodoImpressao = (String) value.getSelectionModel().getSelectedItem().getValue();
				        
				        // Index 0 is "Nenhum comparativo". Any later entry shows the measure
				        // checkboxes and the postural option.
				        if(value.getSelectionModel().getSelectedIndex() > 0) {
				        	if (!conteudoGeral.getChildren().contains(itensComparativo)) {
				        		// The contains check stops the same node being added twice when
				        		// the user moves between two comparison periods.
				        		conteudoGeral.getChildren().add(itensComparativo);
				        	}
				        	checkPostural.setVisible(true);
				        } else {
				        	// Removing the panel is a no-op if it is not attached, so choosing
				        	// index 0 repeatedly is harmless.
				        	conteudoGeral.getChildren().remove(itensComparativo);
				        	checkPostural.setVisible(false);
				        }
					}
				});

		hBoxConfig.getChildren().add(modelosComboBox);
		hBoxConfig.getChildren().add(checkPostural);
		
		// The panel is created after the combo handler that references it. This works because the
		// handler reads the field only when it fires.
		itensComparativo = new HBox();
		itensComparativo.setAlignment(Pos.CENTER_LEFT);
		selectedBodyMeasures = new LinkedHashMap<>();

		// checkboxes are laid out in columns of 9
		int j = 0;
		VBox vBox = new VBox();
		vBox.setPadding(new Insets(0, 15, 15, 15));
		vBox.setAlignment(Pos.CENTER_LEFT);

		for (String item : BaseConstant.COMPARATIVES_ITEMS) {
			if (j != 0 && j % 9 == 0) {
				itensComparativo.getChildren().add(vBox);
				vBox = new VBox();
				vBox.setPadding(new Insets(0, 15, 15, 15));
				vBox.setAlignment(Pos.TOP_LEFT);
			}

			JFXCheckBox check = new JFXCheckBox(item);
			check.setSelected(true);
			check.setPadding(new Insets(0, 15, 15, 15));
			check.setOnAction(
					new EventHandler<ActionEvent>() {
						@Override
						public void handle(ActionEvent event) {
							JFXCheckBox value = (JFXCheckBox) event.getSource();
							// The key is the checkbox text, which for this loop equals the
							// constant item that the map was seeded with.
							selectedBodyMeasures.put(value.getText(), value.isSelected());
						}
					});
			vBox.getChildren().add(check);
			// Every item starts out selected so the map matches the checkboxes before any click.
			selectedBodyMeasures.put(item, true);
			j += 1;
		}
		
		for (String item : BaseConstant.LISTA_PERIMETROS_PADRAO) {
			String nome = ResourceBundleUtils.getInstance().recuperaChave(item);

			if (j != 0 && j % 9 == 0) {
				itensComparativo.getChildren().add(vBox);
				vBox = new VBox();
				vBox.setPadding(new Insets(0, 15, 15, 15));
				vBox.setAlignment(Pos.TOP_LEFT);
			}

			JFXCheckBox check = new JFXCheckBox(nome);
			check.setSelected(true);
			check.setPadding(new Insets(0, 15, 15, 15));
			check.setOnAction(
					new EventHandler<ActionEvent>() {
						@Override
						public void handle(ActionEvent event) {
							JFXCheckBox value = (JFXCheckBox) event.getSource();
							// The map is keyed by the raw resource key captured in item and not by
							// the translated label. The comparatives loop uses the label text as
							// the key instead.
							selectedBodyMeasures.put(item, value.isSelected());
						}
					});
			vBox.getChildren().add(check);
			selectedBodyMeasures.put(item, true);
			j += 1;
		}
		
		// The final column is always added, even if it holds fewer than 9 checkboxes.
		itensComparativo.getChildren().add(vBox);
		
		conteudoGeral.getChildren().add(hBoxConfig);
	}
	
	/**
	 * The PDF is written to Downloads/Pro-Treino/Avaliações under the user's home directory. A
	 * missing directory gives a null listing and the plain name is used.
	 */
	private void gravaPdf(byte[] fileContent) throws IOException {
		String dir = System.getProperty("user.home")+"/Downloads/Pro-Treino/Avaliações";
		String nomeArquivo = "Avaliação Nº "+avaliacao.getEvaluationNumber()+" - "+avaliacao.getAthlete().getName();
		int cont = 0;
		
		File pastas = new File(dir);
		File[] listOfFiles = pastas.listFiles();
		 
		if(listOfFiles != null) {
			for (int i = 0; i < listOfFiles.length; i++) {
				// Suffixed copies share the base prefix, so cont counts them too. For example,
				// base.pdf and "base (1).pdf" give cont 2 and the new name "base (2).pdf".
				if (listOfFiles[i].isFile() && listOfFiles[i].getName().startsWith(nomeArquivo) &&  listOfFiles[i].getName().endsWith(".pdf")) {
					cont++;
				}
			}
		}
		
		String adicional = "";
		
		if(cont > 0) {
			adicional = " ("+ cont +")";
		}
		
		nomeArquivo += adicional+".pdf";
		
		File file = new File(dir+"/"+nomeArquivo);
		FileUtils.writeByteArrayToFile(file, fileContent);
		
		toastController.makeToast("Arquivo gerado com sucesso! Veja na pasta Downloads do seu computador. ", "success");
		
		if(Desktop.isDesktopSupported()){
			// Opening the file runs on a separate thread so the UI thread is not blocked while the
			// system viewer starts. Failures there are only printed.
			new Thread(() -> {
		          try {
						Desktop.getDesktop().open(file);
					} catch (Exception e) {
						e.printStackTrace();
					}
	        }).start();
		}
	}

}
