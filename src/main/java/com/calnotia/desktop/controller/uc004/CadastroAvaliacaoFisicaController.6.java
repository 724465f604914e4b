package com.calnotia.desktop.controller.uc004;
import com.jfoenix.controls.JFXComboBox;
import com.jfoenix.controls.JFXTextArea;
import com.jfoenix.controls.JFXTextField;
import com.calnotia.desktop.entity.view.AnamnesisQuestionView;
import com.calnotia.desktop.model.utils.SelectItem;
import com.calnotia.desktop.persistence.AnamnesisAnswerEntity;
import com.calnotia.desktop.persistence.AnamnesisEntity;
import com.calnotia.desktop.persistence.AnamnesisGroupAnswerEntity;
import com.calnotia.desktop.persistence.AnamnesisQuestionEntity;
import com.calnotia.desktop.persistence.AnamnesisQuestionGroupEntity;

import io.datafx.controller.FXMLController;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import javafx.fxml.FXML;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Rectangle2D;
import javafx.geometry.VPos;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.Screen;

@FXMLController(title = "Pesquisa de Avaliações Físicas | Cadastro de avaliação física", value = "/com/calnotia/desktop/resources/fxml/cadastroAvaliacaoFisica.fxml", iconPath = "/com/calnotia/desktop/resources/img/ic_launcher48.png")
public class CadastroAvaliacaoFisicaController extends AvaliacaoFisicaController {
    @FXML
    private StackPane stackPane;

    @FXML
    private VBox ananmeseVBox;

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

    private List<AnamnesisQuestionView> anamneseQuestionViewList;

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
	    diasParaTreinarComboBox.getSelectionModel().select(new SelectItem(anamnesis.getDaysTrainByWeek()));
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
}
