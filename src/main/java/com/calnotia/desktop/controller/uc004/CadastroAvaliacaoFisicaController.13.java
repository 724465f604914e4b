package com.calnotia.desktop.controller.uc004;
import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXCheckBox;
import com.jfoenix.controls.JFXDialog;
import com.jfoenix.controls.JFXDialogLayout;
import com.jfoenix.controls.JFXTextArea;
import com.calnotia.desktop.to.PosturalTO;

import io.datafx.controller.FXMLController;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.embed.swing.SwingFXUtils;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.geometry.Rectangle2D;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.image.WritableImage;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.stage.Screen;
import javax.imageio.ImageIO;
import org.controlsfx.control.SnapshotView;

@FXMLController(value = "/com/calnotia/desktop/resources/fxml/cadastroAvaliacaoFisica.fxml", title = "Pesquisa de Avaliações Físicas | Cadastro de avaliação física", iconPath = "/com/calnotia/desktop/resources/img/ic_launcher48.png")
public class CadastroAvaliacaoFisicaController extends AvaliacaoFisicaController {

	@FXML
	private StackPane stackPane;

	@FXML
	private VBox frontalVBox;
	@FXML
	private ImageView frontalImageView;
	@FXML
	private JFXButton selecionarFrontalButton;
	@FXML
	private GridPane desviosFrontalGrid;
	@FXML
	private JFXTextArea observacoesFrontal;

	@FXML
	private VBox posteriorVBox;
	@FXML
	private ImageView posteriorImageView;
	@FXML
	private JFXButton selecionarPosteriorButton;
	@FXML
	private GridPane desviosPosteriorGrid;
	@FXML
	private JFXTextArea observacoesPosterior;

	@FXML
	private VBox lateralEsquerdaVBox;
	@FXML
	private ImageView esquerdaImageView;
	@FXML
	private JFXButton selecionarLateralEsquerdaButton;
	@FXML
	private GridPane desviosLateralEsquerdaGrid;
	@FXML
	private JFXTextArea observacoesLateralEsquerda;

	@FXML
	private VBox lateralDireitaVBox;
	@FXML
	private ImageView direitaImageView;
	@FXML
	private JFXButton selecionarLateralDireitaButton;
	@FXML
	private GridPane desviosLateralDireitaGrid;
	@FXML
	private JFXTextArea observacoesLateralDireita;

	private Image imagemFrontalOriginal = null;
	private Image imagemPosteriorOriginal = null;
	private Image imagemDireitaOriginal = null;
	private Image imagemEsquerdaOriginal = null;

	private Boolean createdSelectionAreaImagemPostural;

