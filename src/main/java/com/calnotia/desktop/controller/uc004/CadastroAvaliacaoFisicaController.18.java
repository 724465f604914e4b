package com.calnotia.desktop.controller.uc004;

import com.jfoenix.controls.JFXCheckBox;
import com.jfoenix.controls.JFXTextField;
import com.calnotia.desktop.model.utils.ImageUtils;
import com.calnotia.desktop.persistence.AerobicCicleEntity;
import com.calnotia.desktop.persistence.AnamnesisAnswerEntity;
import com.calnotia.desktop.persistence.AnamnesisEntity;
import com.calnotia.desktop.persistence.AnamnesisGroupAnswerEntity;
import com.calnotia.desktop.persistence.BioimpedanceEntity;
import com.calnotia.desktop.persistence.BioimpedanceFieldValueEntity;
import com.calnotia.desktop.persistence.BodyCompositionEntity;
import com.calnotia.desktop.persistence.BodyStateEntity;
import com.calnotia.desktop.persistence.CardiorespiratoryEntity;
import com.calnotia.desktop.persistence.FileEntity;
import com.calnotia.desktop.persistence.FlexibilityEntity;
import com.calnotia.desktop.persistence.FlexibilityPartEntity;
import com.calnotia.desktop.persistence.PerimeterEntity;
import com.calnotia.desktop.persistence.PosturalEntity;
import com.calnotia.desktop.persistence.StrengthTestEntity;
import com.calnotia.desktop.persistence.StrengthTestEventEntity;

import io.datafx.controller.FXMLController;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Date;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.geometry.HPos;
import javafx.geometry.VPos;
import javafx.scene.Node;
import javafx.scene.image.Image;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.RowConstraints;

/**
 * Screen controller for registering a physical assessment.
 */
@FXMLController(value = "/com/calnotia/desktop/resources/fxml/cadastroAvaliacaoFisica.fxml", 
        title = "Pesquisa de Avaliações Físicas | Cadastro de avaliação física", 
        iconPath = "/com/calnotia/desktop/resources/img/ic_launcher48.png")
public class CadastroAvaliacaoFisicaController extends AvaliacaoFisicaController {

    @FXML
    private JFXTextField somatotipoDobraTricipitalTextField;
    @FXML
    private JFXTextField somatotipoDobraSubescapularTextField;
    @FXML
    private JFXTextField somatotipoDobraSupraTextField;
    @FXML
    private JFXTextField somatotipoDobraPanturrilhaTextField;
	@FXML
	private JFXTextField somatotipoCircunBracoDTextField;
	@FXML
	private JFXTextField somatotipoCircunPanturrilhaDTextField;
     
    @FXML
    private GridPane desviosFrontalGrid;

    @FXML
    private GridPane desviosPosteriorGrid;
    
    @FXML
    private GridPane desviosLateralEsquerdaGrid;

    @FXML
    private GridPane desviosLateralDireitaGrid;
    
