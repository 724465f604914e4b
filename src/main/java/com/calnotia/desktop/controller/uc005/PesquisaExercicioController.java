/*
 * Lists every stored exercise in a filterable tree table and opens either the registration screen
 * or an image viewer dialog for a chosen row. On startup, init loads all entities once, wraps each
 * in a view row, builds the columns, and hands the field-to-getter pairs and the Filter to the
 * base class. A double-click or the Edit button finds the entity by id, stores it in the shared
 * flow context under "editingExercise", and navigates after a short delay. The View button reloads
 * the entity by id and pages through its decoded images in a dialog, keeping the current image and
 * index in two fields.
 */
package com.calnotia.desktop.controller.uc005;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXComboBox;
import com.jfoenix.controls.JFXDialog;
import com.jfoenix.controls.JFXDialogLayout;
import com.jfoenix.controls.JFXTextField;
import com.jfoenix.controls.JFXTreeTableView;
import com.jfoenix.controls.RecursiveTreeItem;
import com.jfoenix.controls.datamodels.treetable.RecursiveTreeObject;
import com.calnotia.desktop.controller.BaseController;
import com.calnotia.desktop.entity.view.ExerciseEntityView;
import com.calnotia.desktop.entity.view.FieldView;
import com.calnotia.desktop.model.enumeration.ExerciseType;
import com.calnotia.desktop.model.enumeration.MuscleGroup;
import com.calnotia.desktop.model.utils.BasePesquisa;
import com.calnotia.desktop.model.utils.ToastController;
import com.calnotia.desktop.persistence.ExerciseEntity;
import com.calnotia.desktop.persistence.FileEntity;

import io.datafx.controller.FXMLController;
import io.datafx.controller.flow.FlowException;
import io.datafx.controller.util.VetoException;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.Predicate;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.embed.swing.SwingFXUtils;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.geometry.Rectangle2D;
import javafx.scene.Cursor;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.control.TreeItem;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.stage.Screen;

import javax.annotation.PostConstruct;
import javax.imageio.ImageIO;

@FXMLController(value = "/com/calnotia/desktop/resources/fxml/pesquisaExercicio.fxml", title = "Pesquisa de exercícios",
iconPath = "/com/calnotia/desktop/resources/img/ic_launcher48.png")
public class PesquisaExercicioController extends BaseController {

	@FXML
	private StackPane stackPane;

	@FXML
	private JFXTextField nameTextField;

	@FXML
	private JFXComboBox<String> hasVideoComboBox;

	@FXML
	private JFXComboBox<String> exerciseTypeComboBox;

	@FXML
	private JFXComboBox<String> muscleGroupComboBox;

	@FXML
	private JFXComboBox<String> ableAutomationGroupComboBox;

	@FXML
    private JFXButton cleanButton;

	@FXML
	private JFXButton addButton;

	@FXML
    private Label noResultLabel;

	@FXML
	private JFXTreeTableView<ExerciseEntityView> resultTable;

	@FXML
    private VBox messageContainer;

	/**
	 * Display strings of every exercise type, filled by montaSelectTipoExercicio before the type
	 * combo box receives them.
	 */
	private ObservableList<String> exerciseTypeListView;

	private ObservableList<String> mainMuscleGroupListView;

	/**
	 * Full entities loaded once in init; row handlers look them up by id, because the table holds
	 * only view wrappers.
	 */
	private List<ExerciseEntity> exercisesList;

	/**
	 * Backs the table root, so rows are these view objects in the same order as exercisesList.
	 */
	private ObservableList<ExerciseEntityView> exercisesViewList;

	/**
	 * Image currently shown in the viewer dialog; it is replaced on each previous or next click.
	 */
	private Image imagemNavegacao;

	/**
	 * Position of imagemNavegacao in the dialog's image list, from 0 to size minus 1.
	 */
	private int indexImagemNavegacao;

	private ToastController toastController;

