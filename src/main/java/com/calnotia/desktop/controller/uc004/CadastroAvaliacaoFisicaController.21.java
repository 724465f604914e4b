package com.calnotia.desktop.controller.uc004;
import com.jfoenix.controls.JFXCheckBox;
import com.jfoenix.controls.JFXComboBox;
import com.jfoenix.controls.JFXDialogLayout;
import com.calnotia.desktop.model.utils.BaseConstant;
import com.calnotia.desktop.model.utils.ResourceBundleUtils;
import com.calnotia.desktop.model.utils.SelectItem;

import io.datafx.controller.FXMLController;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

import org.apache.commons.io.FileUtils;

@FXMLController(value = "/com/calnotia/desktop/resources/fxml/cadastroAvaliacaoFisica.fxml", title = "Pesquisa de Avaliações Físicas | Cadastro de avaliação física", iconPath = "/com/calnotia/desktop/resources/img/ic_launcher48.png")
public class CadastroAvaliacaoFisicaController extends AvaliacaoFisicaController {
	
	private Map<String, Boolean> impressao;
	private String periodoImpressao;
	private Boolean posturalImpressao;
	private HBox itensComparativo;
	private Map<String, Boolean> selectedBodyMeasures;

	private void conteudoConfigImpressao(JFXDialogLayout messageContent) {
		final VBox conteudoGeral = new VBox();
		conteudoGeral.setAlignment(Pos.CENTER);
		messageContent.setBody(conteudoGeral);
		
		final HBox hBoxChecks = new HBox();
		hBoxChecks.setPadding(new Insets(15, 0, 15, 15));
		hBoxChecks.setAlignment(Pos.CENTER_LEFT);
		
		Iterator<String> iterator = impressao.keySet().iterator();
		
		while(iterator.hasNext()) {
			String rb = iterator.next();
			Boolean b = impressao.get(rb);
			JFXCheckBox check = new JFXCheckBox(ResourceBundleUtils.getInstance().recuperaChave(rb));
			check.setSelected(b);
			// The resource key is kept on the control so the shared handler can find the impressao
			// entry to update. The visible text is the translated label and cannot be used for
			// that lookup.
			check.setAccessibleRoleDescription(rb);
			check.setPadding(new Insets(15, 0, 15, 15));
			check.setOnAction(
					new EventHandler<ActionEvent>() {
						@Override
						public void handle(ActionEvent event) {
							JFXCheckBox value = (JFXCheckBox) event.getSource();
							impressao.put(value.getAccessibleRoleDescription(), value.isSelected());
						}
					});	
			hBoxChecks.getChildren().add(check);
		}
		
		conteudoGeral.getChildren().add(hBoxChecks);

		final HBox hBoxConfig = new HBox();
		hBoxConfig.setPadding(new Insets(15, 15, 15, 15));
		hBoxChecks.setAlignment(Pos.CENTER_LEFT);
		
		JFXCheckBox checkPostural = new JFXCheckBox("Comparativo da Avaliação Postural");
		checkPostural.setSelected(true);
		checkPostural.setPadding(new Insets(-5, 15, 15, 15));
		checkPostural.setOnAction(
				new EventHandler<ActionEvent>() {
					@Override
					public void handle(ActionEvent event) {
						JFXCheckBox value = (JFXCheckBox) event.getSource();
						posturalImpressao = value.isSelected();						
					}
				});
		// This is set directly because setSelected does not fire onAction. Without it the field
		// would not match the preselected checkbox.
		posturalImpressao = true;
		checkPostural.setVisible(false);

		JFXComboBox<SelectItem> modelosComboBox = new JFXComboBox<>();
		modelosComboBox.setPromptText("Comparativo");
		modelosComboBox.setLabelFloat(true);
		modelosComboBox.setMinWidth(300);
		modelosComboBox.setMaxWidth(300);
		modelosComboBox.getItems().add(
				new SelectItem("0", "Nenhum comparativo"));
		modelosComboBox.getItems().add(
				new SelectItem("2", "2 meses"));
		modelosComboBox.getItems().add(
				new SelectItem("3", "3 meses"));
		modelosComboBox.getItems().add(
				new SelectItem("4", "4 meses"));
		modelosComboBox.getItems().add(
				new SelectItem("5", "5 meses"));
		modelosComboBox.getItems().add(
				new SelectItem("6", "6 meses"));
		modelosComboBox.getItems().add(
				new SelectItem("12", "12 meses"));
		modelosComboBox.getItems().add(
				new SelectItem("24", "24 meses"));
		modelosComboBox.getItems().add(
				new SelectItem("36", "36 meses"));
		modelosComboBox.getSelectionModel().select(0);
		modelosComboBox.setOnAction(
				new EventHandler<ActionEvent>() {
					@Override
					public void handle(ActionEvent event) {
				        final JFXComboBox<SelectItem> value = (JFXComboBox) event.getSource();
				        // If nothing has ever been picked here, periodoImpressao keeps whatever
				        // value it had before this dialog opened.
				        periodoImpressao = (String) value.getSelectionModel().getSelectedItem().getValue();
				        
				        // Index 0 is "Nenhum comparativo". Any later entry shows the measure
				        // checkboxes and the postural option.
				        if(value.getSelectionModel().getSelectedIndex() > 0) {
				        	if (!conteudoGeral.getChildren().contains(itensComparativo)) {
				        		// The contains check stops the same node being added twice when
				        		// the user moves between two comparison periods.
				        		conteudoGeral.getChildren().add(itensComparativo);
				        	}
				        	checkPostural.setVisible(true);
				        } else {
				        	// Removing the panel is a no-op if it is not attached, so choosing
				        	// index 0 repeatedly is harmless.
				        	conteudoGeral.getChildren().remove(itensComparativo);
				        	checkPostural.setVisible(false);
				        }
					}
				});

		hBoxConfig.getChildren().add(modelosComboBox);
		hBoxConfig.getChildren().add(checkPostural);
		
		// The panel is created after the combo handler that references it. This works because the
		// handler reads the field only when it fires.
		itensComparativo = new HBox();
		itensComparativo.setAlignment(Pos.CENTER_LEFT);
		selectedBodyMeasures = new LinkedHashMap<>();

		// checkboxes are laid out in columns of 9
		int j = 0;
		VBox vBox = new VBox();
		vBox.setPadding(new Insets(0, 15, 15, 15));
		vBox.setAlignment(Pos.CENTER_LEFT);

		for (String item : BaseConstant.COMPARATIVES_ITEMS) {
			if (j != 0 && j % 9 == 0) {
				itensComparativo.getChildren().add(vBox);
				vBox = new VBox();
				vBox.setPadding(new Insets(0, 15, 15, 15));
				vBox.setAlignment(Pos.TOP_LEFT);
			}

			JFXCheckBox check = new JFXCheckBox(item);
			check.setSelected(true);
			check.setPadding(new Insets(0, 15, 15, 15));
			check.setOnAction(
					new EventHandler<ActionEvent>() {
						@Override
						public void handle(ActionEvent event) {
							JFXCheckBox value = (JFXCheckBox) event.getSource();
							// The key is the checkbox text, which for this loop equals the
							// constant item that the map was seeded with.
							selectedBodyMeasures.put(value.getText(), value.isSelected());
						}
					});
			vBox.getChildren().add(check);
			// Every item starts out selected so the map matches the checkboxes before any click.
			selectedBodyMeasures.put(item, true);
			j += 1;
		}
		
		for (String item : BaseConstant.LISTA_PERIMETROS_PADRAO) {
			String nome = ResourceBundleUtils.getInstance().recuperaChave(item);

			if (j != 0 && j % 9 == 0) {
				itensComparativo.getChildren().add(vBox);
				vBox = new VBox();
				vBox.setPadding(new Insets(0, 15, 15, 15));
				vBox.setAlignment(Pos.TOP_LEFT);
			}

			JFXCheckBox check = new JFXCheckBox(nome);
			check.setSelected(true);
			check.setPadding(new Insets(0, 15, 15, 15));
			check.setOnAction(
					new EventHandler<ActionEvent>() {
						@Override
						public void handle(ActionEvent event) {
							JFXCheckBox value = (JFXCheckBox) event.getSource();
							// The map is keyed by the raw resource key captured in item and not by
							// the translated label. The comparatives loop uses the label text as
							// the key instead.
							selectedBodyMeasures.put(item, value.isSelected());
						}
					});
			vBox.getChildren().add(check);
			selectedBodyMeasures.put(item, true);
			j += 1;
		}
		
		// The final column is always added, even if it holds fewer than 9 checkboxes.
		itensComparativo.getChildren().add(vBox);
		
		conteudoGeral.getChildren().add(hBoxConfig);
	}
	