    private Image imagemFrontalOriginal = null;
    private Image imagemPosteriorOriginal = null;
    private Image imagemDireitaOriginal = null;
    private Image imagemEsquerdaOriginal = null;
    
    
    /**
     * Stamps every entity in the assessment graph with one shared change date, truncated to whole
     * seconds. It assigns an id only where none exists, so existing ids are never replaced. Each
     * buscaMaiorId call is made per entity, so the nested collections must be walked in a stable
     * order.
     */
    private void defineIdsESetaDataAlteracao() {
		
		// Milliseconds are cleared so the parent and all children carry an identical timestamp at
		// second precision.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.MILLISECOND, 0);
		Date dataAlteracao = calendar.getTime();
		avaliacao.setDataAlteracao(dataAlteracao);
    	if (avaliacao.getId() == null) {
    		avaliacao.setId(buscaMaiorId(BodyStateEntity.class));
    	}
    	if (avaliacao.getAnamnesis() != null) {
    		AnamnesisEntity anamnesis = avaliacao.getAnamnesis();
    		anamnesis.setDataAlteracao(dataAlteracao);
    		if (anamnesis.getId() == null) {
    			anamnesis.setId(buscaMaiorId(AnamnesisEntity.class));
    		}
    		if (anamnesis.getGroupAnswers() != null) {
    			for (AnamnesisGroupAnswerEntity groupAnswer : anamnesis.getGroupAnswers()) {
    				groupAnswer.setDataAlteracao(dataAlteracao);
    				if (groupAnswer.getId() == null) {
    					groupAnswer.setId(buscaMaiorId(AnamnesisGroupAnswerEntity.class));
    				}
		    		if (groupAnswer.getAnswes() != null) {
		    			for (AnamnesisAnswerEntity answer : groupAnswer.getAnswes()) {
		    				answer.setDataAlteracao(dataAlteracao);
		    				if (answer.getId() == null) {
		    					answer.setId(buscaMaiorId(AnamnesisAnswerEntity.class));
		    				}									
		    				if (answer.getFile() != null) {
		    					answer.getFile().setDataAlteracao(dataAlteracao);
			    				if (answer.getFile().getId() == null) {
			    					answer.getFile().setId(buscaMaiorId(FileEntity.class));
			    				}
		    				}
		    			}
		    		}
    			}
    		}
    	}
    	if (avaliacao.getBodyComposition() != null) {
    		BodyCompositionEntity body = avaliacao.getBodyComposition();
    		body.setDataAlteracao(dataAlteracao);
    		if (body.getId() == null) {
    			body.setId(buscaMaiorId(BodyCompositionEntity.class));
    		}
    		if (body.getPerimeters() != null) {
    			for (PerimeterEntity perimeter : body.getPerimeters()) { 
    				perimeter.setDataAlteracao(dataAlteracao);
	    			if (perimeter.getId() == null) {
	    				perimeter.setId(buscaMaiorId(PerimeterEntity.class));
	    			}
    			}
    		}
    	}
    	if (avaliacao.getCardiorespiratory() != null) {
    		CardiorespiratoryEntity cardio = avaliacao.getCardiorespiratory();
    		cardio.setDataAlteracao(dataAlteracao);
    		if (cardio.getId() == null) {
    			cardio.setId(buscaMaiorId(CardiorespiratoryEntity.class));
    		}
    		if (cardio.getAerobicCicles() != null) {
    			for (AerobicCicleEntity cicle : cardio.getAerobicCicles()) {
    				cicle.setDataAlteracao(dataAlteracao);
    				if (cicle.getId() == null) {
    					cicle.setId(buscaMaiorId(AerobicCicleEntity.class));
    				}
    			}
    		}
    	}
    	if (avaliacao.getFlexibility() != null) {
    		FlexibilityEntity flexibility = avaliacao.getFlexibility();
    		flexibility.setDataAlteracao(dataAlteracao);
    		if (flexibility.getId() == null) {
    			flexibility.setId(buscaMaiorId(FlexibilityEntity.class));
    		}
    		if (flexibility.getParts() != null) {
    			for (FlexibilityPartEntity part : flexibility.getParts()) {
    				part.setDataAlteracao(dataAlteracao);
        			if (part.getId() == null) {
        				part.setId(buscaMaiorId(FlexibilityPartEntity.class));
        			}
    			}
    		}
    	}
    	if (avaliacao.getPostural() != null) {
    		PosturalEntity postural = avaliacao.getPostural();
    		postural.setDataAlteracao(dataAlteracao);
			if (postural.getId() == null) {
				postural.setId(buscaMaiorId(PosturalEntity.class));
			}
    	}
    	if (avaliacao.getStrengthTest() != null) {
    		StrengthTestEntity testeForca = avaliacao.getStrengthTest();
    		testeForca.setDataAlteracao(dataAlteracao);
			if (testeForca.getId() == null) {
				testeForca.setId(buscaMaiorId(StrengthTestEntity.class));
			}
    		if (testeForca.getEvents() != null) {
    			for (StrengthTestEventEntity event : testeForca.getEvents()) {
    				event.setDataAlteracao(dataAlteracao);
					if (event.getId() == null) {
						event.setId(buscaMaiorId(StrengthTestEventEntity.class));
					}
    			}
    		}
    	}    	
    	if (avaliacao.getBioimpedance() != null) {
    		BioimpedanceEntity bio = avaliacao.getBioimpedance();
    		bio.setDataAlteracao(dataAlteracao);
			if (bio.getId() == null) {
				bio.setId(buscaMaiorId(BioimpedanceEntity.class));
			}    	    		
			if (bio.getBioFieldValues() != null) {
				// Unlike the other children, bioimpedance field values receive an id here but no
				// change date.
				for (BioimpedanceFieldValueEntity fieldValue : bio.getBioFieldValues()) {
					if (fieldValue.getId() == null) {
						fieldValue.setId(buscaMaiorId(BioimpedanceFieldValueEntity.class));
					}
				}    				
			}
    	}        		
	}

