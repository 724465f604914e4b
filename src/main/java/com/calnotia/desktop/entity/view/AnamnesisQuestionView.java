/*
 * Builds the JavaFX input widget for one anamnesis question and moves answers between that widget
 * and the stored answer entity. The constructor reads the question type once and creates only the
 * controls that type needs, leaving the rest null; setValue, getValue and isFilled then branch on
 * the same type strings, so they depend on the question keeping that type. Photo and video
 * questions keep the chosen file in selectedFile, which the chooser, the remove button, the
 * preview dialog and setValue all share. The preview dialog opens on the StackPane given to
 * setStackPane, so that must be set before a file name is clicked.
 */
package com.calnotia.desktop.entity.view;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXComboBox;
import com.jfoenix.controls.JFXDatePicker;
import com.jfoenix.controls.JFXDialog;
import com.jfoenix.controls.JFXDialogLayout;
import com.jfoenix.controls.JFXTextArea;
import com.jfoenix.controls.JFXTextField;
import com.calnotia.desktop.model.utils.SelectItem;
import com.calnotia.desktop.persistence.AnamnesisAnswerEntity;
import com.calnotia.desktop.persistence.AnamnesisQuestionEntity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.embed.swing.SwingFXUtils;
import javafx.geometry.Pos;
import javafx.geometry.Rectangle2D;
import javafx.scene.control.Label;
import javafx.scene.control.TextFormatter;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.media.Media;
import javafx.scene.media.MediaPlayer;
import javafx.scene.media.MediaView;
import javafx.scene.text.Text;
import javafx.stage.FileChooser;
import javafx.stage.Screen;
import javafx.util.Duration;

import javax.imageio.ImageIO;

public class AnamnesisQuestionView {
	/**
	 * Group id and question id joined by an underscore, e.g. group 3 and question 17 give "3_17".
	 */
	private String id;
	private AnamnesisQuestionEntity question;
	private StackPane stackPane;
	private VBox view;
	private JFXTextField textField;
	private JFXComboBox<SelectItem> comboBox;
	private JFXTextArea textArea;
	private JFXDatePicker datePicker;
	private JFXButton selectFileButton;
	private JFXButton removeFileButton;
	private JFXButton fileNameButton;
	/**
	 * Null until a file is chosen or loaded by setValue; removing the file sets it back to null.
	 */
	private File selectedFile;
	/**
	 * Held in a field so the dialog-close handler can pause the video that the last preview
	 * created.
	 */
	private MediaPlayer player;
	/**
	 * Set only for IMAGEM_EXPLICATIVA questions; for every other type it stays null unless
	 * setLineHeight is called.
	 */
	private Double lineHeight; 
	private SimpleDateFormat dateFormatter;

	/**
	 * The first entry has a null value and an empty label, so choosing it counts as no answer in
	 * isFilled and gives null from getValue.
	 */
	private List<SelectItem> selectSimNao;
	
