/*
 * Drives the screen that creates or edits one exercise. init fills the type and muscle-group
 * combos, cuts the used-muscle grid down to its first block of five nodes, and then either reloads
 * the exercise registered in the flow context as "editingExercise" or starts a blank one. After
 * that, the UI writes straight into the shared exercise entity: the type combo, the video field,
 * the image links and every used-muscle row update it as the user acts, while the name, muscle
 * group and description are copied only inside save. save validates, rejects duplicate names found
 * locally or flagged by the server, assigns IDs, persists and navigates back.
 */
package com.calnotia.desktop.controller.uc005;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXComboBox;
import com.jfoenix.controls.JFXDialog;
import com.jfoenix.controls.JFXDialogLayout;
import com.jfoenix.controls.JFXSlider;
import com.jfoenix.controls.JFXTextField;
import com.calnotia.desktop.controller.BaseController;
import com.calnotia.desktop.model.enumeration.ExerciseType;
import com.calnotia.desktop.model.enumeration.MuscleGroup;
import com.calnotia.desktop.model.utils.BasePesquisa;
import com.calnotia.desktop.model.utils.HttpConnection;
import com.calnotia.desktop.model.utils.ToastController;
import com.calnotia.desktop.persistence.ExerciseEntity;
import com.calnotia.desktop.persistence.FileEntity;
import com.calnotia.desktop.persistence.UsedMusclesExerciseEntity;

import io.datafx.controller.FXMLController;
import io.datafx.controller.flow.FlowException;
import io.datafx.controller.util.VetoException;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Worker;
import javafx.embed.swing.SwingFXUtils;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.geometry.Rectangle2D;
import javafx.geometry.VPos;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.ToolBar;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.RowConstraints;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.scene.web.HTMLEditor;
import javafx.scene.web.WebView;
import javafx.stage.FileChooser;
import javafx.stage.Screen;

import javax.annotation.PostConstruct;
import javax.imageio.ImageIO;

/**
 * Tela de CRUD de exercícios.
 */
@FXMLController(value = "/com/calnotia/desktop/resources/fxml/cadastroExercicio.fxml", title = "Pesquisa de usuários | Cadastro de exercício", iconPath = "/com/calnotia/desktop/resources/img/ic_launcher48.png")
public class CadastroExercicioController extends BaseController {
	
	/**
	 * Parent of every JFXDialog opened here (the video, image and exit dialogs), so they overlay
	 * the whole screen.
	 */
	@FXML private StackPane stackPane;
	
	/**
	 * back() fires this button programmatically when the user chooses to save before leaving.
	 */
	@FXML private JFXButton salvarButton;
	
	@FXML private JFXButton voltarButton;

    @FXML private ScrollPane scrollPane;
    
    /**
     * musculosUtilizadosVBox is added to and removed from this VBox depending on whether the
     * selected exercise type is bodybuilding.
     */
    @FXML private VBox scrollPaneContentVBox;
    
    @FXML private VBox dadosExercicioVBox;
    
    @FXML private JFXTextField nameTextField;
    
    /**
     * Holds either linkVideoTextField with sendVideoButton, or linkVideoHyperlink alone.
     * sendVideo, removeVideo and init swap between these two states.
     */
    @FXML private HBox sendVideoHBox;

    @FXML private JFXTextField linkVideoTextField;

    @FXML private JFXButton sendVideoButton;

    @FXML private Hyperlink linkVideoHyperlink;

    @FXML private JFXComboBox<String> typeExerciseComboBox;
    
    @FXML private JFXComboBox<String> muscleGroupComboBox;

    @FXML private JFXButton selectImageButton;

    @FXML private Label labelHtmlEditor;
    
    @FXML private HTMLEditor descriptionHtmlEditor;
    
    @FXML private VBox imagesVBox;
    
    @FXML private VBox musculosUtilizadosVBox;
    
    @FXML private JFXButton addMuscleButton;
    
    /**
     * Children are kept in blocks of five, one block per row, with the block's position matching
     * its row index. That is why addUsedMuscle derives the next row as child count divided by
     * five.
     */
    @FXML private GridPane musculosUtilizadosGrid;
    
    @FXML private JFXButton deleteMuscleButton;
	
	/**
	 * Container handed to ToastController. Every error message on this screen is shown here.
	 */
	@FXML private VBox messageContainer;
	
	/**
	 * Ferramenta para montar toasts.
	 */
	private ToastController toastController;
	
	/**
	 * Define se o exercício é novo ou não.
	 */
	private boolean novoExercicio;
	
	/**
	 * Exercìcio que será persistido.
	 */
	private ExerciseEntity exercise;
	
	/**
	 * Índice da imagem que está sendo exibida no popup.
	 */
	private int indexImagemNavegacao;
	
	/**
	 * Link da imagem que está sendo exibida no popup.
	 */
	private ImageLink imagemLinkNavegacao;
	
	/**
	 * Lista com os links de imagens anexados aos exercícios.
	 */
	private List<ImageLink> linksImagens;
	
	/**
	 * Imagem que está sendo visualizada no popup.
	 */
	private ImageView imageView;
	
	/**
	 * Diretório inicial da busca de arquivos.
	 */
	private File initialDiretory;
	
	/**
	 * Lista de tipos de exercício para montar o combo.
	 */
	private ObservableList<String> exerciseTypeListView;
	
	/**
	 * Lista de grupos musculares para montar o combo.
	 */
	private ObservableList<String> muscleGroupListView;
	