	/**
	 * Shrinks stored photos to fit within 600x600 before saving. It covers anamnesis answers of
	 * type "FOTO" and the four postural views. It reads answer.getQuestion(), so every answer must
	 * have a non-null question.
	 */
	private void compactarImagens() {
		int maxWidth = 600;
		int maxHeight = 600;
		
		if (avaliacao.getAnamnesis() != null) {
    		AnamnesisEntity anamnesis = avaliacao.getAnamnesis();
    		if (anamnesis.getGroupAnswers() != null) {
    			for (AnamnesisGroupAnswerEntity groupAnswer : anamnesis.getGroupAnswers()) {
		    		if (groupAnswer.getAnswes() != null) {
		    			for (AnamnesisAnswerEntity answer : groupAnswer.getAnswes()) {
		    				if ("FOTO".equals(answer.getQuestion().getType()) && answer.getFile() != null && answer.getFile().getFile() != null) {
		    					answer.getFile().setFile(ImageUtils.compactImage(answer.getFile().getFile(), maxWidth, maxHeight));
		    				}
		    			}
		    		}
    			}
    		}
    	}
    	if (avaliacao.getPostural() != null) {
    		PosturalEntity postural = avaliacao.getPostural();
    		if (postural.getBodyFrontalView() != null) {
    			postural.setBodyFrontalView(ImageUtils.compactImage(postural.getBodyFrontalView(), maxWidth, maxHeight));
    		}
    		if (postural.getBodyBackView() != null) {
    			postural.setBodyBackView(ImageUtils.compactImage(postural.getBodyBackView(), maxWidth, maxHeight));
    		}
    		if (postural.getBodyLeftView() != null) {
    			postural.setBodyLeftView(ImageUtils.compactImage(postural.getBodyLeftView(), maxWidth, maxHeight));
    		}
    		if (postural.getBodyRightView() != null) {
    			postural.setBodyRightView(ImageUtils.compactImage(postural.getBodyRightView(), maxWidth, maxHeight));
    		}
    	}
	}
	