	/**
	 * Opens a modal crop dialog for one posture photo; lado picks which of the four views
	 * ("frontal", "posterior", "esquerda", "direita") receives the result. Any exception while
	 * building the dialog is only printed, so the view keeps its previous image.
	 */
	private void showCropDialog(Image image, String lado) {
		// Reset before the dialog opens so a selection left over from an earlier dialog cannot let
		// OK through without a new drag.
		createdSelectionAreaImagemPostural = false;
		try {
			// Get screen dimensions
			Rectangle2D visualBounds = Screen.getPrimary().getVisualBounds();
			// Screens wider than 1024 pixels get a 500-pixel preview, narrower ones 300; a
			// 2000x1000 photo is then shown 500 wide and 250 high.
			double maxDimension = visualBounds.getWidth() > 1024 ? 500 : 300;
			// Create a dialog to manually crop the image
			JFXDialogLayout imageDialogLayout = new JFXDialogLayout();
			imageDialogLayout.setHeading(new Text("Corte a imagem"));

			ImageView imageView = new ImageView(image);
			// Set fit to width or height to define the maximum size
			imageView.setPreserveRatio(true);
			// Only the longer side is constrained and preserveRatio scales the other, so the
			// preview fits a maxDimension square; images already smaller are left at natural size.
			if (image.getWidth() > image.getHeight()) {
				if (image.getWidth() > maxDimension) {
					imageView.setFitWidth(maxDimension);
				}
			} else {
				if (image.getHeight() > maxDimension) {
					imageView.setFitHeight(maxDimension);
				}
			}

			// Let the user select the area to crop
			SnapshotView snapshotView = new SnapshotView(imageView);
			// Keeps the selection and the shaded unselected area inside the image node, so the
			// crop never covers empty space around the photo.
			snapshotView.setSelectionAreaBoundary(SnapshotView.Boundary.NODE);
			snapshotView.setUnselectedAreaBoundary(SnapshotView.Boundary.NODE);
			// Freezes the aspect ratio of the selection once it is drawn.
			snapshotView.setSelectionRatioFixed(true);

			// Mirrors the selection state into the field that addPosturalImagem checks; clearing
			// the selection turns it back off, so OK is refused again.
			snapshotView.selectionActiveProperty().addListener(new ChangeListener<Boolean>() {
				@Override
				public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
					if (newValue) {
						createdSelectionAreaImagemPostural = true;
					} else {
						createdSelectionAreaImagemPostural = false;
					}
				}

			});
			VBox vBox = new VBox(10);
			vBox.setAlignment(Pos.CENTER);
			vBox.getChildren().add(new Label("Clique e arraste sobre a foto para criar uma área de corte."));
			vBox.getChildren().add(snapshotView);
			imageDialogLayout.setBody(vBox);

			JFXDialog imageDialog = new JFXDialog(stackPane, imageDialogLayout, JFXDialog.DialogTransition.CENTER);

			HBox hBox = new HBox(20);
			JFXButton okButton = new JFXButton("OK");
			JFXButton cancelarButton = new JFXButton("Cancelar");
			JFXButton originalButton = new JFXButton("Usar original");
			originalButton.getStyleClass().add("JFXButton-login-screen");
			originalButton.setPadding(new Insets(5, 15, 5, 15));
			hBox.getChildren().add(okButton);
			// "Usar original" is offered only when the symmetrograph is off or unset; with it on,
			// the user must crop before confirming.
			if (config.getUseSymetrograph() == null || Boolean.FALSE.equals(config.getUseSymetrograph())) {
				hBox.getChildren().add(originalButton);
			}

			hBox.getChildren().add(cancelarButton);
			imageDialogLayout.setActions(hBox);

			// OK stores the cropped snapshot, while "Usar original" stores the image passed in,
			// uncropped.
			okButton.setOnAction(e -> addPosturalImagem(lado, false, snapshotView, imageDialog, image));

			cancelarButton.setOnAction(e -> imageDialog.close());
			originalButton.setOnAction(e -> addPosturalImagem(lado, true, snapshotView, imageDialog, image));
			// Clicking the overlay does not close the dialog; only the buttons end it.
			imageDialog.setOverlayClose(false);
			imageDialog.show(stackPane);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the chosen image for the view named by lado and updates its button text and preview.
	 * Without a selection and not using the original, it shows an error toast and leaves the
	 * dialog open. An unknown lado stores nothing but still closes the dialog.
	 */
	private void addPosturalImagem(String lado, boolean original, SnapshotView snapshotView, JFXDialog imageDialog, Image image) {
		if (createdSelectionAreaImagemPostural || original) {
			if ("frontal".equals(lado)) {
				// The field keeps the unmodified image; the grid overlay is applied only to what
				// is displayed, so it never stacks on repeated selections.
				imagemFrontalOriginal = original? image : snapshotView.createSnapshot();
				if (imagemFrontalOriginal != null) {
					selecionarFrontalButton.setText("Trocar foto");
					frontalImageView.setImage(config!=null && Boolean.TRUE.equals(config.getUseSymetrograph()) ? adicionaSimetografo(imagemFrontalOriginal) : imagemFrontalOriginal);
					if (!frontalVBox.getChildren().contains(frontalImageView)) {
						// Index 1 places the preview right after the first child of the VBox; the
						// contains check stops the same node being added twice, which JavaFX would
						// reject.
						frontalVBox.getChildren().add(1, frontalImageView);
					}
				} else {
					// A null snapshot resets the view to its empty state and takes the preview out
					// of the layout.
					selecionarFrontalButton.setText("Selecionar arquivo");
					if (frontalVBox.getChildren().contains(frontalImageView)) {
						frontalVBox.getChildren().remove(frontalImageView);
					}
				}
			}
			if ("posterior".equals(lado)) {
				imagemPosteriorOriginal = original?image:snapshotView.createSnapshot();
				if (imagemPosteriorOriginal != null) {
					selecionarPosteriorButton.setText("Trocar foto");
					posteriorImageView.setImage(config != null && Boolean.TRUE.equals(config.getUseSymetrograph()) ? adicionaSimetografo(imagemPosteriorOriginal) : imagemPosteriorOriginal);
					if (!posteriorVBox.getChildren().contains(posteriorImageView)) {
						posteriorVBox.getChildren().add(1, posteriorImageView);
					}
				} else {
					selecionarPosteriorButton.setText("Selecionar arquivo");
					if (posteriorVBox.getChildren().contains(posteriorImageView)) {
						posteriorVBox.getChildren().remove(posteriorImageView);
					}
				}
			}
			if ("esquerda".equals(lado)) {
				imagemEsquerdaOriginal = original?image:snapshotView.createSnapshot();
				if (imagemEsquerdaOriginal != null) {
					selecionarLateralEsquerdaButton.setText("Trocar foto");
					esquerdaImageView.setImage(config != null && Boolean.TRUE.equals(config.getUseSymetrograph()) ? adicionaSimetografo(imagemEsquerdaOriginal) : imagemEsquerdaOriginal);
					if (!lateralEsquerdaVBox.getChildren().contains(esquerdaImageView)) {
						lateralEsquerdaVBox.getChildren().add(1, esquerdaImageView);
					}
				} else {
					selecionarLateralEsquerdaButton.setText("Selecionar arquivo");
					if (lateralEsquerdaVBox.getChildren().contains(esquerdaImageView)) {
						lateralEsquerdaVBox.getChildren().remove(esquerdaImageView);
					}
				}
			}
			if ("direita".equals(lado)) {
				imagemDireitaOriginal = original?image:snapshotView.createSnapshot();
				if (imagemDireitaOriginal != null) {
					selecionarLateralDireitaButton.setText("Trocar foto");
					direitaImageView.setImage(config != null && Boolean.TRUE.equals(config.getUseSymetrograph()) ? adicionaSimetografo(imagemDireitaOriginal) : imagemDireitaOriginal);
					if (!lateralDireitaVBox.getChildren().contains(direitaImageView)) {
						lateralDireitaVBox.getChildren().add(1, direitaImageView);
					}
				} else {
					selecionarLateralDireitaButton.setText("Selecionar arquivo");
					if (lateralDireitaVBox.getChildren().contains(direitaImageView)) {
						lateralDireitaVBox.getChildren().remove(direitaImageView);
					}
				}
			}
			imageDialog.close();
		} else {
			toastController.makeToast("Crie uma área de seleção.", "error");
		}
	}
	
	// Overlays the symmetrograph grid on the image
	private Image adicionaSimetografo(Image imagemOriginal) {
		StackPane stack = new StackPane();
		ImageView imageViewOriginal = new ImageView(imagemOriginal);
		imageViewOriginal.setFitWidth(483);
		imageViewOriginal.setFitHeight(480);
		// Loaded from the classpath on every call; a missing resource makes getResource return
		// null and this line throw.
		ImageView imageViewGrid = new ImageView(new Image(getClass().getResource("/com/calnotia/desktop/resources/img/grid.png").toExternalForm()));
		imageViewGrid.setFitWidth(483);
		imageViewGrid.setFitHeight(480);
		stack.getChildren().add(imageViewOriginal);
		stack.getChildren().add(imageViewGrid);

		WritableImage retorno = null;
		// Snapshotting an off-scene StackPane renders both layers into a new WritableImage,
		// flattening the grid into the picture.
		retorno = stack.snapshot(null, retorno);
		return retorno;
	}


	/**
	 * Loads a saved evaluation into the four posture tabs: checkbox states, photo and notes. A
	 * view whose deviation list is null or empty is skipped entirely, including its photo and
	 * notes. Throws IOException if stored photo bytes cannot be read.
	 */
	private void preencheRespostasPostural() throws IOException{
			
			//Frontal
			if(selectedPosturalEvaluationFrontal!=null && !selectedPosturalEvaluationFrontal.isEmpty()){
				// Every child of the grid must be a JFXCheckBox or the cast fails. Checkboxes are
				// matched to saved items by their visible text, so renaming a label in the FXML
				// breaks the match; unmatched checkboxes keep their current state.
				for (int i=0; i < desviosFrontalGrid.getChildren().size(); i++) {
					JFXCheckBox checkBox = (JFXCheckBox) desviosFrontalGrid.getChildren().get(i);
					for (PosturalTO item : selectedPosturalEvaluationFrontal) {
						if(item.getDesvio().equals(checkBox.getText())){
							checkBox.setSelected(item.getMarcado());
							// Only the first item with a matching deviation name is applied.
							break;
						}
					}
				}

				// Null or zero-length bytes mean no stored photo and the view returns to its empty
				// state.
				if (avaliacao.getPostural().getBodyFrontalView() != null && avaliacao.getPostural().getBodyFrontalView().length > 0) {
					// ImageIO.read returns null for bytes in a format it cannot decode, and that
					// null then goes on to SwingFXUtils.toFXImage.
					BufferedImage img = ImageIO.read(new ByteArrayInputStream(avaliacao.getPostural().getBodyFrontalView()));
					// Decoded into the same field a fresh selection uses, so the loaded photo is
					// kept as the unmodified original and only the display gets the grid.
					imagemFrontalOriginal = SwingFXUtils.toFXImage(img, null);
					selecionarFrontalButton.setText("Trocar foto");
					frontalImageView.setImage(config != null && Boolean.TRUE.equals(config.getUseSymetrograph()) ? adicionaSimetografo(imagemFrontalOriginal) : imagemFrontalOriginal);
					if(!frontalVBox.getChildren().contains(frontalImageView)){
						frontalVBox.getChildren().add(1, frontalImageView);
					}
				} else {
					selecionarFrontalButton.setText("Selecionar arquivo");
					if(frontalVBox.getChildren().contains(frontalImageView)){
						frontalVBox.getChildren().remove(frontalImageView);
					}
				}
				
				observacoesFrontal.setText(avaliacao.getPostural().getBodyFrontalViewObs());
			}
			
			//Posterior
			if(selectedPosturalEvaluationBack!=null && !selectedPosturalEvaluationBack.isEmpty()){
				for (int i=0; i < desviosPosteriorGrid.getChildren().size(); i++) {
					JFXCheckBox checkBox = (JFXCheckBox) desviosPosteriorGrid.getChildren().get(i);
					for (PosturalTO item : selectedPosturalEvaluationBack) {
						if(item.getDesvio().equals(checkBox.getText())){
							checkBox.setSelected(item.getMarcado());
							break;
						}
					}
				}

				if (avaliacao.getPostural().getBodyBackView() != null && avaliacao.getPostural().getBodyBackView().length > 0) {
					BufferedImage img = ImageIO.read(new ByteArrayInputStream(avaliacao.getPostural().getBodyBackView()));
					imagemPosteriorOriginal = SwingFXUtils.toFXImage(img, null);
					selecionarPosteriorButton.setText("Trocar foto");
					posteriorImageView.setImage(config != null && Boolean.TRUE.equals(config.getUseSymetrograph()) ? adicionaSimetografo(imagemPosteriorOriginal) : imagemPosteriorOriginal);
					if(!posteriorVBox.getChildren().contains(posteriorImageView)){
						posteriorVBox.getChildren().add(1, posteriorImageView);
					}
				} else {
					selecionarPosteriorButton.setText("Selecionar arquivo");
					if(posteriorVBox.getChildren().contains(posteriorImageView)){
						posteriorVBox.getChildren().remove(posteriorImageView);
					}
				}
				
				observacoesPosterior.setText(avaliacao.getPostural().getBodyBackViewObs());
			}
			
			//Esquerda
			if(selectedPosturalEvaluationLeft!=null && !selectedPosturalEvaluationLeft.isEmpty()){
				for (int i=0; i < desviosLateralEsquerdaGrid.getChildren().size(); i++) {
					JFXCheckBox checkBox = (JFXCheckBox) desviosLateralEsquerdaGrid.getChildren().get(i);
					for (PosturalTO item : selectedPosturalEvaluationLeft) {
						if(item.getDesvio().equals(checkBox.getText())){
							checkBox.setSelected(item.getMarcado());
							break;
						}
					}
				}

				if (avaliacao.getPostural().getBodyLeftView() != null && avaliacao.getPostural().getBodyLeftView().length > 0) {
					BufferedImage img = ImageIO.read(new ByteArrayInputStream(avaliacao.getPostural().getBodyLeftView()));
					imagemEsquerdaOriginal = SwingFXUtils.toFXImage(img, null);
					selecionarLateralEsquerdaButton.setText("Trocar foto");
					esquerdaImageView.setImage(config != null && Boolean.TRUE.equals(config.getUseSymetrograph()) ? adicionaSimetografo(imagemEsquerdaOriginal) : imagemEsquerdaOriginal);
					if(!lateralEsquerdaVBox.getChildren().contains(esquerdaImageView)){
						lateralEsquerdaVBox.getChildren().add(1, esquerdaImageView);
					}
				} else {
					selecionarLateralEsquerdaButton.setText("Selecionar arquivo");
					if(lateralEsquerdaVBox.getChildren().contains(esquerdaImageView)){
						lateralEsquerdaVBox.getChildren().remove(esquerdaImageView);
					}
				}
				
				observacoesLateralEsquerda.setText(avaliacao.getPostural().getBodyLeftViewObs());
			}
			
			//Direita
			if(selectedPosturalEvaluationRight!=null && !selectedPosturalEvaluationRight.isEmpty()){
				for (int i=0; i < desviosLateralDireitaGrid.getChildren().size(); i++) {
					JFXCheckBox checkBox = (JFXCheckBox) desviosLateralDireitaGrid.getChildren().get(i);
					for (PosturalTO item : selectedPosturalEvaluationRight) {
						if(item.getDesvio().equals(checkBox.getText())){
							checkBox.setSelected(item.getMarcado());
							break;
						}
					}
				}

				if (avaliacao.getPostural().getBodyRightView() != null && avaliacao.getPostural().getBodyRightView().length > 0) {
					BufferedImage img = ImageIO.read(new ByteArrayInputStream(avaliacao.getPostural().getBodyRightView()));
					imagemDireitaOriginal = SwingFXUtils.toFXImage(img, null);
					selecionarLateralDireitaButton.setText("Trocar foto");
					direitaImageView.setImage(config != null && Boolean.TRUE.equals(config.getUseSymetrograph()) ? adicionaSimetografo(imagemDireitaOriginal) : imagemDireitaOriginal);
					if(!lateralDireitaVBox.getChildren().contains(direitaImageView)){
						lateralDireitaVBox.getChildren().add(1, direitaImageView);
					}
				} else {
					selecionarLateralDireitaButton.setText("Selecionar arquivo");
					if(lateralDireitaVBox.getChildren().contains(direitaImageView)){
						lateralDireitaVBox.getChildren().remove(direitaImageView);
					}
				}
				
				observacoesLateralDireita.setText(avaliacao.getPostural().getBodyRightViewObs());
			}
	}
	
}
