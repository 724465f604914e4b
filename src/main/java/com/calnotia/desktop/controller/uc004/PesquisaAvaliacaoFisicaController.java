/*
 * Lists physical assessments in a filterable tree table and opens the registration screen to
 * create or edit one. init loads every BodyStateEntity once, wraps each in a BodyStateEntityView
 * for display, and pairs each filter control with a row getter so the Filter predicate can call
 * filterTest on each row. Screens share state through the flow context under the keys
 * "CADASTRANDO", "perfilAvaliacao", "editingBodyState" and "salvo". Navigation goes through goTo,
 * which waits 300 ms on a timer thread and then switches screens on the JavaFX thread.
 */
package com.calnotia.desktop.controller.uc004;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXComboBox;
import com.jfoenix.controls.JFXDatePicker;
import com.jfoenix.controls.JFXDialog;
import com.jfoenix.controls.JFXDialogLayout;
import com.jfoenix.controls.JFXTextField;
import com.jfoenix.controls.JFXTreeTableView;
import com.jfoenix.controls.RecursiveTreeItem;
import com.jfoenix.controls.datamodels.treetable.RecursiveTreeObject;
import com.calnotia.desktop.controller.BaseController;
import com.calnotia.desktop.entity.view.BodyStateEntityView;
import com.calnotia.desktop.entity.view.FieldView;
import com.calnotia.desktop.model.enumeration.BodyStateStatus;
import com.calnotia.desktop.model.enumeration.Comparation;
import com.calnotia.desktop.model.utils.BasePesquisa;
import com.calnotia.desktop.model.utils.SelectItem;
import com.calnotia.desktop.model.utils.ToastController;
import com.calnotia.desktop.persistence.BodyStateEntity;
import com.calnotia.desktop.persistence.BodyStateProfileEntity;

import io.datafx.controller.FXMLController;
import io.datafx.controller.flow.FlowException;
import io.datafx.controller.util.VetoException;

import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.control.Label;
import javafx.scene.control.TreeItem;
import javafx.scene.image.Image;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;

import javax.annotation.PostConstruct;

/**
 * DataFX uses this annotation to load the given FXML layout, window title and icon for the
 * controller.
 */
@FXMLController(value = "/com/calnotia/desktop/resources/fxml/pesquisaAvaliacaoFisica.fxml", title = "Pesquisa de Avaliações Físicas", iconPath = "/com/calnotia/desktop/resources/img/ic_launcher48.png")
public class PesquisaAvaliacaoFisicaController extends BaseController {

	@FXML
	private StackPane stackPane;
	@FXML
	private VBox messageContainer;
	@FXML
	private JFXTextField personalTrainnerTextField;
	@FXML
	private JFXTextField nameAthleteTextField;
	@FXML
	private JFXDatePicker firstDateDatePicker;
	@FXML
	private JFXDatePicker lastDateDatePicker;
	@FXML
	private JFXComboBox<String> modelComboBox;
	@FXML
	private JFXComboBox<String> statusComboBox;
	@FXML
	private JFXComboBox<String> expiringInComboBox;
	@FXML
	private JFXDatePicker firstDueDateDatePicker;
	@FXML
	private JFXDatePicker lastDueDateDatePicker;
	@FXML
	private JFXButton cleanButton;
	@FXML
	private JFXButton addButton;

	@FXML
	private Label noResultLabel;
	@FXML
	private JFXTreeTableView<BodyStateEntityView> resultTable;
	@FXML
	private Label quantidadeRegistrosLabel;

	/**
	 * Holds the entities from the single load in init; double-click and the Edit button both find
	 * the entity to edit here by id.
	 */
	private List<BodyStateEntity> bodyStateList;
	/**
	 * Backing list for the table root, with one view per entity in bodyStateList and in the same
	 * order.
	 */
	private ObservableList<BodyStateEntityView> bodyStateViewList;

	// SELECTS
	private ObservableList<String> statusListView;
	private ObservableList<String> modelListView;
	private ObservableList<String> expiringListView;

	/**
	 * Choices for the new-assessment dialog and the model filter; when any profile exists, the
	 * first entry is "Padrão" with id 0.
	 */
	private List<SelectItem> selectProfiles;
	private List<BodyStateProfileEntity> profiles;

	private ToastController toastController;

