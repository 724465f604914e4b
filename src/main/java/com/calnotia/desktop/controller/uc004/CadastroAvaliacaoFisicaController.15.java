package com.calnotia.desktop.controller.uc004;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXComboBox;
import com.jfoenix.controls.JFXTabPane;
import com.jfoenix.controls.JFXTextField;
import com.calnotia.desktop.model.enumeration.ActivityLevel;
import com.calnotia.desktop.model.utils.SelectItem;
import com.calnotia.desktop.persistence.BioimpedanceEntity;
import com.calnotia.desktop.persistence.BioimpedanceFieldEntity;
import com.calnotia.desktop.persistence.BioimpedanceFieldValueEntity;

import io.datafx.controller.FXMLController;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.VPos;
import javafx.scene.control.Tab;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

@FXMLController(value = "/com/calnotia/desktop/resources/fxml/cadastroAvaliacaoFisica.fxml", title = "Pesquisa de Avaliações Físicas | Cadastro de avaliação física", iconPath="/com/calnotia/desktop/resources/img/ic_launcher48.png")
public class CadastroAvaliacaoFisicaController extends AvaliacaoFisicaController{
	@FXML private JFXTabPane stepsTabPane;
	
	
	
	@FXML private Tab bioimpedanciaTab;
	
	@FXML private VBox bioimpedanciaVBox;
	@FXML private JFXTextField alturaBioTextField;
	@FXML private JFXComboBox<SelectItem> nivelAtividadeBioComboBox;
	@FXML private JFXButton recuperarDadosBalancaBioButton;
	@FXML private GridPane bioimpedanciaGrid;
	@FXML private JFXTextField pesoBioTextField;
	@FXML private JFXTextField massaGordaBioTextField;
	@FXML private HBox massaGordaPercentualBioHBox;
	@FXML private JFXTextField massaGordaPercentualBioTextField;
	@FXML private JFXTextField massaMagraBioTextField;
	@FXML private JFXTextField massaOsseaBioTextField;
	@FXML private JFXTextField gorduraVisceralBioTextField;
	@FXML private JFXTextField hidratacaoBioTextField;
	@FXML private JFXTextField taxaMetabolicaBioTextField;
	@FXML private JFXTextField taxaMetabolicaBasalBioTextField;
	@FXML private JFXTextField taxaFisicaBioTextField;
	@FXML private JFXTextField consumoCaloricoBioTextField;
	@FXML private JFXTextField idadeMetabolicaBioTextField;
	@FXML private JFXTextField taxaIdadeMetabolicaBioTextField;
	@FXML private VBox metasBioVBox;
	@FXML private JFXTextField metaPesoBioTextField;
	@FXML private JFXTextField metaPercentualGorduraBioTextField;
	@FXML private JFXTextField metaMassaGordaBioTextField;
	@FXML private JFXTextField metaMassaMagraBioTextField;
	
	private Map<String, Boolean> bioFieldsDefault;

	
	private DecimalFormat decimalFormatter;

	
	