	@SuppressWarnings("unchecked")
	@Override
	@PostConstruct
	public void init() throws Exception{
		// Runs first so the inherited members used below, such as context, mainStage and
		// fieldsList's owner, are ready.
		super.init();

		// Created before anything that may show a message, including the saved-record toast near
		// the end.
		toastController = new ToastController(messageContainer);

		context.register("CADASTRANDO", false);

		montaSelectTipoExercicio();

		montaSelectGrupoMuscular();

		hasVideoComboBox.setItems(FXCollections.observableArrayList("Sim", "Não"));

		// Only this combo box gets a default value, "Não", which clean restores after clearing.
		ableAutomationGroupComboBox.setItems(FXCollections.observableArrayList("Não", "Sim"));

		muscleGroupComboBox.setItems(mainMuscleGroupListView);

		exerciseTypeComboBox.setItems(exerciseTypeListView);

		ableAutomationGroupComboBox.setValue("Não");

		// The null argument is passed through as-is; the result is cast unchecked to a list of
		// entities.
		exercisesList = (List<ExerciseEntity>) BasePesquisa.pesquisaArgFixos(ExerciseEntity.class, "findAll", null);

		exercisesViewList = FXCollections.observableArrayList();
		for (ExerciseEntity exercise : exercisesList) {
			exercisesViewList.add(new ExerciseEntityView(exercise));
		}

		// Each call names the header, the view property to display and the column width in pixels.
		addColumnToTable(resultTable, "Nome", "nome", 200);
		addColumnToTable(resultTable, "Tipo de exercício", "tipoExercicio", 200);
		addColumnToTable(resultTable, "Grupo Muscular", "grupoMuscularPrincipal", 200);
		addColumnToTable(resultTable, "Elegível automatização", "elegivelAutomatizacao", 100);
		addColumnToTable(resultTable, "Vídeo", "possuiVideo", 100);
		// Button columns pass the row's view object to the given handler's handle method.
		addButtonColumnToTable(resultTable, "Visualizar", 50, new VisualizeColumn(), new Image(getClass().getResource("/com/calnotia/desktop/resources/img/bt_viewer_min.png").toExternalForm()));
		addButtonColumnToTable(resultTable, "Editar", 50, new EditColumn(), new Image(getClass().getResource("/com/calnotia/desktop/resources/img/bt_edit_min.png").toExternalForm()));

		// Wraps the flat list in a tree whose children come from getChildren; hiding the root
		// makes the rows look like a plain table.
		TreeItem<ExerciseEntityView> rootTable = new RecursiveTreeItem<ExerciseEntityView>(exercisesViewList, RecursiveTreeObject::getChildren);
		resultTable.setRoot(rootTable);
		resultTable.setShowRoot(false);

		// Each pair links an input to the getter on ExerciseEntityView with the same meaning, for
		// the base class's filtering and clearing.
		fieldsList = new ArrayList<FieldView>();
		fieldsList.add(new FieldView(nameTextField, "getNome"));
		fieldsList.add(new FieldView(exerciseTypeComboBox, "getTipoExercicio"));
		fieldsList.add(new FieldView(muscleGroupComboBox, "getGrupoMuscularPrincipal"));
		fieldsList.add(new FieldView(hasVideoComboBox, "getPossuiVideo"));
		fieldsList.add(new FieldView(ableAutomationGroupComboBox, "getElegivelAutomatizacao"));

		resultTable.setOnMouseClicked(new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent mouseEvent) {
				if (mouseEvent.getButton().equals(MouseButton.PRIMARY)) {
					// Acts only on a primary-button double-click with a selected row; a single
					// click just selects it.
					if (mouseEvent.getClickCount() == 2 && (resultTable.getSelectionModel().getSelectedItem() != null)) {
						// The view keeps the id as a string, so it is parsed back to Long to
						// compare with the entity ids.
						Long userId = Long.parseLong(resultTable.getSelectionModel().getSelectedItem().getValue().getId().getValue());

						ExerciseEntity exercise = new ExerciseEntity();

						// If no loaded entity has this id, the blank ExerciseEntity created above
						// is what gets edited.
						for (ExerciseEntity u : exercisesList) {
							if (u.getId().equals(userId)) {
								exercise = u;
								break;
							}
						}

						try {
							editExercise(exercise);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}
			}
		});

		// Filtering is delegated to the inherited configureFilters, which receives this screen's
		// predicate builder.
		configureFilters(new Filter());

		// The "salvo" flag set to "S" shows the success toast once; resetting it to "" keeps it
		// from reappearing on the next load.
		if ("S".equals((String)context.getRegisteredObject("salvo"))) {
			toastController.makeToast("Exercício salvo com sucesso!", "success");
			context.register("salvo", "");
		}

		//O cursor do mouse retorna ao padrão após a execução do método de carregamento
		mainStage.getScene().setCursor(Cursor.DEFAULT);
		System.gc();
	}

