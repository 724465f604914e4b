package com.calnotia.desktop.controller.uc004;

import com.jfoenix.controls.JFXComboBox;
import com.jfoenix.controls.JFXTextArea;
import com.jfoenix.controls.JFXTextField;
import com.calnotia.desktop.model.enumeration.CicleProtocol;
import com.calnotia.desktop.model.enumeration.Effort;
import com.calnotia.desktop.model.enumeration.MaskType;
import com.calnotia.desktop.model.utils.DateUtils;
import com.calnotia.desktop.model.utils.SelectItem;
import com.calnotia.desktop.persistence.AerobicCicleEntity;
import com.calnotia.desktop.persistence.CardiorespiratoryEntity;

import io.datafx.controller.FXMLController;
import java.text.DecimalFormat;
import java.util.Date;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.geometry.HPos;
import javafx.geometry.VPos;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;

@FXMLController(value = "/com/calnotia/desktop/resources/fxml/cadastroAvaliacaoFisica.fxml", title = "Pesquisa de Avaliações Físicas | Cadastro de avaliação física", iconPath = "/com/calnotia/desktop/resources/img/ic_launcher48.png")
public class CadastroAvaliacaoFisicaController extends AvaliacaoFisicaController {


    @FXML
    private Label nivelGorduraLabel;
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
    private JFXComboBox<SelectItem> avaliacaoCardioComboBox;
    @FXML
    private JFXTextField maxVOPrevistoTextField;
    @FXML
    private JFXTextField maxVOObtidoTextField;
    @FXML
    private JFXTextField deficitAerobicoTextField;
    @FXML
    private Label nivelGorduraBioLabel;

    private DecimalFormat decimalFormatter;
    private DecimalFormat bloodPressureFormatter;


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
}
