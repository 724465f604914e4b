package com.calnotia.desktop.controller.uc004;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXDialog;
import com.jfoenix.controls.JFXDialogLayout;
import com.calnotia.desktop.entity.view.AnamnesisQuestionView;
import com.calnotia.desktop.model.enumeration.AdpometerMethod;
import com.calnotia.desktop.model.enumeration.BodyStateStatus;
import com.calnotia.desktop.model.enumeration.EvaluationStep;
import com.calnotia.desktop.model.enumeration.FlexibilityEvaluation;
import com.calnotia.desktop.model.enumeration.FlexibilityType;
import com.calnotia.desktop.model.utils.BasePesquisa;
import com.calnotia.desktop.persistence.AnamnesisAnswerEntity;
import com.calnotia.desktop.persistence.AnamnesisEntity;
import com.calnotia.desktop.persistence.AnamnesisGroupAnswerEntity;
import com.calnotia.desktop.persistence.BodyCompositionEntity;
import com.calnotia.desktop.persistence.BodyStateEntity;
import com.calnotia.desktop.persistence.FileEntity;
import com.calnotia.desktop.persistence.FlexibilityEntity;
import com.calnotia.desktop.persistence.FlexibilityPartEntity;
import com.calnotia.desktop.persistence.PerimeterEntity;
import com.calnotia.desktop.persistence.PersonalTrainerEntity;
import com.calnotia.desktop.persistence.PosturalEntity;
import com.calnotia.desktop.persistence.StrengthTestEventEntity;

import io.datafx.controller.FXMLController;
import io.datafx.controller.flow.FlowException;
import io.datafx.controller.util.VetoException;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Text;

@FXMLController(value = "/com/calnotia/desktop/resources/fxml/cadastroAvaliacaoFisica.fxml", title = "Pesquisa de Avaliações Físicas | Cadastro de avaliação física", iconPath = "/com/calnotia/desktop/resources/img/ic_launcher48.png")
public class CadastroAvaliacaoFisicaController extends AvaliacaoFisicaController {

    @FXML
    private StackPane stackPane;
    @FXML
    private JFXButton salvarButton;
    @FXML
    private JFXButton salvarIncompletoButton;
    private List<AnamnesisQuestionView> anamneseQuestionViewList;
    private List<EvaluationStep> passosPulados;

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
                toastController.makeToast("Erro ao salvar o registro. " + (String) retorno[1], "error");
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
        // perimeter gets 0; the forearm, arm, thigh and calf perimeters also get 0 for value2,
        // since they have a second value.
        for (PerimeterEntity perimeter : avaliacao.getBodyComposition().getPerimeters()) {
            if (perimeter.getValue1() == null) {
                perimeter.setValue1(0d);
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
}