	/**
	 * Builds the type options from the enum's display values in declaration order.
	 */
	private void montaSelectTipoExercicio() {
		exerciseTypeListView = FXCollections.observableArrayList();
		for (ExerciseType type : ExerciseType.values()) {
			exerciseTypeListView.add(type.getValue());
		}
	}

	/**
	 * Same as montaSelectTipoExercicio, but for the muscle groups.
	 */
	private void montaSelectGrupoMuscular() {
		mainMuscleGroupListView = FXCollections.observableArrayList();
		for (MuscleGroup group : MuscleGroup.values()) {
			mainMuscleGroupListView.add(group.getValue());
		}
	}

	/**
	 * Shows the wait cursor, then navigates 300 ms later so the cursor change can be painted
	 * first. The navigation runs through Platform.runLater because the timer thread may not touch
	 * the UI. The cursor is reset here only on failure; on success the target screen is left to
	 * reset it, as this screen's init does at its end.
	 */
	private void goTo(Class classeControlador) {

		//Coloca o cursor do mouse como carregando
		mainStage.getScene().setCursor(Cursor.WAIT);

		//Use Timer for an asynchronous process
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Use Platform.runLater for update JavaFX UI
				Platform.runLater(()-> {
					try
					{
						// The title always names the exercise registration screen, whatever class
						// is passed in.
						title.setText("Pro-Treino Desktop | Cadastro de exercício");
						contentFlowHandler.navigateTo(classeControlador);

					} catch (VetoException | FlowException e) {
						e.printStackTrace();
						toastController.makeToast("Não foi possível navegar para Cadastro de exercício. " + e.getMessage(), "error");
						mainStage.getScene().setCursor(Cursor.DEFAULT);
					}
				});
			}
		}, 300);
	}

	@FXML
	private void novo(ActionEvent event) {
		try {
			// Registers no "editingExercise" entry, unlike editExercise.
			goTo(CadastroExercicioController.class);
		} catch (Exception e) {
			e.printStackTrace();
			toastController.makeToast("Não foi possível criar novo registro. " + e.getMessage(), "error");
		}
	}

	public void editExercise(ExerciseEntity exercise) {
		try {
			// Registered before navigating so the target screen can read the entity when it loads.
			context.register("editingExercise", exercise);
			goTo(CadastroExercicioController.class);
		} catch (Exception e) {
			e.printStackTrace();
			toastController.makeToast("Não foi possível editar o registro. " + e.getMessage(), "error");
		}
	}

	@FXML
    void clean(ActionEvent event) {
		// The base clear empties every field, so the automation combo box is set back to its "Não"
		// default afterwards.
		super.clearFields();
		ableAutomationGroupComboBox.setValue("Não");
	}

	public void visualizeExercise(ExerciseEntity exercise) throws VetoException, FlowException {

		//Recupera as imagens do exercício
		try {
			// Reloads by id so the files are fetched; the row's entity from exercisesList is only
			// used for its id.
			exercise = (ExerciseEntity) BasePesquisa.recuperaObjeto(ExerciseEntity.class, exercise.getId());

			JFXDialogLayout imageDialogLayout = new JFXDialogLayout();
			imageDialogLayout.setHeading(new Text(exercise.getName()));
			imageDialogLayout.setPrefSize(700.0, 600.0);

			VBox vBox = new VBox(10.0);
			vBox.setAlignment(Pos.CENTER);

			imageDialogLayout.setBody(vBox);
			JFXDialog imageDialog = new JFXDialog(stackPane, imageDialogLayout, JFXDialog.DialogTransition.CENTER);
			JFXButton okButton = new JFXButton("OK");
			okButton.setOnAction((e) -> {
					imageDialog.close();
			});

			HBox hBox = new HBox(20.0);
			hBox.setAlignment(Pos.CENTER);

			// Both null and empty file lists fall to the branch that shows only a message and the
			// OK button.
			if (exercise.getFiles() != null && !exercise.getFiles().isEmpty()) {

				//Carrega as imagens do exercício
				List<Image> imagens = new ArrayList<>();
				InputStream in;
				BufferedImage bufferedImage;
				Image image;

				// Each stored byte array is decoded with ImageIO and converted to a JavaFX image;
				// a decode error ends in the catch and its toast.
				for(FileEntity fileEntity : exercise.getFiles()) {
					in = new ByteArrayInputStream(fileEntity.getFile());
					bufferedImage = ImageIO.read(in);
					image = SwingFXUtils.toFXImage(bufferedImage, null);
					imagens.add(image);
				}

				//Inicializa o array de imagens para visualização
				indexImagemNavegacao = 0;
				imagemNavegacao = imagens.get(indexImagemNavegacao);

				ImageView imageView = new ImageView(imagemNavegacao);
				imageView.setPreserveRatio(true);

				//Ajusta o tamanho da imagem de acordo com o tamanho do monitor
				Rectangle2D visualBounds = Screen.getPrimary().getVisualBounds();

				// Landscape images are limited by width and portrait or square ones by height. The
				// limit is 600 on a screen wider than 1024 pixels, for example 1920, and 400
				// otherwise. A fit bound set for an earlier image stays in force, and with
				// preserveRatio the image fits inside both bounds.
				if (imagemNavegacao.getWidth() > imagemNavegacao.getHeight()) {
					imageView.setFitWidth(visualBounds.getWidth() > 1024 ? 600 : 400);
				} else {
					imageView.setFitHeight(visualBounds.getWidth() > 1024 ? 600 : 400);
				}

				vBox.getChildren().add(imageView);

				//Botão para retroceder nas imagens
				Image anteriorIcon = new Image(getClass().getResource("/com/calnotia/desktop/resources/img/bt_back.png").toExternalForm());
				JFXButton anteriorButton = new JFXButton("", new ImageView(anteriorIcon));
				anteriorButton.getStyleClass().add("jfx-button-transparent");
				anteriorButton.setTooltip(new Tooltip("Imagem anterior"));

				//Botão para avançar nas imagens
				Image proximoIcon = new Image(getClass().getResource("/com/calnotia/desktop/resources/img/bt_forward.png").toExternalForm());
				JFXButton proximoButton = new JFXButton("", new ImageView(proximoIcon));
				proximoButton.getStyleClass().add("jfx-button-transparent");
				proximoButton.setTooltip(new Tooltip("Próxima imagem"));

				//Navegação entre as imagens
				anteriorButton.setOnAction((e) -> {

					// With 3 images, starting at index 2, one click gives 1 and both buttons are
					// enabled; a second click gives 0 and this button is disabled.
					indexImagemNavegacao--;
					if (indexImagemNavegacao == 0) {
						anteriorButton.setDisable(true);
					}
					proximoButton.setDisable(false);
					imagemNavegacao = imagens.get(indexImagemNavegacao);
					imageView.setImage(imagemNavegacao);

					//Ajusta o tamanho da imagem de acordo com o tamanho do monitor
					if (imagemNavegacao.getWidth() > imagemNavegacao.getHeight()) {
						imageView.setFitWidth(visualBounds.getWidth() > 1024 ? 600 : 400);
					} else {
						imageView.setFitHeight(visualBounds.getWidth() > 1024 ? 600 : 400);
					}
				});

				proximoButton.setOnAction((e) -> {

					indexImagemNavegacao++;
					// Disabled upon reaching the last index, so the index never goes past size
					// minus 1.
					if (indexImagemNavegacao == imagens.size() - 1) {
						proximoButton.setDisable(true);
					}
					anteriorButton.setDisable(false);
					imagemNavegacao = imagens.get(indexImagemNavegacao);
					imageView.setImage(imagemNavegacao);

					//Ajusta o tamanho da imagem de acordo com o tamanho do monitor
					if (imagemNavegacao.getWidth() > imagemNavegacao.getHeight()) {
						imageView.setFitWidth(visualBounds.getWidth() > 1024 ? 600 : 400);
					} else {
						imageView.setFitHeight(visualBounds.getWidth() > 1024 ? 600 : 400);
					}
				});

				hBox.getChildren().add(anteriorButton);
				hBox.getChildren().add(okButton);
				hBox.getChildren().add(proximoButton);

				//Verifica se o botão para retroceder nas imagens deve ser ativado ou desativado
				if (indexImagemNavegacao == 0) {
					anteriorButton.setDisable(true);
				}

				//Verifica se o botão para avançar nas imagens deve ser ativado ou desativado
				if (indexImagemNavegacao == imagens.size() - 1) {
					proximoButton.setDisable(true);
				}

			} else {
				Label semImagens = new Label("O exercício não possui imagens cadastradas.");
				vBox.getChildren().add(semImagens);
				hBox.getChildren().add(okButton);
			}

			imageDialogLayout.setActions(hBox);
			// Clicking outside the dialog closes it, just as OK does.
			imageDialog.setOverlayClose(true);
			imageDialog.show(stackPane);
		} catch (Exception e) {
			e.printStackTrace();
			toastController.makeToast("Não foi possível abrir a imagem.", "error");
		}
	}

	/**
	 * Handler for the View button column; it maps the row back to its loaded entity by id.
	 */
	public class VisualizeColumn implements TableButtonHandler {

		@Override
		public void handle(Object entity) {

			Long exerciseId = Long.parseLong(((ExerciseEntityView)entity).getId().getValue());

			ExerciseEntity exercise = new ExerciseEntity();
			// As with the double-click, an unknown id leaves a blank entity, so the reload by its
			// null id fails inside visualizeExercise.
			for (ExerciseEntity e : exercisesList) {
				if (e.getId().equals(exerciseId)) {
					exercise = e;
					break;
				}
			}

			try {
				visualizeExercise(exercise);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Handler for the Edit button column; it shares the lookup with VisualizeColumn and the
	 * double-click handler.
	 */
	public class EditColumn implements TableButtonHandler {

		@Override
		public void handle(Object entity) {

			Long exerciseId = Long.parseLong(((ExerciseEntityView)entity).getId().getValue());

			ExerciseEntity exercise = new ExerciseEntity();
			for (ExerciseEntity e : exercisesList) {
				if (e.getId().equals(exerciseId)) {
					exercise = e;
					break;
				}
			}

			try {
				editExercise(exercise);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Each doFilter call installs a new predicate whose test is the inherited filterTest, so the
	 * table re-filters from the current field values.
	 */
	public class Filter implements IFilter {
		@Override
		public void doFilter() {
			resultTable.setPredicate(new Predicate<TreeItem<ExerciseEntityView>>() {
				@Override
				public boolean test(TreeItem<ExerciseEntityView> arg0) {
					return filterTest(arg0);
				}});
		}
	}
}
