package com.calnotia.desktop.controller.uc004;
import com.jfoenix.controls.JFXComboBox;
import com.jfoenix.controls.JFXDatePicker;
import com.jfoenix.controls.JFXTabPane;
import com.jfoenix.controls.JFXTextArea;
import com.jfoenix.controls.JFXTextField;
import com.calnotia.desktop.model.enumeration.AthleteLevel;
import com.calnotia.desktop.model.enumeration.MainGoal;
import com.calnotia.desktop.model.utils.BasePesquisa;
import com.calnotia.desktop.model.utils.SelectItem;
import com.calnotia.desktop.persistence.BodyStateEntity;

import io.datafx.controller.FXMLController;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.geometry.Bounds;
import javafx.geometry.VPos;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.control.TextFormatter;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;

/*
 * Classe = Controller usada para cadastrar cabeçalho da anamnese, questionário de saúde, etc.
 */
@FXMLController(
		value = "/com/calnotia/desktop/resources/fxml/cadastroAvaliacaoFisica.fxml",
		title = "Pesquisa de Avaliações Físicas | Cadastro de avaliação física",
		iconPath = "/com/calnotia/desktop/resources/img/ic_launcher48.png")
public class CadastroAvaliacaoFisicaController extends AvaliacaoFisicaController 
{	
	// Campos do formulário
	@FXML private JFXTextField nomeAtletaTextField;
	@FXML private JFXTextField numeroAvaliacaoTextField;
	@FXML private JFXTextField idadeTextField;
	@FXML private JFXComboBox<SelectItem> avaliadorComboBox;

	@FXML private JFXDatePicker dataAvaliacaoDatePicker;
	@FXML private JFXDatePicker dataValidadeDatePicker;
	
    @FXML private JFXTabPane stepsTabPane;
    
    //Aba Anamnese
    @FXML private Tab anamneseTab;	    
    @FXML private VBox ananmeseVBox;
    @FXML private VBox perguntasAnanmeseVBox;
    @FXML private GridPane perguntasAnanmeseGrid;
    @FXML private JFXTextField objetivosAtividadeFisicaTextField;
    @FXML private JFXComboBox<SelectItem> objetivosAutomatizacaoComboBox;
    @FXML private JFXComboBox<SelectItem> nivelTreinamentoComboBox;
    @FXML private JFXComboBox<SelectItem> diasParaTreinarComboBox;
    @FXML private JFXComboBox<SelectItem> tempoParaTreinarComboBox;
    @FXML private JFXTextField praticaAtividadeTextField;
    @FXML private JFXTextField usaMedicamentoTextField;
    @FXML private JFXTextField doencasFamiliaTextField;
    @FXML private JFXTextArea observacoesAnamneseTextArea;
    
    @FXML private VBox perguntasParQVBox;
    @FXML private JFXComboBox<SelectItem> chestPainInActiveComboBox;
    @FXML private JFXComboBox<SelectItem> chestPainInMonthComboBox;
    @FXML private JFXComboBox<SelectItem> problemAgravateInActiveComboBox;
    @FXML private JFXComboBox<SelectItem> doUsePressMedicalComboBox;
    @FXML private JFXComboBox<SelectItem> haveImpeditionsToActive;
    @FXML private JFXComboBox<SelectItem> heartProblemComboBox;
    @FXML private JFXComboBox<SelectItem> faintComboBox;
    