	/**
	 * The PDF is written to Downloads/Pro-Treino/Avaliações under the user's home directory. A
	 * missing directory gives a null listing and the plain name is used.
	 */
	private void gravaPdf(byte[] fileContent) throws IOException {
		String dir = System.getProperty("user.home")+"/Downloads/Pro-Treino/Avaliações";
		String nomeArquivo = "Avaliação Nº "+avaliacao.getEvaluationNumber()+" - "+avaliacao.getAthlete().getName();
		int cont = 0;
		
		File pastas = new File(dir);
		File[] listOfFiles = pastas.listFiles();
		 
		if(listOfFiles != null) {
			for (int i = 0; i < listOfFiles.length; i++) {
				// Suffixed copies share the base prefix, so cont counts them too. For example,
				// base.pdf and "base (1).pdf" give cont 2 and the new name "base (2).pdf".
				if (listOfFiles[i].isFile() && listOfFiles[i].getName().startsWith(nomeArquivo) &&  listOfFiles[i].getName().endsWith(".pdf")) {
					cont++;
				}
			}
		}
		
		String adicional = "";
		
		if(cont > 0) {
			adicional = " ("+ cont +")";
		}
		
		nomeArquivo += adicional+".pdf";
		
		File file = new File(dir+"/"+nomeArquivo);
		FileUtils.writeByteArrayToFile(file, fileContent);
		
		toastController.makeToast("Arquivo gerado com sucesso! Veja na pasta Downloads do seu computador. ", "success");
		
		if(Desktop.isDesktopSupported()){
			// Opening the file runs on a separate thread so the UI thread is not blocked while the
			// system viewer starts. Failures there are only printed.
			new Thread(() -> {
		          try {
						Desktop.getDesktop().open(file);
					} catch (Exception e) {
						e.printStackTrace();
					}
	        }).start();
		}
	}
}
