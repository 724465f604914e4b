package com.calnotia.desktop.controller.uc004;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXComboBox;
import com.jfoenix.controls.JFXTabPane;
import com.jfoenix.controls.JFXTextArea;
import com.jfoenix.controls.JFXTextField;
import com.calnotia.desktop.model.enumeration.CicleProtocol;
import com.calnotia.desktop.model.enumeration.InitialCharge;
import com.calnotia.desktop.model.enumeration.MaskType;
import com.calnotia.desktop.model.utils.SelectItem;

import io.datafx.controller.FXMLController;
import java.text.DecimalFormat;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Tab;

@FXMLController(value = "/com/calnotia/desktop/resources/fxml/cadastroAvaliacaoFisica.fxml", title = "Pesquisa de Avaliações Físicas | Cadastro de avaliação física", iconPath = "/com/calnotia/desktop/resources/img/ic_launcher48.png")
public class CadastroAvaliacaoFisicaController extends AvaliacaoFisicaController {

	@FXML
	private JFXTabPane stepsTabPane;

	// Cardiorrespiratoria
	@FXML
	private Tab cardiorrespiratoriaTab;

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

	private DecimalFormat decimalFormatter;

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
	private JFXButton calcularValoresVOButton;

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

}
