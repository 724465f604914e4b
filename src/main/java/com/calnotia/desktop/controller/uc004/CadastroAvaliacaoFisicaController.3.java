package com.calnotia.desktop.controller.uc004;

import com.jfoenix.controls.JFXComboBox;
import com.jfoenix.controls.JFXTextArea;
import com.jfoenix.controls.JFXTextField;
import com.calnotia.desktop.model.utils.SelectItem;
import com.calnotia.desktop.persistence.BodyStateEntity;

import io.datafx.controller.FXMLController;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import javafx.fxml.FXML;
import javafx.scene.control.Tooltip;

/**
 * Screen for registering a physical assessment; the cardiorespiratory fields below get tooltips
 * showing the previous assessment's values.
 */
@FXMLController(
		value = "/com/calnotia/desktop/resources/fxml/cadastroAvaliacaoFisica.fxml",
		title = "Pesquisa de Avaliações Físicas | Cadastro de avaliação física",
		iconPath = "/com/calnotia/desktop/resources/img/ic_launcher48.png"
)
public class CadastroAvaliacaoFisicaController
        extends AvaliacaoFisicaController {

		@FXML
    private JFXTextField cargaMaximaTextField;
    @FXML
    private JFXTextField frequenciaCardiacaRepousoTextField;
    @FXML
    private JFXTextField pressaoArterialRepousoField;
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

}
