package com.calnotia.desktop.controller.uc004;
import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXComboBox;
import com.jfoenix.controls.JFXDialog;
import com.jfoenix.controls.JFXTabPane;
import com.jfoenix.controls.JFXTextField;
import com.calnotia.desktop.controller.BaseController;
import com.calnotia.desktop.model.enumeration.AdpometerMethod;
import com.calnotia.desktop.model.enumeration.BodyStateStatus;
import com.calnotia.desktop.model.enumeration.EvaluationStep;
import com.calnotia.desktop.model.enumeration.FlexibilityType;
import com.calnotia.desktop.model.enumeration.StrengthTestMethod;
import com.calnotia.desktop.model.utils.BasePesquisa;
import com.calnotia.desktop.model.utils.DateUtils;
import com.calnotia.desktop.model.utils.SelectItem;
import com.calnotia.desktop.model.utils.ToastController;
import com.calnotia.desktop.persistence.AthleteEntity;
import com.calnotia.desktop.persistence.BodyStateEntity;

import io.datafx.controller.FXMLController;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Cursor;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import javax.annotation.PostConstruct;
import org.controlsfx.control.textfield.AutoCompletionBinding;

// Registration and edit screen for physical evaluations.
@FXMLController(value = "/com/calnotia/desktop/resources/fxml/cadastroAvaliacaoFisica.fxml", title = "Pesquisa de Avaliações Físicas | Cadastro de avaliação física",
        iconPath = "/com/calnotia/desktop/resources/img/ic_launcher48.png")
public class CadastroAvaliacaoFisicaController extends AvaliacaoFisicaController {

    @FXML
    private StackPane stackPane;

    @FXML
    private VBox messageContainer;

    @FXML
    private ScrollPane scrollPane;

    @FXML
    private JFXButton imprimirButton;

    @FXML
    private JFXTextField nomeAtletaTextField;

    @FXML
    private JFXTextField numeroAvaliacaoTextField;

    @FXML
    private JFXTextField idadeTextField;

    @FXML
    private JFXComboBox<SelectItem> avaliadorComboBox;

    @FXML
    private JFXTabPane stepsTabPane;

    // Composicao

    @FXML
    private JFXTextField alturaTextField;

    @FXML
    private JFXComboBox<SelectItem> escolhaMetodoComboBox;

    @FXML
    private JFXTextField somatotipoDiametroFemurTextField;

    @FXML
    private JFXTextField somatotipoDiametroUmeroTextField;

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
    private JFXTextField alcanceTesteBancoTextField;

    @FXML
    private Label classificacaoTesteBancoLabel;

    // Bioimpedancia

    @FXML
    private JFXTextField alturaBioTextField;

    @FXML
    JFXButton comparativosButton;

    private DecimalFormat decimalFormatter;
    private DecimalFormat decimalFormatterHeight;
    private DecimalFormat bloodPressureFormatter;

    private Map<String, Boolean> impressao;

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

}