	@Override
	@PostConstruct
	public void init() throws Exception {
		super.init();
		this.toastController = new ToastController(messageContainer);

		// Registra no contexto que não se está cadastrando uma
		// avaliação
		context.register("CADASTRANDO", false);
		this.setMaskedDatePicker(firstDateDatePicker);
		this.setMaskedDatePicker(firstDueDateDatePicker);
		this.setMaskedDatePicker(lastDateDatePicker);
		this.setMaskedDatePicker(lastDueDateDatePicker);

		// Monta select status da avaliação
		this.montaSelectStatus();
		// Must run before montaSelectModelo, which copies its labels from selectProfiles; in the
		// other order the model combo would stay empty.
		this.montaListaPerfil();
		this.montaSelectModelo();
		this.montaSelectVencendoEm();
		modelComboBox.setItems(this.modelListView);

		statusComboBox.setItems(statusListView);
		expiringInComboBox.setItems(expiringListView);
		// Choosing a period fills the due-date range from today to today plus N days and locks
		// both pickers; clearing the combo unlocks and empties them.
		expiringInComboBox.setOnAction(new EventHandler<ActionEvent>() {

			@Override
			public void handle(ActionEvent event) {
				if (expiringInComboBox.getValue() != null) {
					Calendar hoje = Calendar.getInstance();
					firstDueDateDatePicker.setValue(hoje.getTime().toInstant().atZone(ZoneId.systemDefault())
							.toLocalDate());
					// "Em 3 dias" maps to 3, "Em 7 dias" to 7, "Em 15 dias" to 15, and any other
					// value to 30; for example, on day 10 of a month, "Em 7 dias" gives the range
					// 10 to 17.
					Integer quantDias = expiringInComboBox.getValue().equals("Em 3 dias") ? 3
							: (expiringInComboBox.getValue().equals("Em 7 dias") ? 7
									: (expiringInComboBox.getValue().equals("Em 15 dias") ? 15 : 30));
					// Adding to DAY_OF_YEAR rolls over month and year ends, so 28 December plus 7
					// days gives 4 January.
					hoje.add(Calendar.DAY_OF_YEAR, quantDias);
					lastDueDateDatePicker.setValue(hoje.getTime().toInstant().atZone(ZoneId.systemDefault())
							.toLocalDate());
					firstDueDateDatePicker.setDisable(true);
					lastDueDateDatePicker.setDisable(true);

				} else {
					firstDueDateDatePicker.setDisable(false);
					lastDueDateDatePicker.setDisable(false);
					firstDueDateDatePicker.setValue(null);
					lastDueDateDatePicker.setValue(null);
				}
			}
		});

		// Records are read only here; later filtering works on this in-memory list and runs no new
		// queries.
		bodyStateList = (List<BodyStateEntity>) BasePesquisa.pesquisaArgFixos(BodyStateEntity.class, "findAll", null);
		bodyStateViewList = FXCollections.observableArrayList();
		for (BodyStateEntity bodyState : bodyStateList) {
			bodyStateViewList.add(new BodyStateEntityView(bodyState));
		}

		addColumnToTable(resultTable, "Número", "numero", 100d, 100d);
		addColumnToTable(resultTable, "Modelo", "modelo", 300d);
		addColumnToTable(resultTable, "Aluno", "atleta", 300d);
		addColumnToTable(resultTable, "Avaliador", "avaliador", 300d);
		addColumnToTable(resultTable, "Data da avaliação", "dataAvaliacao", 150d);
		addColumnToTable(resultTable, "Data de validade", "dataValidade", 150d);
		addColumnToTable(resultTable, "Status", "status", 150d);

		// Each row gets an Edit button whose click passes that row's view to EditColumn.handle.
		addButtonColumnToTable(resultTable, "Editar", 100d, new EditColumn(),
				new Image(getClass().getResource("/com/calnotia/desktop/resources/img/bt_edit_min.png")
						.toExternalForm()), 100d);

		// RecursiveTreeItem wraps the flat list, and the root is hidden so each record shows as a
		// top-level row.
		TreeItem<BodyStateEntityView> rootTable = new RecursiveTreeItem<BodyStateEntityView>(bodyStateViewList,
				RecursiveTreeObject::getChildren);
		resultTable.setRoot(rootTable);
		resultTable.setShowRoot(false);

		// Bound to the filtered item count, so the label follows every change of the predicate.
		quantidadeRegistrosLabel.textProperty().bind(resultTable.currentItemsCountProperty().asString());

		// Each entry pairs a control with the name of a view getter; each date range uses two
		// entries on the same getter, one per bound, with opposite comparisons.
		fieldsList = new ArrayList<FieldView>();
		fieldsList.add(new FieldView(personalTrainnerTextField, "getAvaliador"));
		fieldsList.add(new FieldView(nameAthleteTextField, "getAtleta"));
		fieldsList.add(new FieldView(firstDateDatePicker, "getDataAvaliacao", Comparation.LESS_THAN_OR_EQUAL_TO));
		fieldsList.add(new FieldView(lastDateDatePicker, "getDataAvaliacao", Comparation.GREATER_THAN_OR_EQUAL_TO));
		fieldsList.add(new FieldView(firstDueDateDatePicker, "getDataValidade", Comparation.LESS_THAN_OR_EQUAL_TO));
		fieldsList.add(new FieldView(lastDueDateDatePicker, "getDataValidade", Comparation.GREATER_THAN_OR_EQUAL_TO));
		fieldsList.add(new FieldView(modelComboBox, "getModelo"));
		fieldsList.add(new FieldView(statusComboBox, "getStatus"));

		// Evento clique do mouse da tabela
		resultTable.setOnMouseClicked(new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent mouseEvent) {
				// Only a primary-button double click with a selected row opens the editor.
				if (mouseEvent.getButton().equals(MouseButton.PRIMARY)) {
					if (mouseEvent.getClickCount() == 2
							&& resultTable.getSelectionModel().getSelectedItem() != null) {
						// Recupera avaliação física selecionada

						Long bodyStateId = Long.parseLong(resultTable.getSelectionModel().getSelectedItem().getValue()
								.getId().getValue());

						// If no loaded entity has this id, an empty new entity is passed to
						// editBodyState.
						BodyStateEntity bodyState = new BodyStateEntity();
						for (BodyStateEntity bs : bodyStateList) {
							if (bs.getId().equals(bodyStateId)) {
								bodyState = bs;
								break;
							}
						}
						// Edita
						try {
							editBodyState(bodyState);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		});

		// Installs the Filter whose doFilter sets the table predicate.
		this.configureFilters(new Filter());

		// The "S" flag produces one success toast and is then reset to "", so later visits to this
		// screen do not repeat it.
		if ("S".equals(context.getRegisteredObject("salvo"))) {
			toastController.makeToast("Avaliação salva com sucesso!", "success");
			context.register("salvo", "");
		}
		// Restores the normal cursor now that the screen is built; this class sets WAIT before
		// each navigation.
		mainStage.getScene().setCursor(Cursor.DEFAULT);
		System.gc();
	}

	@FXML
	private void limpar(ActionEvent event) {
		super.clearFields();
		// Setting the value fires the combo's action handler, whose null branch re-enables and
		// empties the due-date pickers.
		expiringInComboBox.setValue(null);
	}

	@FXML
	private void novo(ActionEvent event) {
		try {
			// With profiles present, the user picks one in a dialog; with none, navigation starts
			// at once with no profile.
			if (this.selectProfiles != null && !this.selectProfiles.isEmpty()) {
				JFXDialogLayout messageContent = new JFXDialogLayout();
				messageContent.setHeading(new Text("Selecione um modelo de avaliação"));
				HBox hBox = new HBox();
				hBox.setAlignment(Pos.CENTER);
				JFXComboBox<SelectItem> modelosComboBox = new JFXComboBox<SelectItem>();
				modelosComboBox.setMinWidth(300d);
				modelosComboBox.setMaxWidth(300d);
				modelosComboBox.getItems().addAll(selectProfiles);
				// Preselects the first entry so the Continue handler has a selected item unless
				// the user changes it.
				modelosComboBox.getSelectionModel().select(0);
				hBox.getChildren().add(modelosComboBox);
				messageContent.setBody(hBox);

				final JFXDialog selectModeloDialog = new JFXDialog(stackPane,
						messageContent, JFXDialog.DialogTransition.CENTER);
				JFXButton continueButton = new JFXButton("Continuar");

				continueButton.getStyleClass().add("JFXButton-login-screen");
				continueButton.setPadding(new Insets(5, 15, 5, 15));

				messageContent.setActions(continueButton);
				continueButton.setOnAction(e -> {
					try {
						selectModeloDialog.close();
						// The selected item's value is the profile id; the matching profile is
						// looked up and registered as "perfilAvaliacao" for the registration
						// screen.
						Long idModeloAvaliacao = (Long) modelosComboBox.getSelectionModel().getSelectedItem().getValue();
						BodyStateProfileEntity modelo = null;
						modelo = (BodyStateProfileEntity) BasePesquisa.recuperaObjeto(BodyStateProfileEntity.class,
								idModeloAvaliacao);
						context.register("perfilAvaliacao", modelo);
						mainStage.getScene().setCursor(Cursor.WAIT);
						goTo(CadastroAvaliacaoFisicaController.class);
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				});
				// Clicking the overlay closes the dialog without navigating.
				selectModeloDialog.setOverlayClose(true);
				selectModeloDialog.show();
			} else {
				// Clears any profile left in the context by an earlier choice.
				context.register("perfilAvaliacao", null);

				mainStage.getScene().setCursor(Cursor.WAIT);

				goTo(CadastroAvaliacaoFisicaController.class);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Monta a lista de perfis da avaliação e os itens de seleção para a
	 * combobox
	 *
	 */
	@SuppressWarnings("unchecked")
	private void montaListaPerfil() throws Exception {
		Map<String, Object> arg = new HashMap<String, Object>();
		this.profiles = (List<BodyStateProfileEntity>) BasePesquisa.pesquisaSimples(BodyStateProfileEntity.class,
				"findAll", arg);
		selectProfiles = new ArrayList<SelectItem>();
		// "Padrão" is added only when at least one profile exists; with no profiles,
		// selectProfiles stays empty and novo skips the dialog.
		if (profiles != null && !profiles.isEmpty()) {
			selectProfiles.add(new SelectItem(Long.valueOf(0), "Padrão"));
			for (BodyStateProfileEntity p : profiles) {
				// Profiles whose names contain "AUTO" are skipped only when planoAutomatizacao is
				// exactly FALSE; a null value keeps them.
				if (Boolean.FALSE.equals(planoAutomatizacao) && p.getName().contains("AUTO")) {
					continue;
				}
				selectProfiles.add(new SelectItem(p.getId(), p.getName()));
			}
		}
	}

	/**
	 * Registers the entity under "editingBodyState", shows the wait cursor and moves to the
	 * registration screen.
	 */
	public void editBodyState(BodyStateEntity bodyState) throws VetoException, FlowException {
		context.register("editingBodyState", bodyState);
		mainStage.getScene().setCursor(Cursor.WAIT);
		goTo(CadastroAvaliacaoFisicaController.class);
	}

	/**
	 * Button-column handler that does the same id lookup as the double-click handler, starting
	 * from the row's view.
	 */
	public class EditColumn implements TableButtonHandler {
		@Override
		public void handle(final Object entity) {
			Long bodyStateId = Long.parseLong(((BodyStateEntityView) entity).getId().getValue());

			BodyStateEntity bodyState = new BodyStateEntity();
			for (BodyStateEntity bs : bodyStateList) {
				if (bs.getId().equals(bodyStateId)) {
					bodyState = bs;
					break;
				}
			}
			// Edita
			try {
				editBodyState(bodyState);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	public class Filter implements IFilter {
		@Override
		public void doFilter() {

			// Installs a new predicate on every call, which makes the table filter its rows again
			// through filterTest.
			resultTable.setPredicate(new Predicate<TreeItem<BodyStateEntityView>>() {
				@Override
				public boolean test(TreeItem<BodyStateEntityView> treeItem) {
					return filterTest(treeItem);
				}
			});
		}
	}

	private void montaSelectStatus() {
		this.statusListView = FXCollections.observableArrayList();
		// Statuses appear in enum declaration order, as their toString text.
		for (BodyStateStatus entry : BodyStateStatus.values()) {
			this.statusListView.add(entry.toString());
		}

	}

	private void montaSelectModelo() {
		this.modelListView = FXCollections.observableArrayList();
		// If selectProfiles has not been built yet, the model list stays empty.
		if (selectProfiles != null) {
			for (SelectItem item : selectProfiles) {
				this.modelListView.add(item.getLabel());
			}
		}
	}

	private void montaSelectVencendoEm() {
		expiringListView = FXCollections.observableArrayList();
		expiringListView.add("Em 3 dias");
		expiringListView.add("Em 7 dias");
		expiringListView.add("Em 15 dias");
		expiringListView.add("Em 30 dias");
	}

	private void goTo(Class classeControlador) {
		// Each call starts a new Timer that fires once after 300 ms; Platform.runLater then moves
		// the title change and navigation onto the JavaFX thread, because scene changes must run
		// there.
		new java.util.Timer().schedule(new java.util.TimerTask() {
			@Override
			public void run() {
				Platform.runLater(() -> {
					try {
						// The same title is used for both new and edited assessments.
						title.setText("Pro-Treino Desktop | Pesquisa de Avaliações Físicas"
								+ " | Cadastro de avaliação física");

						contentFlowHandler.navigateTo(classeControlador);
					} catch (VetoException | FlowException e) {
						e.printStackTrace();
					}
				});
			}
		}, 300);

	}

}