	/**
	 * Only the branch matching the question type runs; a type that matches no branch leaves the
	 * VBox empty.
	 */
	public AnamnesisQuestionView(Long idQuestionGroup, AnamnesisQuestionEntity question, Double larguraMaxima) {
		this.question = question;
		this.id = new StringBuilder(idQuestionGroup.toString()).append("_").append(question.getId().toString()).toString();
		this.dateFormatter = new SimpleDateFormat("yyyy-MM-dd");

		selectSimNao = new ArrayList<>();
		selectSimNao.add(new SelectItem(null, ""));
		selectSimNao.add(new SelectItem(true, "SIM"));
		selectSimNao.add(new SelectItem(false, "NÃO"));
		
		view = new VBox(10);
		view.setAlignment(Pos.CENTER_LEFT);
					
		if ("TEXTO".equals(question.getType())) {
			textField = new JFXTextField();
			// Returning null rejects the whole edit, so a paste that would push the text past 500
			// characters inserts nothing rather than a truncated part.
			textField.setTextFormatter(new TextFormatter<>(change ->
			(change.getControlNewText().length() <= 500 ? change : null)));				
			textField.setPromptText(question.getLabel());
			textField.setLabelFloat(true);
			textField.setMinWidth(larguraMaxima);
			textField.setMaxWidth(larguraMaxima);
			textField.setPrefWidth(larguraMaxima);
			view.getChildren().add(textField);
		}  else if ("SIM_NAO".equals(question.getType())) {
			Label label = new Label(question.getLabel());
			comboBox = new JFXComboBox<>();			
			// The same list object is shared, so the combo box holds the three items built above
			// in their order.
			comboBox.getItems().addAll(selectSimNao);
			comboBox.setMinWidth(100.0);
			comboBox.setMaxWidth(100.0);
			comboBox.setPrefWidth(100.0);
			
			HBox hBox = new HBox(20.0);
			hBox.setAlignment(Pos.BOTTOM_LEFT);
			hBox.getChildren().add(label);			
			hBox.getChildren().add(comboBox);
			view.getChildren().add(hBox);
			
		}  else if ("AREA_TEXTO".equals(question.getType())) {
			textArea = new JFXTextArea();
			textArea.setTextFormatter(new TextFormatter<>(change ->
			(change.getControlNewText().length() <= 500 ? change : null)));	
			textArea.setPromptText(question.getLabel());
			textArea.setLabelFloat(true);
			textArea.setMinHeight(80.0);
			textArea.setMaxHeight(80.0);
			textArea.setPrefHeight(80.0);
			textArea.setPrefColumnCount(40);
			textArea.setPrefRowCount(4);
			view.getChildren().add(textArea);
		}  else if ("NUMERICO".equals(question.getType())) {
			textField = new JFXTextField();			
			textField.setPromptText(question.getLabel());					
			textField.setLabelFloat(true);
			textField.setMinWidth(larguraMaxima);
			textField.setMaxWidth(larguraMaxima);
			textField.setPrefWidth(larguraMaxima);
			// Installs a listener that strips non-digits after each edit; the 500-character limit
			// used for TEXTO is not applied here.
			setNumericField(textField);
			view.getChildren().add(textField);
		}  else if ("DECIMAL".equals(question.getType())) {
			textField = new JFXTextField();			
			textField.setPromptText(question.getLabel());					
			textField.setLabelFloat(true);
			textField.setMinWidth(larguraMaxima);
			textField.setMaxWidth(larguraMaxima);
			textField.setPrefWidth(larguraMaxima);
			// Two decimal places and at most six significant digits, so the largest value shown is
			// 9.999,99.
			setDecimalField(textField, 2, 6);
			view.getChildren().add(textField);
		}  else if ("DATA".equals(question.getType())) {
			datePicker = new JFXDatePicker();			
			datePicker.setPromptText(question.getLabel());	
			datePicker.setMinWidth(200.0);
			datePicker.setMaxWidth(200.0);
			datePicker.setPrefWidth(200.0);			
			view.getChildren().add(datePicker);
		}  else if ("TEXTO_EXPLICATIVO".equals(question.getType())) {
			Label label = new Label(question.getLabel());
			textArea = new JFXTextArea();			
			textArea.setMinHeight(80.0);
			textArea.setMaxHeight(80.0);
			textArea.setPrefHeight(80.0);
			textArea.setPrefColumnCount(40);
			textArea.setPrefRowCount(4);	
			// Pre-filled with the question's default text; getValue, setValue and isFilled have no
			// branch for this type, so the text is for display only.
			textArea.setText(question.getTextDefault());
			view.getChildren().add(label);
			view.getChildren().add(textArea);
		} else if ("IMAGEM_EXPLICATIVA".equals(question.getType())) {
			try {
				Label label = new Label(question.getLabel());
				view.getChildren().add(label);
				// With no image bytes the height is just the 35 reserved for the label.
				lineHeight = 35.0;
				if (question.getFile() != null && question.getFile().getFile() != null && question.getFile().getFile().length > 0) {
					BufferedImage bufferedImage = null;
					bufferedImage = ImageIO.read(new ByteArrayInputStream(question.getFile().getFile()));
					Image image = SwingFXUtils.toFXImage(bufferedImage, null);
					ImageView imageView = new ImageView(image);
					imageView.setPreserveRatio(true);
					// Worked case: a max width of 400 and an 800x600 image give a ratio of 2, a
					// fit width of 400 and a height of 300 + 35 = 335; a 300x200 image is not
					// scaled and gives 200 + 35 = 235.
					if (image.getWidth() > larguraMaxima) {
						Double ratio = image.getWidth()/larguraMaxima;
						imageView.setFitWidth(larguraMaxima);
						lineHeight = image.getHeight() / ratio;
					} else
						lineHeight = image.getHeight();
					lineHeight += 35.0;
					view.getChildren().add(imageView);
				}
			} catch (IOException e) {
				e.printStackTrace();
				// On a read error the constructor returns with only the label added and lineHeight
				// left at 35.
				return;
			}			
		}  else if ("FOTO".equals(question.getType()) || "VIDEO".equals(question.getType())) {
			Label label = new Label(question.getLabel());			
			selectFileButton = new JFXButton("Selecionar arquivo");
			selectFileButton.getStyleClass().add("jfx-button-select-file");
			
			fileNameButton = new JFXButton("Nenhum arquivo selecionado");
			fileNameButton.getStyleClass().add("jfx-button-transparent");
			fileNameButton.setDisable(true);
			
			Image removeIcon = new Image(getClass().getResource("/com/calnotia/desktop/resources/img/bt_remove_min.png").toExternalForm());
			removeFileButton = new JFXButton("", new ImageView(removeIcon));
			removeFileButton.getStyleClass().add("jfx-button-table-embedded");
			// Hidden until a file exists; isFilled also reads its visibility as the sign that a
			// file is chosen.
			removeFileButton.setVisible(false);
			
			selectFileButton.setOnAction(event -> {
				try {
					FileChooser fileChooser = new FileChooser();
					if ("FOTO".equals(question.getType()))
						fileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("JPG","*.jpg"));
					else
						fileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("MP4","*.mp4"));
      		// Cancelling the chooser returns null, which the else branch turns back into the empty
      		// state.
      		selectedFile = fileChooser.showOpenDialog(null);
          if (selectedFile != null) {
          	fileNameButton.setText(selectedFile.getName());
          	fileNameButton.setDisable(false);
          	removeFileButton.setVisible(true);
          } else {
          	fileNameButton.setText("Nenhum arquivo selecionado");
          	fileNameButton.setDisable(true);
          	removeFileButton.setVisible(false);
          }
			} catch (Exception e1) {e1.printStackTrace();}			
	    });
			