	/**
	 * Order matters here: the combos get their items and the type listener is installed before an
	 * edited exercise is loaded. Selecting its type then fires the listener, which reads the
	 * already loaded exercise.
	 */
	@Override
	@PostConstruct
	public void init() throws Exception {
		// Must run first: mainStage, context and the other inherited members used below come from
		// the base class.
		super.init();
		
		context.register("CADASTRANDO", true);
		
		// Built before any step that can fail, because the catch blocks in this and later methods
		// rely on it to report errors.
		toastController = new ToastController(messageContainer);
		
		// Monta a lista de tipos de exercício.
		montaSelectTipoExercicio();
		
		// Monta a lista de grupos musculares.
		montaSelectGrupoMuscular();
		
		// Aumenta a velocity do scroll da janela.
		increaseScrollSpeed(scrollPane, 10);
		
		// Coloca os tipos de exercício no combo de tipo de exercício.
		typeExerciseComboBox.setItems(exerciseTypeListView);

		// Coloca os grupos musculares no combo de grupo muscular.
		muscleGroupComboBox.setItems(muscleGroupListView);
		
		// Adiciona configurações separadas ao combo de tipo de exercício. Se o tipo de exercício escolhido for musculação, 
		// mostra e configura o combo de grupo muscular.
		typeExerciseComboBox.valueProperty().addListener(new ChangeListener<String>() {
		    // Fires both on user choice and when init selects the stored type. The entity's type
		    // is always overwritten with the combo's current item, mapped back through
		    // ExerciseType.valueFromImport.
		    @Override 
		    public void changed(ObservableValue<? extends String> ov, String value, String newValue) {
		    	exercise.setType(ExerciseType.valueFromImport(typeExerciseComboBox.getSelectionModel().getSelectedItem()));
		    	
		    	// Only the bodybuilding label shows the muscle-group combo and the used-muscle
		    	// section. Any other type hides them, and save later clears the muscle group for
		    	// such types.
		    	if (!newValue.isEmpty() && "Musculação".equals(newValue)) {
		    		muscleGroupComboBox.setVisible(true);
		    		
		    		// The section was detached at the end of init's setup, so it is reattached
		    		// here. The else branch detaches it again when another type is chosen.
		    		scrollPaneContentVBox.getChildren().add(musculosUtilizadosVBox);
		    		
		    		if (exercise.getUsedMuscles() == null) {
		    			exercise.setUsedMuscles(new ArrayList<UsedMusclesExerciseEntity>());
		    		}
		    		
		    		// Caso ainda não exista um músculo utilizado associado ao exercício, cria um default.
		    		if (exercise.getUsedMuscles().isEmpty()) {
		    			// Guarantees at least one editable row, so the grid is never empty while
		    			// the section is visible.
		    			UsedMusclesExerciseEntity usedMuscle = new UsedMusclesExerciseEntity();
		    			exercise.getUsedMuscles().add(usedMuscle);
		    			addUsedMuscle(usedMuscle);
		    		}
		    	} else {
		    		muscleGroupComboBox.setVisible(false);
		    		
		    		if (scrollPaneContentVBox.getChildren().contains(musculosUtilizadosVBox)) {
		    			scrollPaneContentVBox.getChildren().remove(musculosUtilizadosVBox);
		    		}
		    	}
		    }    
		});
		
		// Turns the add button into an icon-only button. Each click appends a blank
		// UsedMusclesExerciseEntity to the entity list and a matching grid row, keeping list and
		// grid in step.
		Image addImage = new Image(getClass().getResource("/com/calnotia/desktop/resources/img/bt_newer.png").toExternalForm());
		addMuscleButton.setGraphic(new ImageView(addImage));
		addMuscleButton.setText("");
		addMuscleButton.getStyleClass().add("jfx-button-only-icon");
		addMuscleButton.setOnAction((ActionEvent e) -> {
			UsedMusclesExerciseEntity usedMuscle = new UsedMusclesExerciseEntity();
			exercise.getUsedMuscles().add(usedMuscle);
			addUsedMuscle(usedMuscle);
        });

		// Customiza o text-area de descrição do exercício.
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				customizeHtmlEditor(descriptionHtmlEditor);
			}
		});
		
		// Must be ready before the edit branch below fills it with the stored images.
		linksImagens = new ArrayList<ImageLink>();
		
		// Remove o link de vídeo inicialmente.
		sendVideoHBox.getChildren().remove(linkVideoHyperlink);
		
		// The used-muscle section starts detached and is shown only when the type listener sees
		// bodybuilding selected.
		scrollPaneContentVBox.getChildren().remove(musculosUtilizadosVBox);
		
		// Apenas uma linha de tipo de músculo vem por default.
		for (int i = 0; i < 5; i++) {
			// Removing index 5 five times deletes the five children that follow the first block.
			// Only the first five children stay, so the next row addUsedMuscle builds is row 1.
			musculosUtilizadosGrid.getChildren().remove(5);
		}
		
		// Drops the constraint of the removed row. addUsedMuscle adds one constraint per row it
		// creates, and deleteUsedMuscle removes one per row it deletes.
		musculosUtilizadosGrid.getRowConstraints().remove(1);
		
		// Edit mode is chosen by whether another screen registered an exercise under this key.
		// Without one, a new entity is created instead.
		if (context.getRegisteredObject("editingExercise") != null) {
			novoExercicio = false;
			
			try {
				// Only the id of the registered object is used; the entity is reread by that id so
				// the form shows the stored state.
				ExerciseEntity editingExercise = (ExerciseEntity) context.getRegisteredObject("editingExercise");
				
				// Atualiza o exercício a partir do banco.
				exercise = (ExerciseEntity) BasePesquisa.recuperaObjeto(ExerciseEntity.class, editingExercise.getId());
				
				nameTextField.setText(exercise.getName());
				
				// A stored video code switches the video box to its hyperlink state, with the same
				// markup sendVideo produces after the user enters a link.
				if (exercise.getUrlVideoExecution() != null && !exercise.getUrlVideoExecution().isEmpty()) {
					sendVideoHBox.getChildren().remove(linkVideoTextField);
					sendVideoHBox.getChildren().remove(sendVideoButton);
					sendVideoHBox.getChildren().add(linkVideoHyperlink);
					
					linkVideoHyperlink.setText(new StringBuilder("https://www.youtube.com/embed/").append(exercise.getUrlVideoExecution()).toString());
				}
				
				// Triggers the type listener above, which shows or hides the used-muscle section
				// for this exercise.
				typeExerciseComboBox.getSelectionModel().select(exercise.getType().getValue());
				
				if (ExerciseType.BODYBUILDER.equals(exercise.getType())) {
					muscleGroupComboBox.getSelectionModel().select(exercise.getMuscleGroup().getValue());
					
					// Monta a lista de músculos utilizados.
					if (exercise.getUsedMuscles() != null && !exercise.getUsedMuscles().isEmpty()) {
						// Each stored used muscle gets its own grid row, bound to that entity
						// instance so edits in the row change it directly.
						for (UsedMusclesExerciseEntity usedMuscle: exercise.getUsedMuscles()) {
							addUsedMuscle(usedMuscle);
						}
					}
				}
				
				descriptionHtmlEditor.setHtmlText(exercise.getExecution());
			
				// Monta a lista de imagens.
				if (exercise.getFiles() != null && !exercise.getFiles().isEmpty()) {
					// Counter giving each link its position, matching its place in linksImagens,
					// which the image viewer steps through.
					int i = 0;
					for (FileEntity fileEntity: exercise.getFiles()) {
						// Images are stored as raw bytes in FileEntity and decoded here through
						// ImageIO into a JavaFX Image for preview.
						BufferedImage bufferedImage = ImageIO.read(new ByteArrayInputStream(fileEntity.getFile()));
						Image image = SwingFXUtils.toFXImage(bufferedImage, null);

						final ImageLink link = new ImageLink(i, fileEntity.getFileName(), image, fileEntity);
						
						link.setStyle("-fx-font-weight: bold;");
						
						imagesVBox.getChildren().add(link);
						
						i++;
						
						link.setOnAction(e -> showImageDialog(link));
						
						// Adiciona o link à lista de links.
						linksImagens.add(link);
					}
				}
			} catch (NullPointerException e) {
				// A missing field, such as a null type or muscle group, lands here. The form stays
				// open with whatever was filled before the failure.
				toastController.makeToast("O registro possui campos nulos e inválidos.", "error");
			} finally {
				// Cleared in every case, so the next time the screen opens it starts as a new
				// exercise unless another one is registered.
				context.register("editingExercise", null);
			}
		} else {
			// novoExercicio makes defineIdsESetaDataAlteracao assign a fresh exercise id and the
			// user's academy when saving.
			novoExercicio = true;
			
			// New exercises start with an empty file list so selectImage and removeImage can add
			// to it directly.
			exercise = new ExerciseEntity();
			exercise.setFiles(new ArrayList<FileEntity>());
		}
		
		// Resets the wait cursor set while navigating to this screen.
		mainStage.getScene().setCursor(Cursor.DEFAULT);
		
		System.gc();
	}
	
	@FXML
	void sendVideo(ActionEvent event) {
		String urlVideo = linkVideoTextField.getText();
		// The field is cleared before parsing, so it is empty if the user later removes the video
		// and the field is shown again.
		linkVideoTextField.setText("");
		
		// Empty or null input leaves the entity and the box unchanged.
		if (urlVideo != null && !"".equals(urlVideo)) {
			urlVideo = urlVideo.replace("https://", "");
			urlVideo = urlVideo.replace("http://", "");
			urlVideo = urlVideo.replace("www.", "");
			urlVideo = urlVideo.replace("youtube.com/watch?v=", "");
			urlVideo = urlVideo.replace("youtube.com/embed/", "");
			String[] parts = urlVideo.split("&");
			// split always returns at least one element for a non-empty string, so parts[0] holds
			// the code before any extra query parameters.
			urlVideo = parts[0];
			
			// Seta o código na entidade e controla o estado do campo.
			exercise.setUrlVideoExecution(urlVideo);
			
			sendVideoHBox.getChildren().remove(linkVideoTextField);
			sendVideoHBox.getChildren().remove(sendVideoButton);
			sendVideoHBox.getChildren().add(linkVideoHyperlink);
			
			linkVideoHyperlink.setText(new StringBuilder("https://www.youtube.com/embed/").append(urlVideo).toString());
		}
	}
	
	/**
	 * Reverses sendVideo: the entity loses its code and the box returns from hyperlink state to
	 * text field plus button.
	 */
	private void removeVideo() {
		exercise.setUrlVideoExecution(null);
		
		sendVideoHBox.getChildren().add(linkVideoTextField);
		sendVideoHBox.getChildren().add(sendVideoButton);
		sendVideoHBox.getChildren().remove(linkVideoHyperlink);
	}
	
	/**
	 * Opens a dialog with a WebView loading the hyperlink's text, which is the embed address built
	 * from the stored code.
	 */
	@FXML
	void showVideoDialog(ActionEvent event) {
		JFXDialogLayout videoDialogLayout = new JFXDialogLayout();
		videoDialogLayout.setHeading(new Text("Visualização"));
		videoDialogLayout.setPrefSize(700, 600);
		
		// Shows "Carregando..." until the page loads. The listener below swaps in the WebView only
		// when the load worker reaches SUCCEEDED, and ignores every other state.
		final VBox vBox = new VBox(10);
		vBox.setAlignment(Pos.CENTER);
		final Label carregando = new Label("Carregando...");
		vBox.getChildren().add(carregando);
		
		final WebView webview = new WebView();
	    webview.getEngine().load(linkVideoHyperlink.getText());
	    webview.setPrefSize(640, 480);
		
	    webview.getEngine().getLoadWorker().stateProperty().addListener(
	        new ChangeListener<Worker.State>() {
	          @Override public void changed(ObservableValue<? extends Worker.State> observable, Worker.State oldValue, Worker.State newValue) {
	            if (newValue != Worker.State.SUCCEEDED) {
	              return;
	            }
	            		              
	            // The contains checks keep the swap idempotent if SUCCEEDED is reported more than
	            // once.
	            if (vBox.getChildren().contains(carregando)) {
	            	vBox.getChildren().remove(carregando);
	            }
	            		              
	            if (!vBox.getChildren().contains(webview)) {
	            	vBox.getChildren().add(webview);
	            }
	          }
	      });
	    
	    videoDialogLayout.setBody(vBox);
		final JFXDialog videoDialog = new JFXDialog(stackPane, videoDialogLayout, JFXDialog.DialogTransition.CENTER);
		
		JFXButton okButton = new JFXButton("OK");
		okButton.setOnAction(e -> videoDialog.close());
		
		Image deleteIcon = new Image(this.getClass().getResource("/com/calnotia/desktop/resources/img/bt_remove.png").toExternalForm());
		JFXButton removeButton = new JFXButton("", new ImageView(deleteIcon));
		removeButton.getStyleClass().add("jfx-button-transparent");
		removeButton.setTooltip(new Tooltip("Remover vídeo"));
		removeButton.setOnAction(e -> {
			videoDialog.close();
			removeVideo();
		});
		
		// The remove button is anchored to the right, and the OK button sits centred over it in
		// the same StackPane.
		AnchorPane anchorPane = new AnchorPane();
		anchorPane.getChildren().add(removeButton);
		AnchorPane.setRightAnchor(removeButton, 10D);
		
		StackPane controls = new StackPane();
		controls.setPrefWidth(700);
		controls.getChildren().add(anchorPane);
		controls.getChildren().add(okButton);
		
		videoDialogLayout.setActions(controls);
		videoDialog.setOverlayClose(true);
		// Resets the link's visited styling. Loading null unloads the page so the embedded video
		// does not keep running after the dialog closes.
		videoDialog.setOnDialogClosed(e -> {
			linkVideoHyperlink.setVisited(false);
			
			if (webview != null) {
				webview.getEngine().load(null);
			}
		});
		videoDialog.show(stackPane);
	}
	
	/**
	 * At most five images may be attached. Reaching the limit only shows a toast.
	 */
	@FXML
	void selectImage(ActionEvent event) {
		try {
			if (linksImagens.size() >= 5) {
				toastController.makeToast("Você só pode inserir até 5 imagens.", "error");
			} else {
				FileChooser fileChooser = new FileChooser();
				fileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("JPG", "*.jpg"));
	
				if (initialDiretory != null) {
					// Reopens the chooser in the folder of the last picked file, remembered just
					// below.
					fileChooser.setInitialDirectory(initialDiretory);
				}
	
				File file = fileChooser.showOpenDialog(null);
	
				if (file != null) {
					initialDiretory = file.getParentFile();
	
					// The new link's index is the VBox child count before it is added; the viewer
					// uses it to step through linksImagens.
					int index = imagesVBox.getChildren().size();
	
					FileEntity fileEntity = new FileEntity();
					fileEntity.setFileName(file.getName());
					// The file is read twice: once into raw bytes for persistence, and once
					// through ImageIO to build the preview image.
					fileEntity.setFile(read(file));
	
					BufferedImage bufferedImage = ImageIO.read(file);
					Image image = SwingFXUtils.toFXImage(bufferedImage, null);
					
					final ImageLink link = new ImageLink(index, file.getName(), image, fileEntity);
					link.setStyle("-fx-font-weight: bold;");
					link.setOnAction(e -> showImageDialog(link));
					imagesVBox.getChildren().add(link);
					
					// Edited exercises can arrive with a null file list, so one is created before
					// adding.
					if (exercise.getFiles() == null) {
						exercise.setFiles(new ArrayList<FileEntity>());
					}
					
					exercise.getFiles().add(fileEntity);
	
					// Adiciona o link à lista de links.
					linksImagens.add(link);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows one image with previous and next buttons that step indexImagemNavegacao through
	 * linksImagens. Previous is disabled at index 0 and next at the last position.
	 */
	private void showImageDialog(ImageLink link) {
		try {
			imagemLinkNavegacao = link;
			indexImagemNavegacao = link.index;
			
			JFXDialogLayout imageDialogLayout = new JFXDialogLayout();
			imageDialogLayout.setHeading(new Text("Visualização"));
			imageDialogLayout.setPrefSize(700, 600);
	
			final VBox vBox = new VBox(10);
			vBox.setAlignment(Pos.CENTER);
			// Kept in a field so the navigation and remove handlers can swap the displayed image
			// without rebuilding the dialog.
			imageView = new ImageView(imagemLinkNavegacao.image);
			imageView.setPreserveRatio(true);
			
			Rectangle2D visualBounds = Screen.getPrimary().getVisualBounds();
			
			// Se a imagem for horizontal.
			if (imagemLinkNavegacao.image.getWidth() > imagemLinkNavegacao.image.getHeight()) {
				imageView.setFitWidth(visualBounds.getWidth() > 1024? 600 : 400);
			} else {
				imageView.setFitHeight(visualBounds.getWidth() > 1024? 600 : 400);
			}
			
			vBox.getChildren().add(imageView);
			imageDialogLayout.setBody(vBox);
			final JFXDialog imageDialog = new JFXDialog(stackPane, imageDialogLayout, JFXDialog.DialogTransition.CENTER);
			
			JFXButton okButton = new JFXButton("OK");
			okButton.setOnAction(e -> imageDialog.close());
			
			// Botão para a imagem anterior.
			Image anteriorIcon = new Image(this.getClass().getResource("/com/calnotia/desktop/resources/img/bt_back.png").toExternalForm());
			JFXButton anteriorButton = new JFXButton("", new ImageView(anteriorIcon));
			anteriorButton.getStyleClass().add("jfx-button-transparent");
			anteriorButton.setTooltip(new Tooltip("Imagem anterior"));

			// Botão para a próxima imagem.
			Image proximoIcon = new Image(this.getClass().getResource("/com/calnotia/desktop/resources/img/bt_forward.png").toExternalForm());
			JFXButton proximoButton = new JFXButton("", new ImageView(proximoIcon));
			proximoButton.getStyleClass().add("jfx-button-transparent");
			proximoButton.setTooltip(new Tooltip("Próxima imagem"));
			
			// Previous disables itself on reaching index 0 and always re-enables next, since
			// stepping back leaves a later image. The fit rule is reapplied because the new image
			// may have another orientation.
			anteriorButton.setOnAction(e -> {
				indexImagemNavegacao--;
				
				if (indexImagemNavegacao == 0) {
					anteriorButton.setDisable(true);
				}
				
				proximoButton.setDisable(false);
				
				imagemLinkNavegacao = linksImagens.get(indexImagemNavegacao);
				imageView.setImage(imagemLinkNavegacao.image);
				
				if (imagemLinkNavegacao.image.getWidth() > imagemLinkNavegacao.image.getHeight()) {
					imageView.setFitWidth(visualBounds.getWidth() > 1024? 600 : 400);
				} else {
					imageView.setFitHeight(visualBounds.getWidth() > 1024? 600 : 400);
				}
			});

			// Mirror of the previous handler: next disables itself on reaching the last index and
			// always re-enables previous.
			proximoButton.setOnAction(e -> {
				indexImagemNavegacao++;
				
				if (indexImagemNavegacao == (imagesVBox.getChildren().size() - 1)) {
					proximoButton.setDisable(true);
				}
				
				anteriorButton.setDisable(false);
				
				imagemLinkNavegacao = linksImagens.get(indexImagemNavegacao);
				imageView.setImage(imagemLinkNavegacao.image);
				if (imagemLinkNavegacao.image.getWidth() > imagemLinkNavegacao.image.getHeight()) {
					imageView.setFitWidth(visualBounds.getWidth() > 1024? 600 : 400);
				} else {
					imageView.setFitHeight(visualBounds.getWidth() > 1024? 600 : 400);
				}
			});
			
			HBox hBox = new HBox(20);
			hBox.setAlignment(Pos.CENTER);
			hBox.getChildren().add(anteriorButton);
			hBox.getChildren().add(okButton);
			hBox.getChildren().add(proximoButton);

			// Sets the initial button states for the image the dialog opened on. When it is the
			// only image, both buttons start disabled.
			if (indexImagemNavegacao == 0) {
				anteriorButton.setDisable(true);
			}
			
			if (indexImagemNavegacao == (imagesVBox.getChildren().size() - 1)) {
				proximoButton.setDisable(true);
			}
			
			Image deleteIcon = new Image(this.getClass().getResource("/com/calnotia/desktop/resources/img/bt_remove.png").toExternalForm());
			JFXButton removeButton = new JFXButton("", new ImageView(deleteIcon));
			removeButton.getStyleClass().add("jfx-button-transparent");
			removeButton.setTooltip(new Tooltip("Remover imagem"));
			// After removing the shown image, the viewer jumps to the first remaining image and
			// recomputes next's state. The dialog closes when no image is left.
			removeButton.setOnAction(e -> {
				removeImage(imagemLinkNavegacao);

				if (linksImagens.size() > 0) {
					indexImagemNavegacao = 0;
					
					anteriorButton.setDisable(true);
					
					if (indexImagemNavegacao == (imagesVBox.getChildren().size() - 1)) {
						proximoButton.setDisable(true);
					} else {
						proximoButton.setDisable(false);
					}
					
					imagemLinkNavegacao = linksImagens.get(indexImagemNavegacao);
					imageView.setImage(imagemLinkNavegacao.image);
				} else {
					imageDialog.close();
				}
			});
			
			AnchorPane anchorPane = new AnchorPane();
			anchorPane.getChildren().add(removeButton);
			AnchorPane.setRightAnchor(removeButton, 10D);
			
			// The BorderPane puts removeButton at the right edge and the navigation row in the
			// centre.
			BorderPane controls = new BorderPane();
			controls.setPrefWidth(700);
			controls.setRight(removeButton);
			controls.setCenter(hBox);
			
			imageDialogLayout.setActions(controls);
			imageDialog.setOverlayClose(true);
			// Resets the visited styling of the link that opened the dialog, not of the last image
			// navigated to.
			imageDialog.setOnDialogClosed(e -> link.setVisited(false));
			imageDialog.show(stackPane);
		} catch (Exception e) {
			e.printStackTrace();
			toastController.makeToast("Não foi possível abrir a imagem.", "error");
		}
	}
	
	/**
	 * Removes the link from the list, the VBox and the entity's file list, keeping all three in
	 * step. The loop then renumbers the remaining links, so removing index 1 from links 0, 1, 2
	 * leaves 0, 1, and index-based navigation keeps working.
	 */
	private void removeImage(ImageLink link) {
		linksImagens.remove(link);
		imagesVBox.getChildren().remove(link);
		exercise.getFiles().remove(link.fileEntity);

		// Reeordena os índices
		for (int i = 0; i < linksImagens.size(); i++) {
			linksImagens.get(i).index = i;
		}
	}
	
	/**
	 * Asks whether to save before leaving. Overlay close is disabled so the user must pick an
	 * answer. "Sim" fires salvarButton, whose save path navigates back only on success; "Não"
	 * leaves without saving.
	 */
	@FXML
	private void back(ActionEvent event) {
		JFXDialogLayout messageContent = new JFXDialogLayout();
		messageContent.setHeading(new Text("Salvar"));
		messageContent.setBody(new Text("Deseja salvar as alterações feitas?"));

		final JFXDialog exitDialog = new JFXDialog(stackPane, messageContent, JFXDialog.DialogTransition.CENTER);

		JFXButton yesButton = new JFXButton("Sim");
		yesButton.getStyleClass().add("JFXButton-login-screen");
		yesButton.setPadding(new Insets(5, 15, 5, 15));
		
		JFXButton noButton = new JFXButton("Não");
		noButton.getStyleClass().add("JFXButton-login-screen");
		noButton.setPadding(new Insets(5, 15, 5, 15));
		
		HBox hBox = new HBox(20);
		hBox.getChildren().add(yesButton);
		hBox.getChildren().add(noButton);
		hBox.setAlignment(Pos.BOTTOM_RIGHT);
		
		messageContent.setActions(hBox);
		
		noButton.setOnAction(e -> {
			exitDialog.close();

			try {
				mainStage.getScene().setCursor(Cursor.WAIT);
				goBack();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		});

		yesButton.setOnAction(e -> {
			exitDialog.close();
			salvarButton.fire();
		});

		exitDialog.setOverlayClose(false);
		exitDialog.show();
	}

	/**
	 * Waits 300 ms on a Timer thread, then navigates on the JavaFX thread through
	 * Platform.runLater, since flow navigation and UI changes must run there. On failure it
	 * restores the cursor and reports the error in a toast.
	 */
	private void goBack() {
		mainStage.getScene().setCursor(Cursor.WAIT);

		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				Platform.runLater(() -> {
					try {
						title.setText("Pro-Treino Desktop | Pesquisa de exercícios");
						contentFlowHandler.navigateBack();
					} catch (VetoException | FlowException e) {
						mainStage.getScene().setCursor(Cursor.DEFAULT);
						e.printStackTrace();
						toastController.makeToast(new StringBuilder("Não foi possível voltar. ").append(e.getMessage()).toString(), "error");
					}
				});
			}
		}, 300);
	}
	
	/**
	 * Appends one grid row of five controls bound to usedMuscle: row number, group combo, name
	 * field, percent slider and delete button. linha is the child count divided by five; with only
	 * the first block present the first appended row is 1.
	 */
	private void addUsedMuscle(UsedMusclesExerciseEntity usedMuscle) {
		int linha = musculosUtilizadosGrid.getChildren().size() / 5;

		Label numero = new Label(String.valueOf(linha));

		JFXComboBox<String> grupoMuscular = new JFXComboBox<String>();
		grupoMuscular.setPrefWidth(200);
		// Every row's combo shares the same item list as the screen-level muscle group combo.
		grupoMuscular.setItems(muscleGroupListView);

		JFXTextField nomeMusculo = new JFXTextField();
		nomeMusculo.setMinWidth(200);
		nomeMusculo.setMaxWidth(200);
		nomeMusculo.setStyle("-fx-alignment: center;");

		JFXSlider slider = new JFXSlider(0, 100, 50);
		slider.setMajorTickUnit(50);
		slider.setMinorTickCount(5);
		slider.setMinWidth(200);
		slider.setMaxWidth(200);
		slider.setShowTickLabels(true);
		slider.setShowTickMarks(true);

		JFXButton button = new JFXButton();
		button.setContentDisplay(ContentDisplay.CENTER);
		button.setGraphicTextGap(0);
		button.getStyleClass().add("jfx-button-only-icon");
		Image deleteImage = new Image(getClass().getResource("/com/calnotia/desktop/resources/img/bt_remove.png").toExternalForm());
		button.setGraphic(new ImageView(deleteImage));
		button.setText("");
		// The row is read from the label text at click time, not captured now. deleteUsedMuscle
		// renumbers labels when earlier rows go, so the button still targets its current row.
		button.setOnAction((ActionEvent e) -> deleteUsedMuscle(usedMuscle, Integer.valueOf(numero.getText())));

		// Cria e configura o RowConstraints.
		musculosUtilizadosGrid.getRowConstraints().add(createRowConstraints(VPos.CENTER, 65D));

		// Inserting at linha*5 equals appending, since the child count is exactly linha*5. This
		// keeps each row's five nodes contiguous, as the divide-by-five rule requires.
		musculosUtilizadosGrid.getChildren().add(linha * 5, numero);
		musculosUtilizadosGrid.getChildren().add((linha * 5) + 1, grupoMuscular);
		musculosUtilizadosGrid.getChildren().add((linha * 5) + 2, nomeMusculo);
		musculosUtilizadosGrid.getChildren().add((linha * 5) + 3, slider);
		musculosUtilizadosGrid.getChildren().add((linha * 5) + 4, button);

		GridPane.setRowIndex(numero, linha);
		GridPane.setColumnIndex(numero, 0);

		GridPane.setRowIndex(grupoMuscular, linha);
		GridPane.setColumnIndex(grupoMuscular, 1);

		GridPane.setRowIndex(nomeMusculo, linha);
		GridPane.setColumnIndex(nomeMusculo, 2);

		GridPane.setRowIndex(slider, linha);
		GridPane.setColumnIndex(slider, 3);

		GridPane.setRowIndex(button, linha);
		GridPane.setColumnIndex(button, 4);
		
		// Popula os campos.
		if (usedMuscle.getMuscleGroup() != null) {
			grupoMuscular.getSelectionModel().select(usedMuscle.getMuscleGroup().getValue());
		}
		
		if (usedMuscle.getName() != null) {
			nomeMusculo.setText(usedMuscle.getName());
		}
		
		if (usedMuscle.getPercentualUse() != null) {
			slider.setValue(usedMuscle.getPercentualUse());
		} else {
			// A row without a stored percentage takes the slider's initial 50, so the entity never
			// keeps a null percent once shown.
			usedMuscle.setPercentualUse(slider.getValue());
		}
		
		// Trata as mudanças de valor.

		// Adiciona configurações separadas ao combo de grupo muscular.
		grupoMuscular.valueProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> ov, String value, String newValue) {
				if (newValue != null && !newValue.isEmpty()) {
					usedMuscle.setMuscleGroup(MuscleGroup.valueFromImport(newValue));
				} else {
					usedMuscle.setMuscleGroup(null);
				}
			}
		});

		// Trata a mudança de foco do texto para pegar o valor e setar à entidade.
		nomeMusculo.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue,
					Boolean newPropertyValue) {
				if (!newPropertyValue) {
					usedMuscle.setName(nomeMusculo.getText());
				}
			}
		});

		// Atualiza o percentual de uso na entidade.
		slider.valueProperty().addListener(new ChangeListener<Number>() {
			@Override
			public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
				if (newValue != null) {
					// The slider spans 0 to 100 and starts at 50, which a new row stores from the
					// start.
					usedMuscle.setPercentualUse(newValue.doubleValue());
				} else {
					usedMuscle.setPercentualUse(null);
				}
			}
		});
	}

	/**
	 * Removes the entity, deletes the five nodes at row linha, and shifts every later node up one
	 * row, relabelling column-0 labels with their new number. For example, deleting row 2 of rows
	 * 1 to 3 moves row 3's nodes to row 2 and shows "2". One row constraint is dropped to match.
	 */
	private void deleteUsedMuscle(UsedMusclesExerciseEntity usedMuscle, int linha) {
		exercise.getUsedMuscles().remove(usedMuscle);

		// Coleta todos os nós que farão parte da linha
		final Set<Node> deleteNodes = new HashSet<>();

		for (Node child : musculosUtilizadosGrid.getChildren()) {
			// get index from child
			Integer rIndex = GridPane.getRowIndex(child);
			// A node without an explicit row or column index counts as 0, as GridPane treats it.
			int r = rIndex == null ? 0 : rIndex;

			// get index from child
			Integer cIndex = GridPane.getColumnIndex(child);
			int c = cIndex == null ? 0 : cIndex;

			if (r > linha) {
				GridPane.setRowIndex(child, r - 1);
				
				if (c == 0) {
					((Label) child).setText(String.valueOf(r - 1));
				}
			} else if (r == linha) {
				deleteNodes.add(child);
			}
		}

		// Deletion happens after the loop, so the child list is not changed while it is being
		// iterated.
		musculosUtilizadosGrid.getChildren().removeAll(deleteNodes);

		// Remove o último RowConstraints.
		musculosUtilizadosGrid.getRowConstraints().remove(musculosUtilizadosGrid.getRowConstraints().size() - 1);
	}
	
	/**
	 * Sets the wait cursor, validates, and checks the name for duplicates twice: against local
	 * data for the same academy and id, then on the server. Only if both pass does it copy the
	 * form into the entity, assign IDs and persist.
	 */
	@FXML
	private void save(ActionEvent event) {
		try {
			mainStage.getScene().setCursor(Cursor.WAIT);

			if (validateRequiredFields()) {
				// Verifica se já existe um exercício com mesmo nome para a mesma academia. Caso exista, exibe uma mensagem.
        		Map<String, Object> arg = new HashMap<>();
        		// The current exercise id is passed with the name, presumably so the "existeNome"
        		// query can exclude the record being edited; for a new exercise it is still null
        		// here.
        		arg.put("ACADEMY", getAcademiaUsuarioLogado());
        		arg.put("ID", exercise.getId());
        		arg.put("NOME", nameTextField.getText().toString());
						
				@SuppressWarnings("unchecked")
				List<ExerciseEntity> list = (List<ExerciseEntity>) BasePesquisa.pesquisaArgFixos(ExerciseEntity.class, "existeNome", arg);
				
				if (list != null && list.size() > 0) {
					mainStage.getScene().setCursor(Cursor.DEFAULT);
					
					toastController.makeToast("Exercício com o mesmo nome já foi cadastrado.", "error");
					return;
				} else {
					// Faz uma chamada ao servidor para ver se existe algum nome de exercício repetido para o mesmo codigo de academia.
					HttpConnection con = new HttpConnection(new StringBuilder(String.valueOf(URL_APLICACAO))
							.append("/desktop/exerciseNameValidation?idAcademy=").append(getAcademiaUsuarioLogado())
							.append("&idExercise=").append(exercise.getId())
							.append("&name=").append(URLEncoder.encode(nameTextField.getText().toString(), "UTF-8")).toString());
					
					int responseCode = con.getResponseCode();
					
					// Only a 200 response whose body contains "bloqueado" blocks the save. Any
					// other response code, or a 200 without that word, lets it continue.
					if (responseCode == 200) {
						String resposta = con.getResponseString();
						
						if (resposta != null && !resposta.isEmpty() && resposta.contains("bloqueado")) {
							mainStage.getScene().setCursor(Cursor.DEFAULT);
							toastController.makeToast("Exercício com o mesmo nome já foi cadastrado na web.", "error");
							return;
						}
					}
				}
				
				// Seta o ID na entidade e atribui dados.
				defineIdsESetaDataAlteracao();
				
				exercise.setName(nameTextField.getText());
				// The muscle group is stored only for bodybuilding exercises and cleared for every
				// other type.
				exercise.setMuscleGroup(ExerciseType.BODYBUILDER.equals(exercise.getType())? MuscleGroup.valueFromImport(muscleGroupComboBox.getSelectionModel().getSelectedItem()) : null);
				exercise.setExecution(descriptionHtmlEditor.getHtmlText());

				// Retira músculos não preenchidos da lista de músculos.
				if (exercise.getUsedMuscles() != null) {
					List<UsedMusclesExerciseEntity> notCompleted = new ArrayList<>();

					for (UsedMusclesExerciseEntity usedMuscle : exercise.getUsedMuscles()) {
						// A row counts as unfilled only when it has neither a muscle group nor a
						// non-empty name. A row with just a percentage is dropped.
						if (usedMuscle.getMuscleGroup() == null && (usedMuscle.getName() == null || usedMuscle.getName().isEmpty())) {
							notCompleted.add(usedMuscle);
						}
					}

					exercise.getUsedMuscles().removeAll(notCompleted);
				}

				Object[] retorno = BasePesquisa.salvarObjeto(ExerciseEntity.class, exercise);

				// An empty string as the second element of the returned array counts as success.
				// It registers "salvo" in the context and goes back; anything else keeps the
				// screen open with an error toast.
				if ("".equals(retorno[1])) {
					context.register("salvo", "S");
					goBack();
				} else {
					mainStage.getScene().setCursor(Cursor.DEFAULT);
					toastController.makeToast("Erro ao salvar o registro", "error");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			toastController.makeToast(new StringBuilder("Erro ao salvar o registro. ").append(e.getMessage()).toString(), "error");
			mainStage.getScene().setCursor(Cursor.DEFAULT);
		}
	}
	
	/**
	 * Define os IDs das entidades e seta a data de alteração do exercício.
	 * 
	 * @throws Exception
	 */
	private void defineIdsESetaDataAlteracao() throws Exception {
		// Milliseconds are zeroed so the stored change date has whole-second precision.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.MILLISECOND, 0);
		Date dataAlteracao = calendar.getTime();

		exercise.setDataAlteracao(dataAlteracao);
		
		// Only new exercises get an id and academy here; edited ones keep the values loaded in
		// init.
		if (novoExercicio) {
			exercise.setId(buscaMaiorId(ExerciseEntity.class));
			exercise.setAcademy(getAcademiaEntityUsuarioLogado());
		}
		
		// Verifica os arquivos anexados para atribuir ID.
		if (exercise.getFiles() != null) {
			for (FileEntity fileEntity : exercise.getFiles()) {
				// Only entities without an id get one, so existing files and used muscles keep
				// theirs on every save.
				if (fileEntity.getId() == null) {
					fileEntity.setId(buscaMaiorId(FileEntity.class));
				}
			}
		}
		
		// Verifica os músculos utilizados para atribuir ID.
		if (exercise.getUsedMuscles() != null) {
			for (UsedMusclesExerciseEntity usedMuscle : exercise.getUsedMuscles()) {
				if (usedMuscle.getId() == null) {
					usedMuscle.setId(buscaMaiorId(UsedMusclesExerciseEntity.class));
				}
				
				// Seta a entidade na coleção
				usedMuscle.setExercise(exercise);
			}
		}
	}
	
	/**
	 * Valida os campos preenchidos obrigatórios.
	 * 
	 * @return Flag se os campos obrigatórios estão preenchidos.
	 */
	private boolean validateRequiredFields() {
		// Every check runs even after one fails, so the user sees one toast per missing field
		// rather than only the first.
		boolean validated = true;

		if (nameTextField.getText().isEmpty()) {
			toastController.makeToast("O campo NOME é obrigatório.", "error");
			validated = false;
		}
		
		if (typeExerciseComboBox.getValue() == null || "".equals(typeExerciseComboBox.getValue())) {
			toastController.makeToast("O campo TIPO EXERCICIO é obrigatório.", "error");
			validated = false;
		}
		
		// The muscle group is required only when the selected type's label equals BODYBUILDER's
		// value.
		if ( typeExerciseComboBox.getValue() != null && ExerciseType.BODYBUILDER.getValue().equals(typeExerciseComboBox.getValue()) &&
			 (muscleGroupComboBox.getValue() == null || "".equals(muscleGroupComboBox.getValue())) ) {
			toastController.makeToast("O campo GRUPO MUSCULAR é obrigatório.", "error");
			validated = false;
		}
		
		// The editor always returns HTML markup, so the tags are stripped first. A body with only
		// tags or spaces counts as empty.
		if (getText(descriptionHtmlEditor.getHtmlText()).isEmpty()) {
			toastController.makeToast("O campo DESCRIÇÃO é obrigatório.", "error");
			validated = false;
		}

		return validated;
	}
	
	/**
	 * Remove nodes baseado pelo nome de classes caso eles existam
	 */
	private void removeByClass(final ToolBar toolbar, final String... classes) {
		for (final String classe : classes) {
			Node node = toolbar.lookup(classe);
			toolbar.getItems().remove(node);
		}
	}

	/**
	 * Treats the top toolbar's first item as the font combo and replaces its list with four fonts,
	 * selecting Arial. It runs after customizeHtmlEditor has moved and removed items, which
	 * decides what sits at index 0.
	 */
	private void ajustarFontes(final HTMLEditor htmlEditor) {
		final ToolBar topToolbar = (ToolBar) htmlEditor.lookup(".top-toolbar");

		// Lista estática para ser usada como fonte do editor HTML.
		final ObservableList<String> limitedFonts = FXCollections.observableArrayList(
				"Arial",
				"Times New Roman",
				"Courier New",
				"Comic Sans MS");

		if(topToolbar.getItems().size() > 0) {
			@SuppressWarnings("unchecked")
			final ComboBox<String> fontMenu = (ComboBox<String>)topToolbar.getItems().get(0);

			fontMenu.getItems().clear();
			fontMenu.getItems().addAll(limitedFonts);
			fontMenu.getSelectionModel().select(0);
		}
	}

	/**
	 * Reshapes the editor's toolbars. Every bottom-toolbar item is moved to the front of the top
	 * toolbar in its original order, the bottom toolbar is hidden, four buttons are dropped, and
	 * then the first top item is removed.
	 */
	private void customizeHtmlEditor(final HTMLEditor htmlEditor) {
		// The skin fills its toolbars on its first layout, so the screen must be shown and laid out
		// before the items below exist.
		if (htmlEditor.getScene() == null) {
			htmlEditor.sceneProperty().addListener(new ChangeListener<Scene>() {
				@Override
				public void changed(ObservableValue<? extends Scene> observable, Scene oldValue, Scene newValue) {
					// The listener removes itself before retrying, so the customisation runs once
					// even if the scene changes again.
					htmlEditor.sceneProperty().removeListener(this);
					Platform.runLater(() -> customizeHtmlEditor(htmlEditor));
				}
			});
			return;
		}
		// Forces CSS and layout now so the skin builds its toolbars and the lookups below find
		// them.
		htmlEditor.getScene().getRoot().applyCss();
		htmlEditor.getScene().getRoot().layout();
		final ToolBar topToolbar = (ToolBar) htmlEditor.lookup(".top-toolbar");
		final ToolBar bottomToolbar = (ToolBar) htmlEditor.lookup(".bottom-toolbar");

		// Move os itens da toolbar de baixo para a de cima.
		int j = 0;
		ObservableList<Node> bottomItems = bottomToolbar.getItems();
		for (Node node : bottomItems) {
			// j keeps the moved items in their bottom-toolbar order at the start of the top
			// toolbar.
			topToolbar.getItems().add(j, node);
			j++;
		}

		bottomToolbar.getItems().clear();
		bottomToolbar.setVisible(false);

		// Remove os nodes cut, copy, paste e strike.
		removeByClass(topToolbar, ".html-editor-cut", ".html-editor-copy", ".html-editor-paste", ".html-editor-strike");

		if(topToolbar.getItems().size() > 0) {
			// After the move, index 0 holds the first item that came from the bottom toolbar.
			topToolbar.getItems().remove(0);
		}
		
		// Ajustar as fontes para o projeto.
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				ajustarFontes(htmlEditor);
			}
		});
		
		// Destaca o label do editor quando a WebView recebe o foco.
		final WebView webView = (WebView) htmlEditor.lookup(".web-view");
		// Colours the editor's label while the WebView inside the editor has focus, and greys it
		// again when focus leaves.
		webView.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				if (newValue) {
					labelHtmlEditor.setStyle("-fx-text-fill: #39afc7; -fx-font-weight: bold;");
				} else {
					labelHtmlEditor.setStyle("-fx-text-fill: #BBBBBB; -fx-font-weight: bold;");
				}
			}
		});
	}
	
	/**
	 * Builds one label per ExerciseType constant in declaration order. The type listener and save
	 * map a chosen label back with valueFromImport.
	 */
	private void montaSelectTipoExercicio() {
		exerciseTypeListView = FXCollections.observableArrayList();
		
		for (ExerciseType type : ExerciseType.values()) {
			exerciseTypeListView.add(type.getValue());
		}
	}
	
	/**
	 * Same pattern for MuscleGroup. The resulting list is shared by the main combo and every
	 * used-muscle row combo.
	 */
	private void montaSelectGrupoMuscular() {
		muscleGroupListView = FXCollections.observableArrayList();
		
		for (MuscleGroup type : MuscleGroup.values()) {
			muscleGroupListView.add(type.getValue());
		}
	}
	
	/**
	 * Recupera apenas o texto da descrição do exercício sem as tags HTML.
	 * 
	 * @param htmlText
	 * 				Texto HTML que será limpo dos elementos.
	 * @return Texto puro com formatação mínima, para verificação das validações de campos nulos.
	 */
	public static String getText(String htmlText) {
		String result = "";

		Pattern pattern = Pattern.compile("<[^>]*>");
		Matcher matcher = pattern.matcher(htmlText);

		StringBuffer text = new StringBuffer(htmlText.length());

		while (matcher.find()) {
			matcher.appendReplacement(text, " ");
		}
		matcher.appendTail(text);

		result = text.toString().trim();

		return result;
	}
	
	/**
	 * Minimum, maximum and preferred height are all set, so each used-muscle row has a fixed
	 * height; the callers pass 65.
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
	 * The buffer is sized to the file length and filled by one read call. Any exception is
	 * printed, not rethrown, so the caller always gets the buffer back.
	 */
	private byte[] read(File file) throws IOException {
		byte[] buffer = new byte[(int) file.length()];

		try (InputStream ios = new FileInputStream(file)) {
			if (ios.read(buffer) == -1) {
				throw new IOException("EOF reached while trying to read the whole file");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return buffer;
	}
	
	/**
	 * Classe para representar um link de imagem.
	 */
	private class ImageLink extends Hyperlink {
		/**
		 * Position of the link among the image links. The viewer uses it to start navigation, and
		 * removeImage renumbers it.
		 */
		public int index;
		public Image image;
		public FileEntity fileEntity;

		public ImageLink(int index, String text, Image image, FileEntity fileEntity) {
			super(text);

			this.index = index;
			this.image = image;
			this.fileEntity = fileEntity;
		}
	}
}
