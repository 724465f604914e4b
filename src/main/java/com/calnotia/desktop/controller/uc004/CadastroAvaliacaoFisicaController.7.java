package com.calnotia.desktop.controller.uc004;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXComboBox;
import com.jfoenix.controls.JFXTabPane;
import com.jfoenix.controls.JFXTextField;
import com.calnotia.desktop.model.enumeration.AdpometerMethod;
import com.calnotia.desktop.model.utils.SelectItem;

import io.datafx.controller.FXMLController;
import java.text.DecimalFormat;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;

@FXMLController(value = "/com/calnotia/desktop/resources/fxml/cadastroAvaliacaoFisica.fxml", title = "Pesquisa de Avaliações Físicas | Cadastro de avaliação física", iconPath = "/com/calnotia/desktop/resources/img/ic_launcher48.png")
public class CadastroAvaliacaoFisicaController extends AvaliacaoFisicaController {

	@FXML
	private JFXTabPane stepsTabPane;
	
	/**
	 * Aba composicao corporal
	 */

	@FXML
	private Tab composicaoCorporalTab;
	
	@FXML
	private VBox composicaoCorporalVBox;
	
	@FXML
	private GridPane composicaoCorporalGrid;
	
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
	private VBox dobrasCutaneasVBox;
	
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
	private GridPane resultadosComposicaoGrid;
	
	@FXML
	private JFXTextField peso2TextField;
	
	@FXML
	private JFXTextField gorduraAtualTextField;
	
	@FXML
	private JFXTextField massaMagraTextField;
	
	@FXML
	private JFXTextField massaGordaTextField;
	
	@FXML
	private JFXButton calcularPercentuaisButton;
	
	@FXML
	private JFXTextField MetaPercentualGorduraTextField;
	
	@FXML
	private JFXTextField MetaMassaMagraTextField;
	
	@FXML
	private JFXTextField MetaMassaGordaTextField;
	
	@FXML
	private JFXTextField MetaPesoTextField;
	
	@FXML
	private VBox somatotipoVBox;
	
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
	private JFXButton calcularSomatotipoButton;
	
	@FXML
	private JFXTextField somatotipoTextField;
	
	@FXML
	private JFXTextField alturaBioTextField;
	
	private Label calculoCircunferenciasLabel = new Label("Cálculo realizado pelas circunferências");
	
	private DecimalFormat decimalFormatter;
	
	private DecimalFormat decimalFormatterHeight;
	
	/**
	 * Builds the body composition tab: adds the tab, sets up decimal input fields, and wires
	 * focus-loss listeners that copy each field into avaliacao's body composition. The goal and
	 * somatotype blocks are built only when config enables them; otherwise their nodes are removed
	 * from the layout.
	 */
	private void montaAbaComposicaoCorporal() {
		stepsTabPane.getTabs().add(composicaoCorporalTab);
		
		setDecimalField(pesoTextField, 2, 5);
		pesoTextField.focusedProperty().addListener(new ChangeListener<Boolean>() {
	        public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean newPropertyValue) {
	        	if (!newPropertyValue) {
	        		if (pesoTextField.getText() != null && !"".equals(pesoTextField.getText())) {
	        			// Input uses dots as thousands separators and a comma as the decimal mark.
	        			// All dot runs are removed, then the comma becomes a dot, so "1.234,56"
	        			// parses as 1234.56. A typed "72.5" would become 725.
	        			avaliacao.getBodyComposition().setWeight(Double.valueOf(pesoTextField.getText().replaceAll("\\.+", "").replaceAll(",", ".")));
	        			calcImc();
	        			IMCTextField.setText(avaliacao.getBodyComposition().getImc() != null ? decimalFormatter.format(avaliacao.getBodyComposition().getImc()) : null);
	        		}
	        		else
	        			avaliacao.getBodyComposition().setWeight(null);
	        		
	        		// Copies the raw text, not the parsed value, so the results panel shows the
	        		// weight exactly as typed. This also runs when the field is empty.
	        		peso2TextField.setText(pesoTextField.getText());
	        	}
	        }
	      });
		
		// With config's 3-decimal flag, height allows 3 decimals and 4 for the second argument;
		// otherwise 2 and 3. Without config it uses 2 and 3.
		if (config != null)
			setDecimalField(alturaTextField, config.getUse3DecimalPlacesHeight() ? 3 : 2, config.getUse3DecimalPlacesHeight() ? 4 : 3);
		else
			setDecimalField(alturaTextField, 2, 3);
		
