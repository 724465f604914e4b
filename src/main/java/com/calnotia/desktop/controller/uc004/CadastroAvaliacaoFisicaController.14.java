package com.calnotia.desktop.controller.uc004;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXComboBox;
import com.jfoenix.controls.JFXTabPane;
import com.jfoenix.controls.JFXTextField;
import com.calnotia.desktop.model.enumeration.StrengthTest;
import com.calnotia.desktop.model.enumeration.StrengthTestMethod;
import com.calnotia.desktop.model.utils.SelectItem;
import com.calnotia.desktop.persistence.StrengthTestEntity;
import com.calnotia.desktop.persistence.StrengthTestEventEntity;

import io.datafx.controller.FXMLController;
import java.text.DecimalFormat;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.VPos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

@FXMLController(value = "/com/calnotia/desktop/resources/fxml/cadastroAvaliacaoFisica.fxml", title = "Pesquisa de Avaliações Físicas | Cadastro de avaliação física", iconPath = "/com/calnotia/desktop/resources/img/ic_launcher48.png")
public class CadastroAvaliacaoFisicaController extends AvaliacaoFisicaController
{
	@FXML
	private JFXTabPane stepsTabPane;

	@FXML
	private Tab testeForcaTab;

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

	private DecimalFormat decimalFormatter;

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
}
