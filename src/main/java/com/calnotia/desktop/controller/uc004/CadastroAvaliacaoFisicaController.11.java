package com.calnotia.desktop.controller.uc004;

import com.jfoenix.controls.JFXComboBox;
import com.jfoenix.controls.JFXRadioButton;
import com.jfoenix.controls.JFXTabPane;
import com.jfoenix.controls.JFXTextArea;
import com.jfoenix.controls.JFXTextField;
import com.calnotia.desktop.model.enumeration.FlexibilityEvaluation;
import com.calnotia.desktop.model.enumeration.FlexibilityType;
import com.calnotia.desktop.model.enumeration.SeatTestResult;
import com.calnotia.desktop.model.utils.SelectItem;
import com.calnotia.desktop.persistence.FlexibilityPartEntity;

import io.datafx.controller.FXMLController;
import java.util.ArrayList;
import java.util.List;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;

@FXMLController(value = "/com/calnotia/desktop/resources/fxml/cadastroAvaliacaoFisica.fxml", title = "Pesquisa de Avalia\u00e7\u00f5es F\u00edsicas | Cadastro de avalia\u00e7\u00e3o f\u00edsica", iconPath = "/com/calnotia/desktop/resources/img/ic_launcher48.png")
public class CadastroAvaliacaoFisicaController extends AvaliacaoFisicaController {

    @FXML
    private JFXTabPane stepsTabPane;

    // Flexibilidade
    @FXML
    private Tab flexibilidadeTab;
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
    private GridPane resultadoTesteBancoGrid;
    @FXML
    private JFXTextArea observacoesFlexibilidade;

    private List<ToggleGroup> alongamentosList;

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
        this.rotadoresExternos_D_ToggleGroup.setUserData(new String("flex.rotadoresExternos_D"));
        this.rotadoresExternos_E_ToggleGroup.setUserData(new String("flex.rotadoresExternos_E"));
        this.rotadresInternos_D_ToggleGroup.setUserData(new String("flex.rotadresInternos_D"));
        this.rotadresInternos_E_ToggleGroup.setUserData(new String("flex.rotadresInternos_E"));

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
}