    // Exibe o tooltip do campo ao receber foco
	private void setFocusedToolTip(JFXTextField n) {
        // Shows the field's tooltip at the bottom-right corner of its screen bounds while it has
        // focus, and hides it on blur. The field must already have a tooltip and be showing on
        // screen, or getTooltip or localToScreen may return null.
        n.focusedProperty().addListener(new ChangeListener<Boolean>() {

            @Override
            public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean newPropertyValue) {
            	if (newPropertyValue) {
            		Bounds boundsInScreen = n.localToScreen(n.getBoundsInLocal());
                    n.getTooltip().show(n, boundsInScreen.getMaxX(), boundsInScreen.getMaxY());
                } else {
                	n.getTooltip().hide();
                }
            }
        });
    }
	
	// Exibe o tooltip do campo ao receber foco (label)
	private void setFocusedToolTip(Label n) {
        n.focusedProperty().addListener(new ChangeListener<Boolean>() {

            @Override
            public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean newPropertyValue) {
            	if (newPropertyValue) {
            		Bounds boundsInScreen = n.localToScreen(n.getBoundsInLocal());
                    n.getTooltip().show(n, boundsInScreen.getMaxX(), boundsInScreen.getMaxY());
                } else {
                	n.getTooltip().hide();
                }
            }
        });
    }

	private void setFocusedToolTip(JFXComboBox n) {
        n.focusedProperty().addListener(new ChangeListener<Boolean>() {

            @Override
            public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean newPropertyValue) {
            	if (newPropertyValue) {
            		Bounds boundsInScreen = n.localToScreen(n.getBoundsInLocal());
                    n.getTooltip().show(n, boundsInScreen.getMaxX(), boundsInScreen.getMaxY());
                } else {
                	n.getTooltip().hide();
                }
            }
        });
    }

	private void setFocusedToolTip(JFXTextArea n) {
        n.focusedProperty().addListener(new ChangeListener<Boolean>() {

            @Override
            public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean newPropertyValue) {
            	if (newPropertyValue) {
            		Bounds boundsInScreen = n.localToScreen(n.getBoundsInLocal());
                    n.getTooltip().show(n, boundsInScreen.getMaxX(), boundsInScreen.getMaxY());
                } else {
                	n.getTooltip().hide();
                }
            }
        });
    }

	public void setNumAvaliacao(Long idAthlete) throws Exception {
		// recupera todas as avaliações do atleta
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("ID_ATLETA", idAthlete);
		List<BodyStateEntity> lista = (List<BodyStateEntity>) BasePesquisa.pesquisaArgFixos(BodyStateEntity.class, "findAllByAthlete", args);
		
		// Se o atleta possui avaliações, define número da avaliação atual
		if ((lista != null) && (!lista.isEmpty())) {
			// The new number is the count of the athlete's existing evaluations plus one. For
			// example, three saved evaluations give number 4. An empty or null list gives 1.
			avaliacao.setEvaluationNumber(new Long(lista.size()+1)); // + 1 = atual
		} else {
			// Se o atleta não possui avaliações, primeira avaliação (1)
			avaliacao.setEvaluationNumber(1L);
		}
	}
	
	// Monta cabeçalho contendo dados básicos do atleta
	private void preencheCabecalho() {
		if (avaliacao.getAthlete() != null) 
			nomeAtletaTextField.setText(avaliacao.getAthlete().getName());
		
		if (avaliacao.getEvaluationNumber() != null)
			numeroAvaliacaoTextField.setText(avaliacao.getEvaluationNumber().toString());
		
		idadeTextField.setText(idade);
		
		// Items are appended without clearing, so each call adds the evaluator list again.
		avaliadorComboBox.getItems().addAll(selectPersonalTrain);
		
		// Preselection relies on SelectItem equality with a new SelectItem built from idPersonal.
		if (idPersonal != null) avaliadorComboBox.getSelectionModel().select(new SelectItem(idPersonal));
		
		avaliadorComboBox.valueProperty().addListener(new ChangeListener<SelectItem>() {
		      @Override public void changed(ObservableValue ov, SelectItem oldValue, SelectItem newValue) {
		    	  // The selected evaluator is kept in idPersonal, and a cleared selection sets it
		    	  // back to null.
		    	  idPersonal = newValue != null && newValue.getValue() != null ? (Long)newValue.getValue() : null;
		      }    
		 });

		// Dates are turned into LocalDate by formatting them as yyyy-MM-dd and parsing that text.
		// The day shown is the one in the default time zone of SimpleDateFormat.
		SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
		// Data da avaliação da anamnese
		if (avaliacao.getDateEvaluation() != null)
			dataAvaliacaoDatePicker.setValue(LocalDate.parse(dateFormatter.format(avaliacao.getDateEvaluation())));
		
		// Validade da anamnese
		if (avaliacao.getValidate() != null)
			dataValidadeDatePicker.setValue(LocalDate.parse(dateFormatter.format(avaliacao.getValidate())));
	}

	// Monta aba que contem os dados da anamnese (exceto dados do cabeçalho)
	private void montaAbaAnamnese() throws IOException
	{
		// The tab is added and the grid and VBox children and row constraints are cleared before
		// rebuilding, so the layout starts from a known empty state. Each call still registers new
		// listeners on the same controls.
		stepsTabPane.getTabs().add(anamneseTab);
		
		// Organização dos campos
		ananmeseVBox.getChildren().clear();
		ananmeseVBox.getChildren().add(perguntasAnanmeseVBox);
		perguntasAnanmeseGrid.getChildren().clear();
		perguntasAnanmeseGrid.getRowConstraints().clear();
		
		// Objetivo
		if (Boolean.TRUE.equals(usaObjetivoAutomatizacao)) {
			perguntasAnanmeseGrid.add(objetivosAutomatizacaoComboBox, 0, 0);
			objetivosAutomatizacaoComboBox.getItems().addAll(objetivosAutomatizacao);
			objetivosAutomatizacaoComboBox.valueProperty().addListener(new ChangeListener<SelectItem>() {
			      @Override public void changed(ObservableValue ov, SelectItem oldValue, SelectItem newValue) {	
			    	  // A cleared selection stores a null main goal.
			    	  avaliacao.getAnamnesis().setMainGoal(newValue != null && newValue.getValue() != null ? (MainGoal)newValue.getValue() : null);
			      }    
			});
		} else {
			perguntasAnanmeseGrid.add(objetivosAtividadeFisicaTextField, 0, 0);
			objetivosAtividadeFisicaTextField.focusedProperty().addListener(new ChangeListener<Boolean>() {

	            @Override
	            public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean newPropertyValue) {
	            	// The typed goal is copied into the anamnesis only when the field loses focus,
	            	// so text still being edited is not yet stored.
	            	if (!newPropertyValue) {
	            		avaliacao.getAnamnesis().setGoal(objetivosAtividadeFisicaTextField.getText());
	            	}
	            }
	        });
		}
		
		// Classificação automática do atleta (usada para automatização de treinos)
		int coluna = 1;
		int linha = 0;
		if (Boolean.TRUE.equals(usaNivelAutomatizacao)) {
			perguntasAnanmeseGrid.add(nivelTreinamentoComboBox, 1, 0);
			nivelTreinamentoComboBox.getItems().addAll(nivelAutomatizacao);
			nivelTreinamentoComboBox.valueProperty().addListener(new ChangeListener<SelectItem>() {
			      @Override public void changed(ObservableValue ov, SelectItem oldValue, SelectItem newValue) {
			    	  // A cleared selection stores a null athlete level.
			    	  avaliacao.getAnamnesis().setLevel(newValue != null && newValue.getValue() != null ? (AthleteLevel)newValue.getValue() : null);
			      }
			});
			
			perguntasAnanmeseGrid.add(diasParaTreinarComboBox, 0, 1);
			diasParaTreinarComboBox.getItems().addAll(diasParaTreinar);
			diasParaTreinarComboBox.valueProperty().addListener(new ChangeListener<SelectItem>() {
			      @Override public void changed(ObservableValue ov, SelectItem oldValue, SelectItem newValue) {
			    	  // The time choice is cleared on every change of training days, because the
			    	  // list of valid time options depends on the day count and an earlier choice
			    	  // may no longer be offered.
			    	  tempoParaTreinarComboBox.setValue(null);
			    	  if (newValue != null && newValue.getValue() != null) {
			    		  avaliacao.getAnamnesis().setDaysTrainByWeek(((Number)newValue.getValue()).longValue());
			    		  // regra para não possibilitar seleção da primeira opção de tempo para treinamentos com 2 dias
				    	  if (((Number)diasParaTreinarComboBox.getValue().getValue()).intValue() == 2) {
				    		  // When two training days are chosen, the first option of
				    		  // tempoParaTreinar is taken out of the combo; for any other day
				    		  // count it is put back at index 0. Both branches check contains
				    		  // first, so repeated selections never duplicate or fail to find the
				    		  // item.
				    		  if (tempoParaTreinarComboBox.getItems().contains(tempoParaTreinar.get(0)))
				    			  tempoParaTreinarComboBox.getItems().remove(tempoParaTreinar.get(0));
				    	  } else {
				    		  if (!tempoParaTreinarComboBox.getItems().contains(tempoParaTreinar.get(0)))
				    			  tempoParaTreinarComboBox.getItems().add(0, tempoParaTreinar.get(0));
				    	  }
			    	  } else {
			    		  // A cleared day count stores null for the days trained per week.
			    		  avaliacao.getAnamnesis().setDaysTrainByWeek(null);
			    	  }
			      }   
			});
			
			perguntasAnanmeseGrid.add(tempoParaTreinarComboBox, 1, 1);
			tempoParaTreinarComboBox.getItems().addAll(tempoParaTreinar);
			tempoParaTreinarComboBox.valueProperty().addListener(new ChangeListener<SelectItem>() {
			      @Override public void changed(ObservableValue ov, SelectItem oldValue, SelectItem newValue) {
			    	  // A cleared time choice stores a null training time.
			    	  avaliacao.getAnamnesis().setTimeToTrain(newValue != null && newValue.getValue() != null ? (String)newValue.getValue() : null);
			      }
			});
			
			// With the level, days and time combos placed, cells (0,0) to (1,1) are taken, so the
			// optional fields start at column 0 of row 2. Without them only (0,0) is taken and
			// they start at (1,0).
			coluna = 0;
			linha = 2;
		} 
		
		// A null config means the field is shown, so without a configuration every optional field
		// is included.
		if (config == null || Boolean.TRUE.equals(config.getUsePratice())) {
			perguntasAnanmeseGrid.add(praticaAtividadeTextField, coluna, linha);
			praticaAtividadeTextField.focusedProperty().addListener(new ChangeListener<Boolean>() {
	            @Override
	            public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean newPropertyValue) {
	            	if (!newPropertyValue) {
	            		avaliacao.getAnamnesis().setIsActive(praticaAtividadeTextField.getText());
	            	}
	            }
	        });
			// The column wraps after 1: each optional field moves one cell to the right, and after
			// the second column the next field goes to the start of the following row.
			if (++coluna == 2) {
				coluna = 0;
				linha = linha + 1;
			}
		}
		
		if (config == null || Boolean.TRUE.equals(config.getUseMedical())) {
			perguntasAnanmeseGrid.add(usaMedicamentoTextField, coluna, linha);
			usaMedicamentoTextField.focusedProperty().addListener(new ChangeListener<Boolean>() {
	            @Override
	            public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean newPropertyValue) {
	            	if (!newPropertyValue) {
	            		avaliacao.getAnamnesis().setDrogsDescrition(usaMedicamentoTextField.getText());
	            	}
	            }
	        });
			if (++coluna == 2) {
				coluna = 0;
				linha = linha + 1;
			}
		}
		
		if (config == null || Boolean.TRUE.equals(config.getUseFamiliarAid())) {
			perguntasAnanmeseGrid.add(doencasFamiliaTextField, coluna, linha);
			doencasFamiliaTextField.focusedProperty().addListener(new ChangeListener<Boolean>() {
	            @Override
	            public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean newPropertyValue) {
	            	if (!newPropertyValue) {
	            		avaliacao.getAnamnesis().setFamiliarAidDescrition(doencasFamiliaTextField.getText());
	            	}
	            }
	        });
		}
		
		// One row constraint is added per two fields, since the grid is filled two columns per
		// row. With an odd count the last row gets no constraint: for example, 5 fields give 5 / 2
		// = 2 constraints across 3 rows.
		int camposAdicionados = perguntasAnanmeseGrid.getChildren().size();
		for (int i = 0; i < (camposAdicionados / 2); i++) {
			perguntasAnanmeseGrid.getRowConstraints().add(createRowConstraints(VPos.BOTTOM, 65.0));
		}
		
		observacoesAnamneseTextArea.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean newPropertyValue) {
            	if (!newPropertyValue) {
            		avaliacao.getAnamnesis().setObs(observacoesAnamneseTextArea.getText());
            	}
            }
        });
		// Any edit that would make the text longer than 4999 characters is rejected, and the text
		// stays as it was before that edit.
		observacoesAnamneseTextArea.setTextFormatter(new TextFormatter<>(change -> 
		    change.getControlNewText().length() <= 4999 ? change : null));
				
		if (config == null || Boolean.TRUE.equals(config.getUseParQ())) {
			// Questionário PAR Q (Physical Activity Readiness Questionnaire) - O que é PAR-Q - Prontidão para atividade física
			ananmeseVBox.getChildren().add(perguntasParQVBox);
			heartProblemComboBox.getItems().addAll(selectSimNao);
			// Each PAR-Q answer starts as "no" on screen and is also written as false into the
			// anamnesis. That way the stored value matches the combo even if the user never
			// touches it. The selection relies on SelectItem equality with a new
			// SelectItem(false).
			heartProblemComboBox.getSelectionModel().select(new SelectItem(false));
			avaliacao.getAnamnesis().setHeartProblem(false);
			heartProblemComboBox.valueProperty().addListener(new ChangeListener<SelectItem>() {
			      @Override public void changed(ObservableValue ov, SelectItem oldValue, SelectItem newValue) {		    	  
			    	  // Clearing a PAR-Q combo stores null, not false, so a saved answer can be
			    	  // null.
			    	  avaliacao.getAnamnesis().setHeartProblem(newValue != null && newValue.getValue() != null ? (Boolean)newValue.getValue() : null);
			      }    
			});

			chestPainInActiveComboBox.getItems().addAll(selectSimNao);
			chestPainInActiveComboBox.getSelectionModel().select(new SelectItem(false));
			avaliacao.getAnamnesis().setChestPainInActive(false);
			chestPainInActiveComboBox.valueProperty().addListener(new ChangeListener<SelectItem>() {
			      @Override public void changed(ObservableValue ov, SelectItem oldValue, SelectItem newValue) {		    	  
			    	  avaliacao.getAnamnesis().setChestPainInActive(newValue != null && newValue.getValue() != null ? (Boolean)newValue.getValue() : null);
			      }    
			});
			
			chestPainInMonthComboBox.getItems().addAll(selectSimNao);
			chestPainInMonthComboBox.getSelectionModel().select(new SelectItem(false));
			avaliacao.getAnamnesis().setChestPainInMoth(false);
			chestPainInMonthComboBox.valueProperty().addListener(new ChangeListener<SelectItem>() {
			      @Override public void changed(ObservableValue ov, SelectItem oldValue, SelectItem newValue) {		    	  
			    	  avaliacao.getAnamnesis().setChestPainInMoth(newValue != null && newValue.getValue() != null ? (Boolean)newValue.getValue() : null);
			      }    
			});
			
			faintComboBox.getItems().addAll(selectSimNao);
			faintComboBox.getSelectionModel().select(new SelectItem(false));
			avaliacao.getAnamnesis().setFaint(false);
			faintComboBox.valueProperty().addListener(new ChangeListener<SelectItem>() {
			      @Override public void changed(ObservableValue ov, SelectItem oldValue, SelectItem newValue) {		    	  
			    	  avaliacao.getAnamnesis().setFaint(newValue != null && newValue.getValue() != null ? (Boolean)newValue.getValue() : null);
			      }    
			});

			problemAgravateInActiveComboBox.getItems().addAll(selectSimNao);
			problemAgravateInActiveComboBox.getSelectionModel().select(new SelectItem(false));
			avaliacao.getAnamnesis().setProblemAgravateInActive(false);
			problemAgravateInActiveComboBox.valueProperty().addListener(new ChangeListener<SelectItem>() {
			      @Override public void changed(ObservableValue ov, SelectItem oldValue, SelectItem newValue) {		    	  
			    	  avaliacao.getAnamnesis().setProblemAgravateInActive(newValue != null && newValue.getValue() != null ? (Boolean)newValue.getValue() : null);
			      }    
			});

			doUsePressMedicalComboBox.getItems().addAll(selectSimNao);
			doUsePressMedicalComboBox.getSelectionModel().select(new SelectItem(false));
			avaliacao.getAnamnesis().setDoUsePressMedical(false);
			doUsePressMedicalComboBox.valueProperty().addListener(new ChangeListener<SelectItem>() {
			      @Override public void changed(ObservableValue ov, SelectItem oldValue, SelectItem newValue) {
			    	  avaliacao.getAnamnesis().setDoUsePressMedical(newValue != null && newValue.getValue() != null ? (Boolean)newValue.getValue() : null);
			      }    
			});

			haveImpeditionsToActive.getItems().addAll(selectSimNao);
			haveImpeditionsToActive.getSelectionModel().select(new SelectItem(false));
			avaliacao.getAnamnesis().setHaveImpeditionsToActive(false);
			haveImpeditionsToActive.valueProperty().addListener(new ChangeListener<SelectItem>() {
			      @Override public void changed(ObservableValue ov, SelectItem oldValue, SelectItem newValue) {		  
			    	  avaliacao.getAnamnesis().setHaveImpeditionsToActive(newValue != null && newValue.getValue() != null ? (Boolean)newValue.getValue() : null);
			      }    
			});
		}
		
		// The question groups are built only when the configuration has at least one group.
		if (config != null && config.getQuestionsGroup() != null && !config.getQuestionsGroup().isEmpty())
			montaQuestionsGroup();
	}
}
