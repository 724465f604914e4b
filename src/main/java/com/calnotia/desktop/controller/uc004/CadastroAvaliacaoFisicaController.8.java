package com.calnotia.desktop.controller.uc004;

import static com.calnotia.desktop.model.enumeration.AdpometerMethod.FAULKNER_4;
import static com.calnotia.desktop.model.enumeration.AdpometerMethod.GUEDES;
import static com.calnotia.desktop.model.enumeration.AdpometerMethod.POLLOCK_3;
import static com.calnotia.desktop.model.enumeration.AdpometerMethod.POLLOCK_7;
import static com.calnotia.desktop.model.enumeration.AdpometerMethod.PREDICTION;
import static com.calnotia.desktop.model.enumeration.Sex.FEMALE;
import static com.calnotia.desktop.model.enumeration.Sex.MALE;

import com.jfoenix.controls.JFXComboBox;
import com.jfoenix.controls.JFXTextField;
import com.calnotia.desktop.model.enumeration.AdpometerMethod;
import com.calnotia.desktop.model.enumeration.Sex;
import com.calnotia.desktop.model.utils.SelectItem;
import com.calnotia.desktop.persistence.BodyCompositionEntity;

import io.datafx.controller.FXMLController;
import java.text.DecimalFormat;
import javafx.fxml.FXML;
import javafx.geometry.VPos;
import javafx.scene.layout.GridPane;

@FXMLController(value = "/com/calnotia/desktop/resources/fxml/cadastroAvaliacaoFisica.fxml",
        title = "Pesquisa de Avaliações Físicas | Cadastro de avaliação física",
        iconPath = "/com/calnotia/desktop/resources/img/ic_launcher48.png")
public class CadastroAvaliacaoFisicaController extends AvaliacaoFisicaController {

    @FXML
    private JFXTextField pesoTextField;
    @FXML
    private JFXTextField alturaTextField;
    @FXML
    private JFXTextField IMCTextField;

    @FXML
    private JFXComboBox<SelectItem> usarAdpometroComboBox;
    @FXML
    private JFXComboBox<SelectItem> escolhaMetodoComboBox;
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
    @FXML
    private JFXTextField perimetroPanturillhaDTextField;

    @FXML
    private JFXTextField peso2TextField;
    @FXML
    private JFXTextField gorduraAtualTextField;
    @FXML
    private JFXTextField massaMagraTextField;
    @FXML
    private JFXTextField massaGordaTextField;

    @FXML
    private JFXTextField MetaPercentualGorduraTextField;
    @FXML
    private JFXTextField MetaMassaMagraTextField;
    @FXML
    private JFXTextField MetaMassaGordaTextField;
    @FXML
    private JFXTextField MetaPesoTextField;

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
    private JFXTextField somatotipoTextField;

    private DecimalFormat decimalFormatter;

    private DecimalFormat decimalFormatterHeight;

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

}