	/**
	 * Writes the four postural deviation lists and their images into avaliacao.getPostural(). That
	 * postural entity must be non-null before this is called.
	 */
	private void montaDesviosPosturais() {
		// The stored string has the form "[label:TRUE,label:FALSE..." in grid child order. Readers
		// of the offway fields depend on this label:TRUE/FALSE layout.
		StringBuilder stringBuilder = new StringBuilder("[");
		for (Node node : desviosFrontalGrid.getChildren()) {
			// The cast assumes every child of the grid is a JFXCheckBox. Any other node placed in
			// the grid throws ClassCastException here.
			JFXCheckBox checkBox = (JFXCheckBox)node;
			stringBuilder.append(checkBox.getText());
			stringBuilder.append(":");
			stringBuilder.append(checkBox.isSelected() ? "TRUE" : "FALSE");
			stringBuilder.append(",");
		}
		// Every cell is a JFXCheckBox followed by ",", so the buffer ends in ",". This replace
		// targets the second-to-last character, not that final comma. For "[a:TRUE,b:FALSE," it
		// overwrites the "E" and gives "[a:TRUE,b:FALS],". On an empty grid the buffer is just "["
		// and length()-2 is negative, so this throws.
		stringBuilder.replace(stringBuilder.length()-2, stringBuilder.length()-1, "]");
		avaliacao.getPostural().setOffwayFrontalView(stringBuilder.toString());
		// A null original image clears the stored view, so removing a photo on screen also removes
		// it from the entity.
		if (imagemFrontalOriginal != null) {
			avaliacao.getPostural().setBodyFrontalView(extrairBytesImageFX(imagemFrontalOriginal));
		} else {
			avaliacao.getPostural().setBodyFrontalView(null);
		}
		
		stringBuilder = new StringBuilder("[");
		for (Node node : desviosPosteriorGrid.getChildren()) {
			JFXCheckBox checkBox = (JFXCheckBox)node;
			stringBuilder.append(checkBox.getText());
			stringBuilder.append(":");
			stringBuilder.append(checkBox.isSelected() ? "TRUE" : "FALSE");
			stringBuilder.append(",");
		}
		stringBuilder.replace(stringBuilder.length()-2, stringBuilder.length()-1, "]");
		avaliacao.getPostural().setOffwayBackView(stringBuilder.toString());
		if (imagemPosteriorOriginal != null) {
			avaliacao.getPostural().setBodyBackView(extrairBytesImageFX(imagemPosteriorOriginal));
		} else {
			avaliacao.getPostural().setBodyBackView(null);
		}
		
		stringBuilder = new StringBuilder("[");
		for (Node node : desviosLateralEsquerdaGrid.getChildren()) {
			JFXCheckBox checkBox = (JFXCheckBox)node;
			stringBuilder.append(checkBox.getText());
			stringBuilder.append(":");
			stringBuilder.append(checkBox.isSelected() ? "TRUE" : "FALSE");
			stringBuilder.append(",");
		}
		stringBuilder.replace(stringBuilder.length()-2, stringBuilder.length()-1, "]");
		avaliacao.getPostural().setOffwayLeftView(stringBuilder.toString());
		if (imagemEsquerdaOriginal != null) {
			avaliacao.getPostural().setBodyLeftView(extrairBytesImageFX(imagemEsquerdaOriginal));
		} else {
			avaliacao.getPostural().setBodyLeftView(null);
		}
		
		stringBuilder = new StringBuilder("[");
		for (Node node : desviosLateralDireitaGrid.getChildren()) {
			JFXCheckBox checkBox = (JFXCheckBox)node;
			stringBuilder.append(checkBox.getText());
			stringBuilder.append(":");
			stringBuilder.append(checkBox.isSelected() ? "TRUE" : "FALSE");
			stringBuilder.append(",");
		}
		stringBuilder.replace(stringBuilder.length()-2, stringBuilder.length()-1, "]");
		avaliacao.getPostural().setOffwayRightView(stringBuilder.toString());
		if (imagemDireitaOriginal != null) {
			avaliacao.getPostural().setBodyRightView(extrairBytesImageFX(imagemDireitaOriginal));
		} else {
			avaliacao.getPostural().setBodyRightView(null);
		}
		
		
	}
	
	/**
	 * Fixes the row height by setting the min, max and preferred heights all to the same value, so
	 * SOMETIMES vgrow cannot stretch the row.
	 */
	private RowConstraints createRowConstraints(VPos vPos, Double height) {
		RowConstraints rowConstraints = new RowConstraints();
		rowConstraints.setValignment(vPos);
		rowConstraints.setVgrow(Priority.SOMETIMES);
		rowConstraints.setMinHeight(height);
		rowConstraints.setMaxHeight(height);
		rowConstraints.setPrefHeight(height);
		return rowConstraints;
	}