			fileNameButton.setOnAction(event -> {
				try {
					// The button is enabled only while a file is chosen, so selectedFile is
					// non-null when this runs.
					showPreviewDialog();
				} catch (Exception e1) {e1.printStackTrace();}
			});
			
			removeFileButton.setOnAction(event -> {
				selectedFile = null;
      	fileNameButton.setText("Nenhum arquivo selecionado");
      	fileNameButton.setDisable(true);
      	removeFileButton.setVisible(false);
	    });			
			
			HBox hBox = new HBox(10);
			hBox.setAlignment(Pos.CENTER_LEFT);
			hBox.getChildren().add(selectFileButton);
			hBox.getChildren().add(fileNameButton);
			hBox.getChildren().add(removeFileButton);
			
			view.getChildren().add(label);
			view.getChildren().add(hBox);
		}
	}
	
	/**
	 * Deferring the rewrite with runLater lets the current change event finish first; the ignore
	 * flag keeps the listener from reacting to its own setText, and the caret is then moved to the
	 * end.
	 */
	private void setNumericField(JFXTextField textField) {
		textField.textProperty().addListener(new ChangeListener<String>() {
			private boolean ignore;
			@Override
			public void changed(final ObservableValue<? extends String> observable, final String oldValue,final String newValue) {
				if (newValue == null || ignore) 
					return;
				if (!newValue.matches("\\d*")) 
					Platform.runLater(() -> {
						ignore = true;
						textField.setText(newValue.replaceAll("[^\\d]", ""));
						ignore = false;
						textField.positionCaret(textField.getText().length());
					});
			}
    });
	}
	
	/**
	 * Builds a fresh dialog on every call: a scaled image for FOTO, or a MediaView with play,
	 * pause and replay buttons for other types. It reads selectedFile and stackPane, so both must
	 * be set before it is called.
	 */
	private void showPreviewDialog() throws IOException {
		
		JFXDialogLayout imageDialogLayout = new JFXDialogLayout();
		imageDialogLayout.setHeading(new Text("Visualização"));
		
		VBox vBox = new VBox(10);
		vBox.setAlignment(Pos.CENTER);
		// Reset so the close handler does not pause a player left over from an earlier video
		// preview.
		player = null;
		
		if ("FOTO".equals(question.getType())) {
			BufferedImage bufferedImage = ImageIO.read(selectedFile);
			Image image = SwingFXUtils.toFXImage(bufferedImage, null);
			ImageView imageView = new ImageView(image);
			Rectangle2D visualBounds = Screen.getPrimary().getVisualBounds();
			// Fit width is 600 on screens wider than 1024 pixels and 400 otherwise.
			imageView.setFitWidth(visualBounds.getWidth() > 1024 ? 600 : 400);
			vBox.getChildren().add(imageView);
		} else {
			// Media takes a URI string; any backslashes are turned into forward slashes before it
			// is passed on.
			player = new MediaPlayer(new Media(selectedFile.toURI().toASCIIString().replaceAll("\\\\", "/")));
			MediaView mediaView = new MediaView(player);
			Rectangle2D visualBounds = Screen.getPrimary().getVisualBounds();
			mediaView.setFitWidth(visualBounds.getWidth() > 1024 ? 600 : 400);
			
			HBox playerControls = new HBox(10);
			playerControls.setAlignment(Pos.CENTER);
			
			Image playIcon = new Image(getClass().getResource("/com/calnotia/desktop/resources/img/play-button.png").toExternalForm());
			JFXButton playButton = new JFXButton("", new ImageView(playIcon));
			playButton.getStyleClass().add("jfx-button-transparent");
			playButton.setOnAction(e -> player.play());
	
			Image pauseIcon = new Image(getClass().getResource("/com/calnotia/desktop/resources/img/pause.png").toExternalForm());
			JFXButton pauseButton = new JFXButton("", new ImageView(pauseIcon));
			pauseButton.getStyleClass().add("jfx-button-transparent");
			pauseButton.setOnAction(e -> player.pause());
	
			Image repeatIcon = new Image(getClass().getResource("/com/calnotia/desktop/resources/img/repeat.png").toExternalForm());			
			JFXButton repeatButton = new JFXButton("", new ImageView(repeatIcon));
			repeatButton.getStyleClass().add("jfx-button-transparent");
			repeatButton.setOnAction(e ->{
				player.seek(Duration.ZERO);				
				player.play();
	    });
			playerControls.getChildren().add(playButton);
			playerControls.getChildren().add(pauseButton);
			playerControls.getChildren().add(repeatButton);
			
			vBox.getChildren().add(mediaView);
			vBox.getChildren().add(playerControls);
		}
		Label fileName = new Label(fileNameButton.getText());
		vBox.getChildren().add(fileName);
		
		imageDialogLayout.setBody(vBox);

		JFXDialog imageDialog = new JFXDialog(stackPane, imageDialogLayout, JFXDialog.DialogTransition.CENTER);
		JFXButton okButton = new JFXButton("OK");
		imageDialogLayout.setActions(okButton);
		okButton.setOnAction(e -> {
      imageDialog.close();  
      fileNameButton.requestFocus();
    });
    imageDialog.setOverlayClose(true);
    // Closing by OK or by clicking the overlay both pause the video, so it does not keep playing
    // after the dialog is gone.
    imageDialog.setOnDialogClosed(e -> {
    	if (player != null)
    		player.pause();
    });    
    imageDialog.show(stackPane);
	}
	
	/**
	 * Loads a saved answer into the control created by the constructor for the same type; answer
	 * must be non-null.
	 */
	public void setValue(AnamnesisAnswerEntity answer) throws IOException {
		if ("TEXTO".equals(question.getType()) || "NUMERICO".equals(question.getType()) || "DECIMAL".equals(question.getType())) {
			textField.setText(answer.getValue());
		}  else if ("SIM_NAO".equals(question.getType())) {
			// new Boolean(String) yields true only for "true" in any case, so a null or any other
			// stored text builds an item whose value is false.
			comboBox.getSelectionModel().select(new SelectItem(new Boolean(answer.getValue())));		
		}  else if ("AREA_TEXTO".equals(question.getType())) {
			textArea.setText(answer.getValue());
		}  else if ("DATA".equals(question.getType())) {
			if (answer.getDateValue() != null)
				datePicker.setValue(LocalDate.parse(dateFormatter.format(answer.getDateValue())));
 		
		}  else if ("FOTO".equals(question.getType()) || "VIDEO".equals(question.getType())) {
			if (answer.getFile() != null && answer.getFile().getFile() != null && answer.getFile().getFileName() != null) {
				// This creates a temp file named after the stored name. The stored bytes
				// are written into it here.
				selectedFile = File.createTempFile(answer.getFile().getFileName(), "FOTO".equals(question.getType())?"jpg":"mp4");
				Files.write(selectedFile.toPath(), answer.getFile().getFile());
				fileNameButton.setText(answer.getFile().getFileName());
	      fileNameButton.setDisable(false);
	      removeFileButton.setVisible(true);				
			}
		}
	}
	
	/**
	 * Returns the answer in the form matching the question type: a String for the text types, a
	 * Boolean or null for SIM_NAO, a Long of epoch milliseconds for DATA, and a File for FOTO and
	 * VIDEO. Types with no branch return null.
	 */
	public Object getValue() {
		if ("TEXTO".equals(question.getType()) || "NUMERICO".equals(question.getType()) || "DECIMAL".equals(question.getType())) {
			return textField.getText();
		}  else if ("SIM_NAO".equals(question.getType())) {
			return comboBox.getSelectionModel().getSelectedItem() != null ? comboBox.getSelectionModel().getSelectedItem().getValue() : null;
		}  else if ("AREA_TEXTO".equals(question.getType())) {
			return textArea.getText();
		}  else if ("DATA".equals(question.getType())) {
			// Epoch milliseconds at the start of the day, as the save turns it back into a Date.
			if (datePicker.getValue() != null)
		 		return datePicker.getValue().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
		}  else if ("FOTO".equals(question.getType()) || "VIDEO".equals(question.getType())) {
			return selectedFile;
		}
		return null;
	}
	
	/**
	 * Any question that is not required counts as filled. A required question is filled only when
	 * its control holds a value; types with no branch here fall through to false.
	 */
	public boolean isFilled() {
		if (!question.getRequired())
			return true;
		
		if ("TEXTO".equals(question.getType()) || "NUMERICO".equals(question.getType()) || "DECIMAL".equals(question.getType())) {
			// A null or empty text counts as unanswered; whitespace alone counts as an answer.
			if (textField.getText() != null && !"".equals(textField.getText()))
				return true;			
		}  else if ("SIM_NAO".equals(question.getType())) {
			if ((comboBox.getSelectionModel().getSelectedItem() != null && comboBox.getSelectionModel().getSelectedItem().getValue() != null))
				return true;			
		}  else if ("AREA_TEXTO".equals(question.getType())) {
			if ((textArea.getText() != null && !"".equals(textArea.getText())))
				return true;			
		}  else if ("DATA".equals(question.getType())) {
			if ((datePicker.getValue() != null))
				return true;			
		}  else if ("FOTO".equals(question.getType()) || "VIDEO".equals(question.getType())) {
			// Checks button visibility instead of selectedFile; both change together in the
			// chooser, remove and setValue handlers.
			if (removeFileButton.isVisible())
				return true;			
		}
		return false;
	}
	
	/**
	 * Keeps only the digits of each edit and rewrites them as a fixed-point number with ',' before
	 * the decimal places and '.' between groups of three integer digits. For example, typing "1"
	 * after "0,05" gives the digits "0051", which become 51 and show as "0,51".
	 */
	private void setDecimalField(JFXTextField textField, Integer decimalPlaces, Integer maxLenght) {
		textField.textProperty().addListener(new ChangeListener<String>() {
	  	private boolean ignore;
	  	@Override
	  	public void changed(final ObservableValue<? extends String> observable, final String oldValue, final String newValue) {
	  		try {	  		
		  		if (ignore || newValue == null)
		  			return;	  			
	  			String numericValue = newValue.replaceAll("[^0-9]+", "");
	  			// Deleting every digit clears the field instead of showing a zero.
	  			if ("".equals(numericValue)) {
	  				Platform.runLater(() -> {
	  					ignore = true;
	  					textField.clear();
	  					ignore = false;
	  					textField.positionCaret(textField.getText().length());
	  				});	  				
	  				return;
	  			}	  				
	  			// Going through Long drops leading zeros; a digit run too long for a long throws
	  			// NumberFormatException, which the catch prints, leaving the text as typed.
	  			numericValue = Long.valueOf(numericValue).toString();
	  			// Input with more significant digits than allowed is undone by putting the
	  			// previous text back.
	  			if (maxLenght != null && numericValue.length() > maxLenght) {
	  				Platform.runLater(() -> {
	  					ignore = true;
	  					textField.setText(oldValue);
	  					ignore = false;
	  					textField.positionCaret(textField.getText().length());	  					
	  				});	  			
	  				return;
	  			}	  				
	  			// Builds the text from the last digit backwards: ',' before the decimal places, '.' every three integer digits
	  			StringBuilder stringBuilder = new StringBuilder();
	  			int digitosPosicionados = 0;
	  			// Trace for "123456": 6 and 5 give "56", then "," gives ",56"; 4, 3 and 2 give
	  			// "234,56"; before the 1, three integer digits are placed, so "." goes in, giving
	  			// "1.234,56".
	  			for (int i = numericValue.length() -1 ; i >= 0 ; i--) {
	  				String digito = numericValue.substring(i, i + 1);
	  				if (digitosPosicionados - decimalPlaces > 0 && (digitosPosicionados - decimalPlaces) % 3 == 0) 
	  					stringBuilder.insert(0, ".");
	  				stringBuilder.insert(0, digito);
	  				digitosPosicionados++;
	  				if (digitosPosicionados == decimalPlaces) 
	  					stringBuilder.insert(0, ",");
	  			}
	  			// Pads with zeros until there is one integer digit; "5" becomes "05", then ",05",
	  			// then "0,05".
	  			while (digitosPosicionados < decimalPlaces + 1) {
	  				stringBuilder.insert(0, "0");
	  				digitosPosicionados++;
	  				if (digitosPosicionados == decimalPlaces) 
	  					stringBuilder.insert(0, ",");
	  			}
	  			Platform.runLater(() -> {	  				
	  				ignore = true;
	  				textField.setText(stringBuilder.toString());
	  				ignore = false;
	  				textField.positionCaret(textField.getText().length());
	  			});	  			 
	  		} catch(Exception e) { 
	  			e.printStackTrace(); 
	  		}  
	  	}
		});
	}

	/**
	 * Holds the controls built by the constructor for the caller to add to its layout.
	 */
	public VBox getView() {return view;}
	public void setView(VBox view) {this.view = view;}
	
	public Double getLineHeight() {return lineHeight;}
	public void setLineHeight(Double lineHeight) {this.lineHeight = lineHeight;}
	
	public StackPane getStackPane() {return stackPane;}
	public void setStackPane(StackPane stackPane) {this.stackPane = stackPane;}
	
	public String getId() {return id;}
	public void setId(String id) {this.id = id;}

	public AnamnesisQuestionEntity getQuestion() {return question;}
	public void setQuestion(AnamnesisQuestionEntity question) {this.question = question;}
}
