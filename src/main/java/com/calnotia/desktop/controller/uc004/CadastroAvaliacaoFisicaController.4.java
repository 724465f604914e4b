package com.calnotia.desktop.controller.uc004;
import com.jfoenix.controls.JFXTextField;
import com.calnotia.desktop.model.utils.BaseConstant;
import com.calnotia.desktop.persistence.BodyStateEntity;
import com.calnotia.desktop.persistence.PerimeterEntity;

import io.datafx.controller.FXMLController;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import javafx.fxml.FXML;
import javafx.scene.control.Tooltip;

@FXMLController(
        value = "/com/calnotia/desktop/resources/fxml/cadastroAvaliacaoFisica.fxml",
        title = "Pesquisa de Avaliações Físicas | Cadastro de avaliação física",
        iconPath = "/com/calnotia/desktop/resources/img/ic_launcher48.png"
)
public class CadastroAvaliacaoFisicaController extends AvaliacaoFisicaController {

    @FXML
    private JFXTextField pesoTextField;
    @FXML
    private JFXTextField IMCTextField;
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
                if (p.getName().equals(BaseConstant.LISTA_PERIMETROS_PADRAO[4])) {
                    perimetroCinturaTextField.setTooltip(new Tooltip(header + sdf.format(previousBodyStateEntity.getDateEvaluation()) + ": --- " +
                            nf.format(p.getValue1()) +
                            " cm --- "));
                    setFocusedToolTip(perimetroCinturaTextField);
                }
                if (p.getName().equals(BaseConstant.LISTA_PERIMETROS_PADRAO[5])) {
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
                // From this position on, each perimeter feeds two fields. getValue1 goes to the
                // field ending in E and getValue2 to the field ending in D, so this pairing must
                // match the order in which the values are stored.
                if (p.getName().equals(BaseConstant.LISTA_PERIMETROS_PADRAO[7])) {
                    perimetroAntebracoETextField.setTooltip(new Tooltip(header + sdf.format(previousBodyStateEntity.getDateEvaluation()) + ": --- " +
                            nf.format(p.getValue1()) +
                            " cm --- "));
                    perimetroAntebracoDTextField.setTooltip(new Tooltip(header + sdf.format(previousBodyStateEntity.getDateEvaluation()) + ": --- " +
                            nf.format(p.getValue2()) +
                            " cm --- "));
                    setFocusedToolTip(perimetroAntebracoETextField);
                    setFocusedToolTip(perimetroAntebracoDTextField);
                }
                if (p.getName().equals(BaseConstant.LISTA_PERIMETROS_PADRAO[8])) {
                    perimetroBracoRelaxadoETextField.setTooltip(new Tooltip(header + sdf.format(previousBodyStateEntity.getDateEvaluation()) + ": --- " +
                            nf.format(p.getValue1()) +
                            " cm --- "));
                    perimetroBracoRelaxadoDTextField.setTooltip(new Tooltip(header + sdf.format(previousBodyStateEntity.getDateEvaluation()) + ": --- " +
                            nf.format(p.getValue2()) +
                            " cm --- "));
                    setFocusedToolTip(perimetroBracoRelaxadoETextField);
                    setFocusedToolTip(perimetroBracoRelaxadoDTextField);
                }
                if (p.getName().equals(BaseConstant.LISTA_PERIMETROS_PADRAO[9])) {
                    perimetroBracoContraidoETextField.setTooltip(new Tooltip(header + sdf.format(previousBodyStateEntity.getDateEvaluation()) + ": --- " +
                            nf.format(p.getValue1()) +
                            " cm --- "));
                    perimetroBracoContraidoDTextField.setTooltip(new Tooltip(header + sdf.format(previousBodyStateEntity.getDateEvaluation()) + ": --- " +
                            nf.format(p.getValue2()) +
                            " cm --- "));
                    setFocusedToolTip(perimetroBracoContraidoETextField);
                    setFocusedToolTip(perimetroBracoContraidoDTextField);
                }
                if (p.getName().equals(BaseConstant.LISTA_PERIMETROS_PADRAO[10])) {
                    perimetroCoxaETextField.setTooltip(new Tooltip(header + sdf.format(previousBodyStateEntity.getDateEvaluation()) + ": --- " +
                            nf.format(p.getValue1()) +
                            " cm --- "));
                    perimetroCoxaDTextField.setTooltip(new Tooltip(header + sdf.format(previousBodyStateEntity.getDateEvaluation()) + ": --- " +
                            nf.format(p.getValue2()) +
                            " cm --- "));
                    setFocusedToolTip(perimetroCoxaETextField);
                    setFocusedToolTip(perimetroCoxaDTextField);
                }
                if (p.getName().equals(BaseConstant.LISTA_PERIMETROS_PADRAO[11])) {
                    perimetroPanturrilhaETextField.setTooltip(new Tooltip(header + sdf.format(previousBodyStateEntity.getDateEvaluation()) + ": --- " +
                            nf.format(p.getValue1()) +
                            " cm --- "));
                    perimetroPanturillhaDTextField.setTooltip(new Tooltip(header + sdf.format(previousBodyStateEntity.getDateEvaluation()) + ": --- " +
                            nf.format(p.getValue2()) +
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
}