	/**
	 * Columns start at a preferred width of 100 and may shrink to 10 or grow with the grid.
	 */
	private ColumnConstraints createColumnConstraints(HPos hPos) {
		ColumnConstraints columnConstraints = new ColumnConstraints();
		columnConstraints.setHalignment(hPos);
		columnConstraints.setHgrow(Priority.SOMETIMES);
		columnConstraints.setMinWidth(10.0);
		columnConstraints.setPrefWidth(100.0);
		return columnConstraints;
	}
	
	/**
	 * On focus loss, parses the text and calls the BodyCompositionEntity setter named nomeMetodo,
	 * which must take a single Double. An empty field stores null.
	 */
	private void setFocusedListenerTextFieldDobras(JFXTextField textField, String nomeMetodo) {
		textField.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> arg0, 
				Boolean oldPropertyValue, Boolean newPropertyValue) {
				if(!newPropertyValue){
					Method metodo;
					try {
						// The setter is resolved by name at runtime. A misspelled nomeMetodo shows
						// up only as a NoSuchMethodException toast when focus leaves the field.
						metodo = BodyCompositionEntity.class.getDeclaredMethod(nomeMetodo, new Class[] {Double.class});
						if (textField.getText() != null && !"".equals(textField.getText())) {
							metodo.invoke(CadastroAvaliacaoFisicaController.this.avaliacao.getBodyComposition(),
									Double.valueOf(textField.getText().replaceAll("\\.+", "").replaceAll(",", ".")));
						} else {
							metodo.invoke(CadastroAvaliacaoFisicaController.this.avaliacao.getBodyComposition(), new Object[] {null});
						}
						// Skinfold values entered on this tab are copied into the matching
						// somatotype fields so both tabs show the same number.
						if (nomeMetodo.equals("setSkinfoldTricipital")) {
							somatotipoDobraTricipitalTextField.setText(textField.getText());
						} else if (nomeMetodo.equals("setSkinfoldSubescapular")) {
							somatotipoDobraSubescapularTextField.setText(textField.getText());
						} else if (nomeMetodo.equals("setSkinfoldSupraEspinhal")) {
							somatotipoDobraSupraTextField.setText(textField.getText());
						} else if (nomeMetodo.equals("setSkinfoldCalf")) {
							somatotipoDobraPanturrilhaTextField.setText(textField.getText());
						}						
					} catch (Exception e) {
						e.printStackTrace();
						toastController.makeToast("Ocorreu um erro. " + e.getMessage(), "error");						
					}							
				}
			}
		});
	}
	
	/**
	 * On focus loss, finds the perimeter entry whose name equals nomePerimetro and stores the
	 * parsed value. esquerdo=true writes value2 and false writes value1. If no entry matches,
	 * nothing is stored. Parse errors are not caught here.
	 */
	private void setFocusedListenerTextFieldPerimetros(JFXTextField textField, String nomePerimetro, boolean esquerdo) {
		textField.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> arg0, 
				Boolean oldPropertyValue, Boolean newPropertyValue) {
				if(!newPropertyValue) {	
					for (int i = 0; i < avaliacao.getBodyComposition().getPerimeters().size(); i++) {
						PerimeterEntity perimetro = avaliacao.getBodyComposition().getPerimeters().get(i);
						if (perimetro.getName().equals(nomePerimetro)) {
							if (textField.getText() != null && !"".equals(textField.getText())) {
								if (esquerdo) {
									perimetro.setValue2(Double.valueOf(textField.getText().replaceAll("\\.+", "").replaceAll(",", ".")));	
								} else {
									perimetro.setValue1(Double.valueOf(textField.getText().replaceAll("\\.+", "").replaceAll(",", ".")));
								}
							} else {
								if (esquerdo) {
									perimetro.setValue2(null);	
								} else {
									perimetro.setValue1(null);
								}
							}
							// Only the right-side value of these two perimeters feeds the
							// somatotype fields and perimeterRightArm/RightLeg. It is re-read from
							// the mirrored field using the same format rules.
							if ("perimetro.braco.contraido".equals(nomePerimetro) && ! esquerdo) {
								somatotipoCircunBracoDTextField.setText(textField.getText());
								if (somatotipoCircunBracoDTextField.getText() != null && !"".equals(somatotipoCircunBracoDTextField.getText())) {
									CadastroAvaliacaoFisicaController.this.avaliacao.getBodyComposition().setPerimeterRightArm
									(Double.valueOf(somatotipoCircunBracoDTextField.getText().replaceAll("\\.+", "").replaceAll(",", ".")));
								} else {
									CadastroAvaliacaoFisicaController.this.avaliacao.getBodyComposition().setPerimeterRightArm(null);
								}
							}
							if ("perimetro.panturrilha".equals(nomePerimetro) && ! esquerdo) {
								somatotipoCircunPanturrilhaDTextField.setText(textField.getText());
								if (somatotipoCircunPanturrilhaDTextField.getText() != null && !"".equals(somatotipoCircunPanturrilhaDTextField.getText())) {
									CadastroAvaliacaoFisicaController.this.avaliacao.getBodyComposition().setPerimeterRightLeg
									(Double.valueOf(somatotipoCircunPanturrilhaDTextField.getText().replaceAll("\\.+", "").replaceAll(",", ".")));
								} else {
									CadastroAvaliacaoFisicaController.this.avaliacao.getBodyComposition().setPerimeterRightLeg(null);
								}
							}							
							// Stops at the first matching name, so a duplicated perimeter name
							// updates only its first entry.
							break;
						}
					}									
				}
			}
		});
	}
	
	/**
	 * Returns value2 when esquerdo is true and value1 otherwise. It returns null when no perimeter
	 * has that name or when the value is unset.
	 */
	private Double getPerimeterValue(String nomePerimetro, boolean esquerdo) {
		for (PerimeterEntity perimetro : avaliacao.getBodyComposition().getPerimeters()) {
			if (perimetro.getName().equals(nomePerimetro)) {
				if (esquerdo) {
					return perimetro.getValue2();
				} else {
					return perimetro.getValue1();
				}
			}
		}
		return null;
	}
	
	/**
	 * Seta listener para textfields de ciclos, podendo ser de dois tipos: com 1 e com 2 valores.
	 */
	private void setFocusedListenerTextFieldCicles(JFXTextField textField, AerobicCicleEntity cicle, String nomeMetodo) {
		textField.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> arg0, 
				Boolean oldPropertyValue, Boolean newPropertyValue) {
				if(!newPropertyValue){	
					Method metodo;
					try {
						metodo = AerobicCicleEntity.class.getDeclaredMethod(nomeMetodo, new Class[] {Double.class});
						if (textField.getText() != null && !"".equals(textField.getText())) {
							// Blood pressure is typed as "systolic/diastolic" and stored as one
							// Double with the slash turned into a dot. For example, "120/80"
							// becomes 120.8. Unlike the other fields, no thousands dots are
							// stripped here.
							if ("setBloodPressure".equals(nomeMetodo)) {
								metodo.invoke(cicle, 
										Double.valueOf(textField.getText().replaceAll("/", ".")));
							} else {
								metodo.invoke(cicle, 
										Double.valueOf(textField.getText().replaceAll("\\.+", "").replaceAll(",", ".")));
							}
						} else {
							metodo.invoke(cicle, new Object[] {null});
						}								
					} catch (Exception e) {
						e.printStackTrace();
						toastController.makeToast("Ocorreu um erro. " + e.getMessage(), "error");						
					}
				}
			}
		});
	}	
}