	// ---------------- ABA BIOIMPEDANCIA ---------------------//
	private void montaAbaBioimpedancia() {
		stepsTabPane.getTabs().add(bioimpedanciaTab);
		
		if(config != null)
			setDecimalField(alturaBioTextField, config.getUse3DecimalPlacesHeight() ? 3 : 2, config.getUse3DecimalPlacesHeight() ? 4 : 3);
		else
			setDecimalField(alturaBioTextField, 2, 3);
		
		alturaBioTextField.focusedProperty().addListener(new ChangeListener<Boolean>() {
		    @Override
		    public void changed(ObservableValue<? extends Boolean> arg0,
		            Boolean oldPropertyValue, Boolean newPropertyValue) {
		        if (!newPropertyValue){
					if(alturaBioTextField.getText() != null && !"".equals(alturaBioTextField.getText())){
						// Text is parsed as pt-BR: every run of dots (thousands separators) is
						// dropped, then the comma becomes the decimal point, so "1.234,56" is
						// stored as 1234.56. A text that is still not a number after this throws
						// NumberFormatException, and this listener has no catch.
						avaliacao.getBioimpedance().setHeight(Double.valueOf(alturaBioTextField.getText().replaceAll("\\.+","").replaceAll(",",".")));
					}else {
						avaliacao.getBioimpedance().setHeight(null);
					}
		        }
		    }
		});
		
		
		nivelAtividadeBioComboBox.getItems().addAll(listActivityLevel);
		// This relies on SelectItem equality to find the matching item in listActivityLevel. The
		// listener is added after this call, so this initial selection does not write to the
		// entity and does not trigger the calorie calculation.
		nivelAtividadeBioComboBox.getSelectionModel().select(new SelectItem(ActivityLevel.MODERATELY_ACTIVE));
		
		nivelAtividadeBioComboBox.valueProperty().addListener(new ChangeListener<SelectItem>() {
		    @Override
		    public void changed(ObservableValue< ? extends SelectItem> observable, SelectItem oldValue, SelectItem newValue) {
		    	if(newValue != null && newValue != oldValue){		        
			    	ActivityLevel level = (ActivityLevel) newValue.getValue();
					avaliacao.getBioimpedance().setActivityLevel(level);
					
					if(avaliacao.getBioimpedance().getBasalMetabolicRate() != null){
				    	Boolean calcula = true;
				    	// When a default-field config exists, the daily caloric intake is
				    	// recalculated only if that field is marked visible. Without such a config
				    	// it is always recalculated. bioFieldsDefault is filled further down in
				    	// this method, before the user can change the combo, so it is set by the
				    	// time this runs.
				    	if(config != null && config.getDefaultBioFields() != null && !config.getDefaultBioFields().isEmpty()){
				    		calcula = false;
				    		if(bioFieldsDefault.containsKey("consumoCaloricoDiario") && bioFieldsDefault.get("consumoCaloricoDiario") == true)
				    			calcula = true;
				    	}
				    	
				    	if(calcula){
							// Daily intake = basal rate × activity factor. With a basal rate of
							// 1500 and a factor of 1.55, the intake is 2325.
							avaliacao.getBioimpedance().setDailyCaloricIntake(avaliacao.getBioimpedance().getBasalMetabolicRate()*level.getFactor());
					    	consumoCaloricoBioTextField.setText(avaliacao.getBioimpedance().getDailyCaloricIntake() != null ? decimalFormatter.format(avaliacao.getBioimpedance().getDailyCaloricIntake()) : null);
				    	}
					}
		    	}
		    }
		});
		
		List<SelectItem> listaCamposBioPadrao = new ArrayList<>();
		listaCamposBioPadrao.add(new SelectItem(pesoBioTextField, "peso"));	
		listaCamposBioPadrao.add(new SelectItem(massaGordaPercentualBioTextField, "mGordaPercentual"));	
		listaCamposBioPadrao.add(new SelectItem(massaGordaBioTextField, "mGorda"));	
		listaCamposBioPadrao.add(new SelectItem(massaMagraBioTextField, "mMagra"));	
		listaCamposBioPadrao.add(new SelectItem(massaOsseaBioTextField, "mOssea"));
		listaCamposBioPadrao.add(new SelectItem(gorduraVisceralBioTextField, "gVisceral"));
		listaCamposBioPadrao.add(new SelectItem(hidratacaoBioTextField, "hidratacao"));	
		listaCamposBioPadrao.add(new SelectItem(taxaMetabolicaBioTextField, "tMetabolica"));	
		listaCamposBioPadrao.add(new SelectItem(taxaMetabolicaBasalBioTextField, "tMetabolicaBasal"));	
		listaCamposBioPadrao.add(new SelectItem(taxaFisicaBioTextField, "tFisica"));	
		listaCamposBioPadrao.add(new SelectItem(consumoCaloricoBioTextField, "consumoCaloricoDiario"));	
		listaCamposBioPadrao.add(new SelectItem(idadeMetabolicaBioTextField, "idadeMetabolica"));		
		listaCamposBioPadrao.add(new SelectItem(taxaIdadeMetabolicaBioTextField, "tIdadeMetabolica"));	
		
		// Physique rating and metabolic age accept whole numbers only. Every other standard field
		// takes decimals with limits 2 and 8.
		for (SelectItem item : listaCamposBioPadrao) {
			if("tFisica".equals(item.getLabel()) || "idadeMetabolica".equals(item.getLabel())){
				setNumericField((JFXTextField) item.getValue());
			}else{
				setDecimalField((JFXTextField) item.getValue(), 2, 8);
			}
		}
		
		int linha = 0;
		int coluna = 0;
		// The JSON map from the config decides which standard fields are shown and in what order:
		// listaCamposBioPadrao order, filled four per row. Fields that are missing from the map or
		// set to false are left out of the grid.
		if(config != null && config.getDefaultBioFields() != null && !config.getDefaultBioFields().isEmpty()){
			Gson gson = new GsonBuilder().serializeNulls().create();
			bioFieldsDefault = gson.fromJson(config.getDefaultBioFields(), new TypeToken<Map<String, Boolean>>(){}.getType());
			
			// The FXML layout is discarded so that only the configured fields remain.
			bioimpedanciaGrid.getChildren().clear();
			
			for (SelectItem item : listaCamposBioPadrao) {
				if(bioFieldsDefault.containsKey(item.getLabel()) && bioFieldsDefault.get(item.getLabel()) == true){
					// The fat percentage field is placed through its enclosing HBox, so whatever
					// sits beside it in that box stays with it. The other fields are placed on
					// their own.
					if("mGordaPercentual".equals(item.getLabel()))
						bioimpedanciaGrid.add(massaGordaPercentualBioHBox, coluna, linha);
					else
						bioimpedanciaGrid.add((JFXTextField) item.getValue(), coluna, linha);
					
					if(++coluna == 4){
						coluna = 0;
						linha++;
					}
				}
			}
		}
		
		// The rows and columns for the extra fields continue after whatever the grid now holds.
		// With 6 children, linha = 1 and coluna = 2, so the first extra field goes in row 1,
		// column 2. Without a config the grid keeps all of its FXML children and the count starts
		// from those.
		int children = bioimpedanciaGrid.getChildren().size();
		linha = children / 4;
		coluna = children % 4;
		
		if(avaliacao.getBioimpedance().getBioFieldValues() != null && !avaliacao.getBioimpedance().getBioFieldValues().isEmpty()){
			for (final BioimpedanceFieldValueEntity fieldValue : avaliacao.getBioimpedance().getBioFieldValues()) {
	        	final BioimpedanceFieldEntity field = fieldValue.getField();
	        	final JFXTextField textField = new JFXTextField();
	        	textField.setPromptText(field.getName());
	        	textField.setUserData(field.getId());
	        	textField.setPrefWidth(150.0);
	        	textField.setMaxWidth(150.0);
	        	textField.setMinWidth(150.0);
	        	
	        	// Any field type other than "DECIMAL" gets a whole-number field.
	        	if("DECIMAL".equals(field.getType())){
	        		setDecimalField(textField, 2, 5);
	        	}else{
	        		setNumericField(textField);
	        	}
				
	        	bioimpedanciaGrid.add(textField, coluna, linha);
	        	if(++coluna == 4){
	        		coluna = 0;
					linha++;
	        	}
	        	
	        	textField.focusedProperty().addListener(new ChangeListener<Boolean>() {
	    		    @Override
	    		    public void changed(ObservableValue<? extends Boolean> arg0,
	    		            Boolean oldPropertyValue, Boolean newPropertyValue) {
	    		        if (!newPropertyValue){
	    			        try {
	    			        	for (BioimpedanceFieldValueEntity fieldValue : avaliacao.getBioimpedance().getBioFieldValues()) {
	    			        		// The field id is matched through the text field's user data
	    			        		// instead of the captured fieldValue. The loop stops at the
	    			        		// first match, so if two values share a field id, only the
	    			        		// first is updated.
	    			        		if(fieldValue.getField().getId().equals((Long) textField.getUserData())){
	    			        			if(textField.getText() != null && !"".equals(textField.getText())){
	    			        				fieldValue.setValue(Double.valueOf(textField.getText().replaceAll("\\.+","").replaceAll(",",".")));
	    			        			}else {
	    			        				fieldValue.setValue(null);
	    			        			}
	    			        			break;
	    			        		}
								}
							} catch (Exception e) {
								e.printStackTrace();
								toastController.makeToast("Ocorreu um erro. "+e.getMessage(), "error");
							}
	    		        }
	    		    }
	        	});
			}
		}
		
		// Adjust the grid's row constraints to the number of rows actually used
		if(coluna == 0) linha--;
		linha++;
		// These two loops resize the row constraints to match the computed row count. New rows are
		// aligned to the bottom and given 65.0 as their height.
		while (linha < bioimpedanciaGrid.getRowConstraints().size()) {
			bioimpedanciaGrid.getRowConstraints().remove(bioimpedanciaGrid.getRowConstraints().size()-1);
		}
		while (linha > bioimpedanciaGrid.getRowConstraints().size()) {
			bioimpedanciaGrid.getRowConstraints().add(this.createRowConstraints(VPos.BOTTOM, 65.0));
		}

		// Labels are BioimpedanceEntity setter names, invoked by reflection
		List<SelectItem> listaCamposBioPadrao2 = new ArrayList<>();
		listaCamposBioPadrao2.add(new SelectItem(pesoBioTextField, "setWeight"));	
		listaCamposBioPadrao2.add(new SelectItem(massaGordaPercentualBioTextField, "setBodyFatPercentual"));	
		listaCamposBioPadrao2.add(new SelectItem(massaGordaBioTextField, "setBodyFat"));	
		listaCamposBioPadrao2.add(new SelectItem(massaMagraBioTextField, "setMuscleMass"));	
		listaCamposBioPadrao2.add(new SelectItem(massaOsseaBioTextField, "setBoneMass"));
		listaCamposBioPadrao2.add(new SelectItem(gorduraVisceralBioTextField, "setVisceralFat"));
		listaCamposBioPadrao2.add(new SelectItem(hidratacaoBioTextField, "setHydration"));	
		listaCamposBioPadrao2.add(new SelectItem(taxaMetabolicaBioTextField, "setActiveMetabolicRate"));	
		listaCamposBioPadrao2.add(new SelectItem(taxaMetabolicaBasalBioTextField, "setBasalMetabolicRate"));	
		listaCamposBioPadrao2.add(new SelectItem(taxaFisicaBioTextField, "setPhysiqueRating"));	
		listaCamposBioPadrao2.add(new SelectItem(consumoCaloricoBioTextField, "setDailyCaloricIntake"));	
		listaCamposBioPadrao2.add(new SelectItem(idadeMetabolicaBioTextField, "setMetabolicAge"));		
		listaCamposBioPadrao2.add(new SelectItem(taxaIdadeMetabolicaBioTextField, "setMetabolicAgeRange"));		
		
		for (SelectItem item : listaCamposBioPadrao2) {
			final String label = item.getLabel();
			final JFXTextField textField = (JFXTextField) item.getValue();
			textField.focusedProperty().addListener(new ChangeListener<Boolean>() {
			    @Override
			    public void changed(ObservableValue<? extends Boolean> arg0,
			            Boolean oldPropertyValue, Boolean newPropertyValue) {
			        if (!newPropertyValue){
				        try {
				        	// The label has to match a setter declared on BioimpedanceEntity
				        	// itself that takes a Double, not a double. A renamed setter fails
				        	// only here, at focus loss, as NoSuchMethodException, which ends up in
				        	// the error toast.
				        	Method metodo = BioimpedanceEntity.class.getDeclaredMethod(label, Double.class);
							if(textField.getText() != null && !"".equals(textField.getText())){
								metodo.invoke(avaliacao.getBioimpedance(), Double.valueOf(textField.getText().replaceAll("\\.+","").replaceAll(",",".")));
							}else {
								// A one-element Object array with a null entry passes null as the
								// single argument. Passing plain null would be read as "no
								// arguments" and fail with a wrong-argument-count error.
								metodo.invoke(avaliacao.getBioimpedance(), new Object[1]);
							}
							
							// After the entity has been updated, the fat percentage level and the
							// physique rating are re-evaluated.
							if("setBodyFatPercentual".equals(label)){
				        		avaliaNivelPercentualGorduraBio();
				        	}
							
							if("setPhysiqueRating".equals(label)){
								avaliaTaxaFisica();
							}
						} catch (Exception e) {
							e.printStackTrace();
							toastController.makeToast("Ocorreu um erro. "+e.getMessage(), "error");
						}
			        }
			    }
			});
		}

		recuperarDadosBalancaBioButton.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				try {
					// Any failure while reading from the scale is shown to the user as a toast.
					recuperaDadosBalanca();
				} catch (Exception e) {
					e.printStackTrace();
					toastController.makeToast("Erro ao recuperar os dados da balança. "+e.getMessage(), "error");
				}
			}
		});
		
		if(config != null && config.getUseBioimpedanceGoal() != null && config.getUseBioimpedanceGoal()){
			setDecimalField(metaPesoBioTextField, 2, 5);
			setDecimalField(metaPercentualGorduraBioTextField, 2, 5);
			setDecimalField(metaMassaGordaBioTextField, 2, 5);
			setDecimalField(metaMassaMagraBioTextField, 2, 5);
			
			metaPercentualGorduraBioTextField.focusedProperty().addListener(new ChangeListener<Boolean>() {
			    @Override
			    public void changed(ObservableValue<? extends Boolean> arg0,
			            Boolean oldPropertyValue, Boolean newPropertyValue) {
			        if (!newPropertyValue){
						if(metaPercentualGorduraBioTextField.getText() != null && !"".equals(metaPercentualGorduraBioTextField.getText())){
							avaliacao.getBioimpedance().setPercentualFatGoal(Double.valueOf(metaPercentualGorduraBioTextField.getText().replaceAll("\\.+","").replaceAll(",",".")));
							
							// The fat percentage goal drives the fat mass goal and the weight
							// goal, and those text fields are rewritten from the entity. A cleared
							// field only nulls this one goal and leaves the derived goals as they
							// were.
							calculaMetasPorPercentualGorduraBio();
							
							metaMassaGordaBioTextField.setText(avaliacao.getBioimpedance().getFatMassGoal() != null ? decimalFormatter.format(avaliacao.getBioimpedance().getFatMassGoal()) : null);
							metaPesoBioTextField.setText(avaliacao.getBioimpedance().getWeightGoal() != null ? decimalFormatter.format(avaliacao.getBioimpedance().getWeightGoal()) : null);
						}else {
							avaliacao.getBioimpedance().setPercentualFatGoal(null);
						}
			        }
			    }
			});
			metaMassaMagraBioTextField.focusedProperty().addListener(new ChangeListener<Boolean>() {
			    @Override
			    public void changed(ObservableValue<? extends Boolean> arg0,
			            Boolean oldPropertyValue, Boolean newPropertyValue) {
			        if (!newPropertyValue){
						if(metaMassaMagraBioTextField.getText() != null && !"".equals(metaMassaMagraBioTextField.getText())){
							avaliacao.getBioimpedance().setLeanMassGoal(Double.valueOf(metaMassaMagraBioTextField.getText().replaceAll("\\.+","").replaceAll(",",".")));
							
							// The lean mass goal likewise recomputes and rewrites the fat mass
							// goal and the weight goal.
							calculaMetasPorMassaMagraBio();
							
							metaMassaGordaBioTextField.setText(avaliacao.getBioimpedance().getFatMassGoal() != null ? decimalFormatter.format(avaliacao.getBioimpedance().getFatMassGoal()) : null);
							metaPesoBioTextField.setText(avaliacao.getBioimpedance().getWeightGoal() != null ? decimalFormatter.format(avaliacao.getBioimpedance().getWeightGoal()) : null);
						}else {
							avaliacao.getBioimpedance().setLeanMassGoal(null);
						}
			        }
			    }
			});
			metaMassaGordaBioTextField.focusedProperty().addListener(new ChangeListener<Boolean>() {
			    @Override
			    public void changed(ObservableValue<? extends Boolean> arg0,
			            Boolean oldPropertyValue, Boolean newPropertyValue) {
			        if (!newPropertyValue){
						if(metaMassaGordaBioTextField.getText() != null && !"".equals(metaMassaGordaBioTextField.getText())){
							avaliacao.getBioimpedance().setFatMassGoal(Double.valueOf(metaMassaGordaBioTextField.getText().replaceAll("\\.+","").replaceAll(",",".")));
							
							// The fat mass goal recomputes the fat percentage goal and the weight
							// goal.
							calculaMetasPorMassaGordaBio();
							
							metaPercentualGorduraBioTextField.setText(avaliacao.getBioimpedance().getPercentualFatGoal() != null ? decimalFormatter.format(avaliacao.getBioimpedance().getPercentualFatGoal()) : null);
							metaPesoBioTextField.setText(avaliacao.getBioimpedance().getWeightGoal() != null ? decimalFormatter.format(avaliacao.getBioimpedance().getWeightGoal()) : null);
						}else {
							avaliacao.getBioimpedance().setFatMassGoal(null);
						}
			        }
			    }
			});
			metaPesoBioTextField.focusedProperty().addListener(new ChangeListener<Boolean>() {
			    @Override
			    public void changed(ObservableValue<? extends Boolean> arg0,
			            Boolean oldPropertyValue, Boolean newPropertyValue) {
			        if (!newPropertyValue){
						if(metaPesoBioTextField.getText() != null && !"".equals(metaPesoBioTextField.getText())){
							// The weight goal is stored on its own and triggers no recalculation.
							avaliacao.getBioimpedance().setWeightGoal(Double.valueOf(metaPesoBioTextField.getText().replaceAll("\\.+","").replaceAll(",",".")));
						}else {
							avaliacao.getBioimpedance().setWeightGoal(null);
						}
			        }
			    }
			});
		}else{
			// When goals are turned off, the goals section is removed from the layout entirely,
			// and none of its fields get listeners.
			bioimpedanciaVBox.getChildren().remove(metasBioVBox);
		}
	}
}