		alturaTextField.focusedProperty().addListener(new ChangeListener<Boolean>() {
	        public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean newPropertyValue) {
	        	if (!newPropertyValue) {
	        		if (alturaTextField.getText() != null && !"".equals(alturaTextField.getText())) {
	        			avaliacao.getBodyComposition().setHeight(Double.valueOf(alturaTextField.getText().replaceAll("\\.+", "").replaceAll(",", ".")));
	        			calcImc();
	        			IMCTextField.setText(avaliacao.getBodyComposition().getImc() != null ? decimalFormatter.format(avaliacao.getBodyComposition().getImc()) : null);
	        			// Bioimpedance height follows this height only while the bioimpedance IMC
	        			// is null. Once that IMC exists, its height is left as it is.
	        			if (avaliacao.getBioimpedance().getImc() == null) {
	        				avaliacao.getBioimpedance().setHeight(avaliacao.getBodyComposition().getHeight());
	        				// alturaBioTextField is made editable for the update and then
	        				// read-only again, so the mirrored height can't be edited by hand
	        				// there.
	        				alturaBioTextField.setEditable(true);
	        				alturaBioTextField.setText(avaliacao.getBioimpedance().getHeight() != null ? decimalFormatterHeight.format(avaliacao.getBioimpedance().getHeight()) : null);
	        				alturaBioTextField.setEditable(false);
	        			}
	        		}
	        		else {
	        			// In the empty branch the bio field is made editable, but it is not set
	        			// back to read-only as in the non-empty branch.
	        			avaliacao.getBodyComposition().setHeight(null);
	        			if (avaliacao.getBioimpedance().getImc() == null) {
	        				avaliacao.getBioimpedance().setHeight(null);
	        				alturaBioTextField.setEditable(true);
	        				alturaBioTextField.setText(null);
	        			}
	        		}
	        	}
	        }
	      });
		
		usarAdpometroComboBox.getItems().addAll(listPercentualFatMethod);
		// Preselects by building a new SelectItem, so selection relies on SelectItem equality over
		// its value. A null percentualFatMethod is treated as false.
		usarAdpometroComboBox.getSelectionModel().select(new SelectItem(percentualFatMethod != null ? percentualFatMethod.booleanValue() : false));
		usarAdpometroComboBox.valueProperty().addListener(new ChangeListener<SelectItem>(){
		      public void changed(ObservableValue<? extends SelectItem> observable, SelectItem oldValue, SelectItem newValue) {
		    	  // Unboxes newValue's value without a null check, so a null selection or null
		    	  // value throws here.
		    	  percentualFatMethod = (Boolean) newValue.getValue();
		    	  if (percentualFatMethod) {
		    		  composicaoCorporalGrid.getChildren().remove(calculoCircunferenciasLabel);
		    		  // The grid cell (1,1) holds either the method combo or
		    		  // calculoCircunferenciasLabel, never both. Each branch removes one before
		    		  // adding the other so they never overlap.
		    		  composicaoCorporalGrid.add(escolhaMetodoComboBox, 1, 1);
		    		  // The skinfold box is inserted at index 1 so it returns to its place under
		    		  // the first child. Selecting true twice in a row would add it again, because
		    		  // nothing removes it first.
		    		  composicaoCorporalVBox.getChildren().add(1, dobrasCutaneasVBox);
		    	  }
		    	  else {
		    		  composicaoCorporalGrid.getChildren().remove(escolhaMetodoComboBox);
		    		  composicaoCorporalGrid.add(calculoCircunferenciasLabel, 1, 1);
		    		  composicaoCorporalVBox.getChildren().remove(dobrasCutaneasVBox);
		    	  }
		      }
		});
		
		escolhaMetodoComboBox.getItems().addAll(listPercentualFatMethodAdpometer);
		escolhaMetodoComboBox.valueProperty().addListener(new ChangeListener<SelectItem>(){
		      public void changed(ObservableValue<? extends SelectItem> observable, SelectItem oldValue, SelectItem newValue) {
		    	  // Only a non-null method rebuilds the skinfold fields. Clearing the selection
		    	  // just nulls the stored method.
		    	  if (newValue != null && newValue.getValue() != null) {
		    		  avaliacao.getBodyComposition().setPercentualMuscleMethod((AdpometerMethod) newValue.getValue());
		    		  montaDobrasCutaneas((AdpometerMethod) newValue.getValue());
		    	  }
		    	  else
	        			avaliacao.getBodyComposition().setPercentualMuscleMethod(null);
		      }
		});
		
		// Unboxing percentualFatMethod here throws if it is null, unlike the null-tolerant
		// preselect above.
		if (percentualFatMethod) {
			if (avaliacao.getBodyComposition().getPercentualMuscleMethod() == null)
				avaliacao.getBodyComposition().setPercentualMuscleMethod(AdpometerMethod.POLLOCK_7);
			// This selection fires the listener above, which stores the method and builds the
			// skinfold fields for it.
			escolhaMetodoComboBox.getSelectionModel().select(new SelectItem(avaliacao.getBodyComposition().getPercentualMuscleMethod()));
		}
		else {
			// This mirrors the "false" branch of the adipometer listener, so the initial layout
			// matches what switching to circumferences produces.
			composicaoCorporalGrid.getChildren().remove(escolhaMetodoComboBox);
			composicaoCorporalGrid.add(calculoCircunferenciasLabel, 1, 1);
  			composicaoCorporalVBox.getChildren().remove(dobrasCutaneasVBox);
		}

		setDecimalField(dobraSubescapularTextField, 2, 6);
		setDecimalField(dobraBicipitalTextField, 2, 6);
		setDecimalField(dobraTricipitalTextField, 2, 6);
		setDecimalField(dobraAxilarMediaTextField, 2, 6);
		setDecimalField(dobraSupraIliacaTextField, 2, 6);
		setDecimalField(dobraSupraEspinhalTextField, 2, 6);
		setDecimalField(dobraPeitoralTextField, 2, 6);
		setDecimalField(dobraAbdominalTextField, 2, 6);
		setDecimalField(dobraCoxaTextField, 2, 6);
		setDecimalField(dobraPanturrilhaTextField, 2, 6);
		
		// The setter is given by name, so a misspelled name can only fail at runtime, not at
		// compile time.
		setFocusedListenerTextFieldDobras(dobraSubescapularTextField, "setSkinfoldSubescapular");
		setFocusedListenerTextFieldDobras(dobraBicipitalTextField, "setSkinfoldBicipital");
		setFocusedListenerTextFieldDobras(dobraTricipitalTextField, "setSkinfoldTricipital");
		setFocusedListenerTextFieldDobras(dobraAxilarMediaTextField, "setSkinfoldMediumAxilar");
		setFocusedListenerTextFieldDobras(dobraSupraIliacaTextField, "setSkinfoldSupraIliaca");
		setFocusedListenerTextFieldDobras(dobraSupraEspinhalTextField, "setSkinfoldSupraEspinhal");
		setFocusedListenerTextFieldDobras(dobraPeitoralTextField, "setSkinfoldPectoral");
		setFocusedListenerTextFieldDobras(dobraAbdominalTextField, "setSkinfoldAbdominal");
		setFocusedListenerTextFieldDobras(dobraCoxaTextField, "setSkinfoldThigh");
		setFocusedListenerTextFieldDobras(dobraPanturrilhaTextField, "setSkinfoldCalf");

		setDecimalField(perimetroOmbroTextField, 2, 5);
		setDecimalField(perimetroPescocoTextField, 2, 5);
		setDecimalField(perimetroToraxRelaxadoTextField, 2, 5);
		setDecimalField(perimetroToraxInspiradoTextField, 2, 5);
		setDecimalField(perimetroCinturaTextField, 2, 5);
		setDecimalField(perimetroAbdomenTextField, 2, 5);
		setDecimalField(perimetroQuadrilTextField, 2, 5);
		setDecimalField(perimetroAntebracoETextField, 2, 5);
		setDecimalField(perimetroAntebracoDTextField, 2, 5);
		setDecimalField(perimetroBracoRelaxadoETextField, 2, 5);
		setDecimalField(perimetroBracoRelaxadoDTextField, 2, 5);
		setDecimalField(perimetroBracoContraidoETextField, 2, 5);
		setDecimalField(perimetroBracoContraidoDTextField, 2, 5);
		setDecimalField(perimetroCoxaETextField, 2, 5);
		setDecimalField(perimetroCoxaDTextField, 2, 5);
		setDecimalField(perimetroPanturrilhaETextField, 2, 5);
		setDecimalField(perimetroPanturillhaDTextField, 2, 5);

		setFocusedListenerTextFieldPerimetros(perimetroOmbroTextField, "perimetro.ombro", false);
		setFocusedListenerTextFieldPerimetros(perimetroPescocoTextField, "perimetro.pescoco", false);
		setFocusedListenerTextFieldPerimetros(perimetroToraxRelaxadoTextField, "perimetro.torax.relaxado", false);
		setFocusedListenerTextFieldPerimetros(perimetroToraxInspiradoTextField, "perimetro.torax.inspir", false);
		setFocusedListenerTextFieldPerimetros(perimetroCinturaTextField, "perimetro.cintura", false);
		setFocusedListenerTextFieldPerimetros(perimetroAbdomenTextField, "perimetro.abdomem", false);
		setFocusedListenerTextFieldPerimetros(perimetroQuadrilTextField, "perimetro.quadril", false);
		// Left and right perimeters share one key. The boolean marks the left side (E) with true
		// and the right side (D) with false.
		setFocusedListenerTextFieldPerimetros(perimetroAntebracoETextField, "perimetro.antebraco", true);
		setFocusedListenerTextFieldPerimetros(perimetroAntebracoDTextField, "perimetro.antebraco", false);
		setFocusedListenerTextFieldPerimetros(perimetroBracoRelaxadoETextField, "perimetro.braco.relaxado", true);
		setFocusedListenerTextFieldPerimetros(perimetroBracoRelaxadoDTextField, "perimetro.braco.relaxado", false);
		setFocusedListenerTextFieldPerimetros(perimetroBracoContraidoETextField, "perimetro.braco.contraido", true);
		setFocusedListenerTextFieldPerimetros(perimetroBracoContraidoDTextField, "perimetro.braco.contraido", false);
		setFocusedListenerTextFieldPerimetros(perimetroCoxaETextField, "perimetro.coxa", true);
		setFocusedListenerTextFieldPerimetros(perimetroCoxaDTextField, "perimetro.coxa", false);
		setFocusedListenerTextFieldPerimetros(perimetroPanturrilhaETextField, "perimetro.panturrilha", true);
		setFocusedListenerTextFieldPerimetros(perimetroPanturillhaDTextField, "perimetro.panturrilha", false);
		
		calcularPercentuaisButton.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
            	// The order matters. The percentage is computed first, because the level check and
            	// the lean/fat mass figures below read it.
            	calcPercentualFat();
            	
            	avaliaNivelPercentualGordura();

            	gorduraAtualTextField.setText(avaliacao.getBodyComposition().getPercentualFat() != null ? decimalFormatter.format(avaliacao.getBodyComposition().getPercentualFat()) : null);
            	massaMagraTextField.setText(getLeanMass() != null ? decimalFormatter.format(getLeanMass()) : null);
            	massaGordaTextField.setText(getFatMass() != null ? decimalFormatter.format(getFatMass()) : null);
            }
        });
		
		// The four goal fields are coupled. Editing fat %, lean mass or fat mass recalculates the
		// others and updates their display. The weight goal is only stored.
		if (config != null && config.getUsePercentualFatGoal()) {
			setDecimalField(MetaPercentualGorduraTextField, 2, 5);
			setDecimalField(MetaMassaMagraTextField, 2, 5);
			setDecimalField(MetaMassaGordaTextField, 2, 5);
			setDecimalField(MetaPesoTextField, 2, 5);

			MetaPercentualGorduraTextField.focusedProperty().addListener(new ChangeListener<Boolean>() {
		        public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean newPropertyValue) {
		        	if (!newPropertyValue) {
		        		if (MetaPercentualGorduraTextField.getText() != null && !"".equals(MetaPercentualGorduraTextField.getText())) {
		        			avaliacao.getBodyComposition().setPercentualFatGoal(Double.valueOf(MetaPercentualGorduraTextField.getText().replaceAll("\\.+", "").replaceAll(",", ".")));
		        			
		        			// The stored goal is recalculated before the other goal fields are
		        			// refreshed, so they show the new results. The lean mass goal field
		        			// itself is not refreshed here.
		        			calculaMetasPorPercentualGordura();
		        			
		        			MetaMassaGordaTextField.setText(avaliacao.getBodyComposition().getFatMassGoal() != null ? decimalFormatter.format(avaliacao.getBodyComposition().getFatMassGoal()) : null);
		        			MetaPesoTextField.setText(avaliacao.getBodyComposition().getWeightGoal() != null ? decimalFormatter.format(avaliacao.getBodyComposition().getWeightGoal()) : null);
		        		}
		        		else {
		        			// Clearing the fat % goal only nulls it. Goals derived from it earlier
		        			// stay as they are.
		        			avaliacao.getBodyComposition().setPercentualFatGoal(null);
		        		}
		        	}
		        }
		      });
			
			MetaMassaMagraTextField.focusedProperty().addListener(new ChangeListener<Boolean>() {
		        public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean newPropertyValue) {
		        	if (!newPropertyValue) {
		        		if (MetaMassaMagraTextField.getText() != null && !"".equals(MetaMassaMagraTextField.getText())) {
		        			avaliacao.getBodyComposition().setLeanMassGoal(Double.valueOf(MetaMassaMagraTextField.getText().replaceAll("\\.+", "").replaceAll(",", ".")));

		        			calculaMetasPorMassaMagra();
		        			
		        			MetaMassaGordaTextField.setText(avaliacao.getBodyComposition().getFatMassGoal() != null ? decimalFormatter.format(avaliacao.getBodyComposition().getFatMassGoal()) : null);
		        			MetaPesoTextField.setText(avaliacao.getBodyComposition().getWeightGoal() != null ? decimalFormatter.format(avaliacao.getBodyComposition().getWeightGoal()) : null);
		        		}
		        		else
		        			avaliacao.getBodyComposition().setLeanMassGoal(null);
		        	}
		        }
		      });
			
			MetaMassaGordaTextField.focusedProperty().addListener(new ChangeListener<Boolean>() {
		        public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean newPropertyValue) {
		        	if (!newPropertyValue) {
		        		if (MetaMassaGordaTextField.getText() != null && !"".equals(MetaMassaGordaTextField.getText())) {
		        			avaliacao.getBodyComposition().setFatMassGoal(Double.valueOf(MetaMassaGordaTextField.getText().replaceAll("\\.+", "").replaceAll(",", ".")));
		        			
		        			calculaMetasPorMassaGorda();

		        			MetaPercentualGorduraTextField.setText(avaliacao.getBodyComposition().getPercentualFatGoal() != null ? decimalFormatter.format(avaliacao.getBodyComposition().getPercentualFatGoal()) : null);
		        			MetaPesoTextField.setText(avaliacao.getBodyComposition().getWeightGoal() != null ? decimalFormatter.format(avaliacao.getBodyComposition().getWeightGoal()) : null);
		        		}
		        		else
		        			avaliacao.getBodyComposition().setFatMassGoal(null);
		        	}
		        }
		      });
			
			MetaPesoTextField.focusedProperty().addListener(new ChangeListener<Boolean>() {
		        public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean newPropertyValue) {
		        	if (!newPropertyValue) {
		        		if (MetaPesoTextField.getText() != null && !"".equals(MetaPesoTextField.getText()))
		        			avaliacao.getBodyComposition().setWeightGoal(Double.valueOf(MetaPesoTextField.getText().replaceAll("\\.+", "").replaceAll(",", ".")));
		        		else
		        			avaliacao.getBodyComposition().setWeightGoal(null);
		        	}
		        }
		      });
		}
		else {
			resultadosComposicaoGrid.getChildren().remove(MetaPercentualGorduraTextField);
			resultadosComposicaoGrid.getChildren().remove(MetaMassaMagraTextField);
			resultadosComposicaoGrid.getChildren().remove(MetaMassaGordaTextField);
			resultadosComposicaoGrid.getChildren().remove(MetaPesoTextField);
			// Removes row constraint 1, the goal row, after its fields are removed so the grid
			// closes up. This assumes that row exists at index 1.
			resultadosComposicaoGrid.getRowConstraints().remove(1);
		}
		
		if (config != null && config.getUseSomatotipo()) {
			setDecimalField(somatotipoDobraTricipitalTextField, 2, 6);
			setDecimalField(somatotipoDobraSubescapularTextField, 2, 6);
			setDecimalField(somatotipoDobraSupraTextField, 2, 6);
			setDecimalField(somatotipoDobraPanturrilhaTextField, 2, 6);
			setDecimalField(somatotipoDiametroFemurTextField, 2, 5);
			setDecimalField(somatotipoDiametroUmeroTextField, 2, 5);
			setDecimalField(somatotipoCircunBracoDTextField, 2, 5);
			setDecimalField(somatotipoCircunPanturrilhaDTextField, 2, 5);

			// The somatotype skinfold fields use the same setters as the main skinfold fields.
			// Whichever field loses focus last sets the shared value.
			setFocusedListenerTextFieldDobras(somatotipoDobraTricipitalTextField, "setSkinfoldTricipital");
			setFocusedListenerTextFieldDobras(somatotipoDobraSubescapularTextField, "setSkinfoldSubescapular");
			// The "Supra" somatotype skinfold is stored as the supra-espinhal value, not
			// supra-iliaca.
			setFocusedListenerTextFieldDobras(somatotipoDobraSupraTextField, "setSkinfoldSupraEspinhal");
			setFocusedListenerTextFieldDobras(somatotipoDobraPanturrilhaTextField, "setSkinfoldCalf");

			somatotipoDiametroFemurTextField.focusedProperty().addListener(new ChangeListener<Boolean>() {
		        public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean newPropertyValue) {
		        	if (!newPropertyValue) {
		        		if (somatotipoDiametroFemurTextField.getText() != null && !"".equals(somatotipoDiametroFemurTextField.getText()))
		        			avaliacao.getBodyComposition().setBoneDiameterFemur(Double.valueOf(somatotipoDiametroFemurTextField.getText().replaceAll("\\.+", "").replaceAll(",", ".")));
		        		else
		        			avaliacao.getBodyComposition().setBoneDiameterFemur(null);
		        	}
		        }
		      });
			
			somatotipoDiametroUmeroTextField.focusedProperty().addListener(new ChangeListener<Boolean>() {
		        public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean newPropertyValue) {
		        	if (!newPropertyValue) {
		        		if (somatotipoDiametroUmeroTextField.getText() != null && !"".equals(somatotipoDiametroUmeroTextField.getText()))
		        			avaliacao.getBodyComposition().setBoneDiameterUmero(Double.valueOf(somatotipoDiametroUmeroTextField.getText().replaceAll("\\.+", "").replaceAll(",", ".")));
		        		else
		        			avaliacao.getBodyComposition().setBoneDiameterUmero(null);
		        	}
		        }
		      });
			
			somatotipoCircunBracoDTextField.focusedProperty().addListener(new ChangeListener<Boolean>() {
		        public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean newPropertyValue) {
		        	if (!newPropertyValue) {
		        		if (somatotipoCircunBracoDTextField.getText() != null && !"".equals(somatotipoCircunBracoDTextField.getText()))
		        			avaliacao.getBodyComposition().setPerimeterRightArm(Double.valueOf(somatotipoCircunBracoDTextField.getText().replaceAll("\\.+", "").replaceAll(",", ".")));
		        		else
		        			avaliacao.getBodyComposition().setPerimeterRightArm(null);
		        	}
		        }
		      });
			
			somatotipoCircunPanturrilhaDTextField.focusedProperty().addListener(new ChangeListener<Boolean>() {
		        public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean newPropertyValue) {
		        	if (!newPropertyValue) {
		        		if (somatotipoCircunPanturrilhaDTextField.getText() != null && !"".equals(somatotipoCircunPanturrilhaDTextField.getText()))
		        			avaliacao.getBodyComposition().setPerimeterRightLeg(Double.valueOf(somatotipoCircunPanturrilhaDTextField.getText().replaceAll("\\.+", "").replaceAll(",", ".")));
		        		else
		        			avaliacao.getBodyComposition().setPerimeterRightLeg(null);
		        	}
		        }
		      });

			somatotipoMetodoComboBox.getItems().addAll(listSomatotipoMethod);
			
			// Preselects the stored somatotype method. The combo has no listener, so a user change
			// here is not written back by this code.
			somatotipoMetodoComboBox.getSelectionModel().select(new SelectItem(avaliacao.getBodyComposition().getSomatotipoMethod()));
			
			calcularSomatotipoButton.setOnAction(new EventHandler<ActionEvent>() {
	            @Override
	            public void handle(ActionEvent event) {
	            	// The result is shown with toString(), not decimalFormatter, because the
	            	// somatotype value is not formatted as a single number.
	            	calcSomatotipo();

	            	somatotipoTextField.setText(avaliacao.getBodyComposition().getSomatotipo() != null ? avaliacao.getBodyComposition().getSomatotipo().toString() : null);
	            }
	        });
		}
		else {
			// Removes the whole somatotype section when config is missing or somatotype is off.
			// None of the listeners above are attached in that case.
			composicaoCorporalVBox.getChildren().remove(somatotipoVBox);
		}
	}

}
