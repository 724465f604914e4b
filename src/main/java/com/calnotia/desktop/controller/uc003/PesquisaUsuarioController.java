/*
 * Builds a user search screen. It loads the full user list once, wraps each user that has no
 * academy in a UserEntityView row, and shows the rows in a tree table whose visible rows are
 * narrowed by a predicate set up through configureFilters. The type combo box controls both the
 * subtype selector and the Subtipo column. Double-clicking a row or pressing its Editar button
 * finds the matching UserEntity by id, stores it in the shared context and navigates to
 * CadastroUsuarioController after a short delay. The new button goes to the same screen without
 * storing a user.
 */
package com.calnotia.desktop.controller.uc003;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXComboBox;
import com.jfoenix.controls.JFXDatePicker;
import com.jfoenix.controls.JFXTextField;
import com.jfoenix.controls.JFXTreeTableView;
import com.jfoenix.controls.RecursiveTreeItem;
import com.jfoenix.controls.datamodels.treetable.RecursiveTreeObject;
import com.calnotia.desktop.controller.BaseController;
import com.calnotia.desktop.entity.view.FieldView;
import com.calnotia.desktop.entity.view.UserEntityView;
import com.calnotia.desktop.model.enumeration.Comparation;
import com.calnotia.desktop.model.utils.BasePesquisa;
import com.calnotia.desktop.model.utils.ToastController;
import com.calnotia.desktop.persistence.UserEntity;

import io.datafx.controller.FXMLController;
import io.datafx.controller.flow.FlowException;
import io.datafx.controller.util.VetoException;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.Predicate;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.Cursor;
import javafx.scene.control.Label;
import javafx.scene.control.TreeItem;
import javafx.scene.image.Image;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import javax.annotation.PostConstruct;

@FXMLController(value = "/com/calnotia/desktop/resources/fxml/pesquisaUsuario.fxml", title = "Pesquisa de usuários",
				iconPath = "/com/calnotia/desktop/resources/img/ic_launcher48.png")
public class PesquisaUsuarioController extends BaseController {
	
	@FXML
	private StackPane stackPane;
	
	@FXML
	private VBox messageContainer;
	
	@FXML
	private JFXTextField emailTextField;
	
	@FXML
	private JFXTextField nameTextField;
	
	@FXML
	private JFXDatePicker firstDatePicker;
	
	@FXML
	private JFXDatePicker lastDatePicker;
	
	@FXML
	private JFXComboBox<String> userTypeComboBox;
	
	@FXML
	private JFXComboBox<String> statusComboBox;
	
	@FXML
	private JFXComboBox<String> userSubtypeComboBox;
	
	@FXML
	private Label subUserTypeLabel;
	
	@FXML
	private JFXButton cleanButton;
	
	@FXML
	private JFXButton addButton;
	
	@FXML
	private Label noResultLabel;
	
	@FXML
	private JFXTreeTableView<UserEntityView> resultTable;
	
	@FXML
	private Label quantidadeRegistrosLabel;
	
	/**
	 * Full findAll result, academy-linked users included. Row actions search it by id to get the
	 * entity behind a row. It is loaded only in init and is not refreshed while this controller
	 * lives.
	 */
	private List<UserEntity> usersList;
	/**
	 * Rows behind the table root, holding only the users with no academy.
	 */
	private ObservableList<UserEntityView> usersViewList;
	
	private ToastController toastController;
	
	@Override
	@PostConstruct
	public void init() throws Exception {
		
		super.init();
		
		// Built before the saved-flag check near the end of init, which uses it to show its toast.
		this.toastController = new ToastController(this.messageContainer);
		
		context.register("CADASTRANDO", false);
		
		montaSelectSubtipo();
		
		setMaskedDatePicker(this.firstDatePicker);
		setMaskedDatePicker(this.lastDatePicker);

		this.statusComboBox.setItems(FXCollections.observableArrayList("Ativo", "Inativo"));
		this.userTypeComboBox.setItems(FXCollections.observableArrayList("Aluno", "Funcionário"));
		
		this.userSubtypeComboBox.setItems(subtypeListView);
		
		// A logged-in user with a personal trainer cannot change the type, so the type stays on
		// the Aluno value set at the end of init.
		if(this.getUsuarioLogado().getPersonalTrainer() != null) this.userTypeComboBox.setDisable(true); 
		
		this.userTypeComboBox.setOnAction(new EventHandler<ActionEvent>() {
			
			@Override
			public void handle(ActionEvent event) {
				// Only Funcionário shows the subtype box and column. Any other value, including
				// null, hides both and clears the subtype selection.
				if(userTypeComboBox.getValue() != null && userTypeComboBox.getValue().equals("Funcionário")) {
					userSubtypeComboBox.setVisible(true);
					// Index 4 is Subtipo because of the order the columns are added below: Código
					// 0, Nome 1, E-mail 2, Tipo 3, Subtipo 4. Adding a column earlier in that
					// order would shift it.
					resultTable.getColumns().get(4).setVisible(true);
				} else {
					userSubtypeComboBox.setVisible(false);
					userSubtypeComboBox.setValue(null);
					resultTable.getColumns().get(4).setVisible(false);
				}
			}
		});
		
		this.usersList = (List<UserEntity>) BasePesquisa.pesquisaArgFixos(UserEntity.class, "findAll", null);
		
		this.usersViewList = FXCollections.observableArrayList();
		
		for(UserEntity user : this.usersList) {
			// Users tied to an academy stay in usersList but get no row.
			if(user.getAcademy() == null) usersViewList.add(new UserEntityView(user));
		}
		
		// This order fixes the index 4 used by the type handler and by the hide call below.
		this.addColumnToTable(this.resultTable, "Código", "id", 100d, 100d);
		this.addColumnToTable(this.resultTable, "Nome", "nome", 300d);
		this.addColumnToTable(this.resultTable, "E-mail", "email", 300d);
		this.addColumnToTable(this.resultTable, "Tipo", "tipo", 200d);
		this.addColumnToTable(this.resultTable, "Subtipo", "subtipo", 200d);
		this.addColumnToTable(this.resultTable, "Data do cadastro", "dataDoCadastro", 200d);
		this.addColumnToTable(this.resultTable, "Status", "status", 200d);
		
		this.addButtonColumnToTable(this.resultTable, "Editar", 100d, new EditColumn(),
			new Image(getClass().getResource("/com/calnotia/desktop/resources/img/bt_edit_min.png").toExternalForm()), 100d);
		
		// The "Subtipo" column (index 4) starts hidden. The userTypeComboBox handler toggles the same
		// index.
		this.resultTable.getColumns().get(4).setVisible(false);
		
		// RecursiveTreeItem builds the tree from the flat list through getChildren. Hiding the
		// root makes each user appear as a top-level row.
		final TreeItem<UserEntityView> rootTable = new RecursiveTreeItem<UserEntityView>(usersViewList, RecursiveTreeObject::getChildren);
        this.resultTable.setRoot(rootTable);
        this.resultTable.setShowRoot(false);
        
        // The bound count follows currentItemsCount, so it changes as the predicate narrows the
        // rows.
        this.quantidadeRegistrosLabel.textProperty().bind(this.resultTable.currentItemsCountProperty().asString());
		
		this.fieldsList = new ArrayList<>();
		
		// Each FieldView pairs a form control with the name of the UserEntityView getter it is
		// checked against. Both date pickers target getDataDoCadastro, each with its own
		// Comparation.
		this.fieldsList.add(new FieldView(this.emailTextField, "getEmail"));
		this.fieldsList.add(new FieldView(this.nameTextField, "getNome"));
		this.fieldsList.add(new FieldView(this.firstDatePicker, "getDataDoCadastro", Comparation.LESS_THAN_OR_EQUAL_TO));
		this.fieldsList.add(new FieldView(this.lastDatePicker, "getDataDoCadastro", Comparation.GREATER_THAN_OR_EQUAL_TO));
		this.fieldsList.add(new FieldView(this.userTypeComboBox, "getTipo"));
		this.fieldsList.add(new FieldView(this.statusComboBox, "getStatus"));
		this.fieldsList.add(new FieldView(this.userSubtypeComboBox, "getSubtipo"));
		
		this.resultTable.setOnMouseClicked(new EventHandler<MouseEvent>() {
			@Override
            public void handle(MouseEvent mouseEvent) {
                if (mouseEvent.getButton().equals(MouseButton.PRIMARY)) {
                	
                    // Acts only on a primary double click with a row selected.
                    if (mouseEvent.getClickCount() == 2 && resultTable.getSelectionModel().getSelectedItem() != null) {
                    	
                    	// The id column holds text, so it is parsed to Long. Text that is not a
                    	// number throws NumberFormatException here.
                    	Long userId = Long.parseLong(resultTable.getSelectionModel().getSelectedItem().getValue().getId().getValue());
                    	
                    	// When no loaded user matches the id, this empty entity is what editUser
                    	// receives.
                    	UserEntity user = new UserEntity();
                    	
                    	for(UserEntity u : usersList) {
                    		if(u.getId().equals(userId)) {
                    			user = u;
                    			break;
                    		}
                    	}
                    	try {
							editUser(user);
						} catch (Exception e) {
							e.printStackTrace();
						}
                    }
                }
            }
        });
		
		this.configureFilters(new Filter());
		
		// One-shot flag: after the toast it is reset to an empty string, so a later init shows no
		// toast.
		if("S".equals(context.getRegisteredObject("salvo"))) {
			this.toastController.makeToast("Usuário salvo com sucesso!", "success");
			context.register("salvo", "");
		}
		
		// Setting the value fires the type box's onAction handler above, so the screen opens on
		// Aluno with the subtype box and column hidden.
		this.userTypeComboBox.setValue("Aluno");
		this.statusComboBox.setValue("Ativo");
		
		mainStage.getScene().setCursor(Cursor.DEFAULT);
		
		System.gc();
	}
	
	@FXML
	private void limpar(ActionEvent event) {
		super.clearFields();
	}
	
	@FXML
	private void novo(ActionEvent event) {
		try {
			// The WAIT cursor stays visible during the delay in goTo. Unlike editUser, no
			// editingUser is registered.
			mainStage.getScene().setCursor(Cursor.WAIT);
			this.goTo(CadastroUsuarioController.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void editUser(UserEntity user) throws VetoException, FlowException {
		
		// The user is placed in the shared context before navigation starts.
		context.register("editingUser", user);
		
		mainStage.getScene().setCursor(Cursor.WAIT);
		this.goTo(CadastroUsuarioController.class);
	}
	
	// Navigates after a short delay so the wait cursor is shown first
	private void goTo(Class classeControlador) {
		// A new Timer is created on each call, and its single task fires once after 300 ms.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// The task runs on the timer's own thread, so the title change and the navigation
				// are posted back to the JavaFX application thread.
				Platform.runLater(() -> {
					try {
						title.setText("Pro-Treino Desktop | Pesquisa de usuários | Cadastro de usuário");
						contentFlowHandler.navigateTo(classeControlador);
					} catch (VetoException | FlowException e) {
						e.printStackTrace();
					}
				});
			}
		}, 300);
	}
	
	/**
	 * Handler for the Editar button column. The entity it gets is the row's UserEntityView, which
	 * it resolves to a UserEntity by id the same way the double-click handler does.
	 */
	public class EditColumn implements TableButtonHandler {
		@Override
		public void handle(Object entity) {
				
			// Casting assumes the button column passes UserEntityView objects; the same
			// NumberFormatException risk applies to the id.
			Long userId = Long.parseLong(((UserEntityView) entity).getId().getValue());
        	
        	UserEntity user  = new UserEntity();
        	
        	for(UserEntity u : usersList) {
        		if(u.getId().equals(userId)) {
        			user = u;
        			break;
        		}
        	}
        	try {
				editUser(user);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public class Filter implements IFilter {

		@Override
		public void doFilter() {
			// Each call sets a new predicate object, which makes the table test every item again
			// through filterTest.
			resultTable.setPredicate(new Predicate<TreeItem<UserEntityView>>() {
				@Override
				public boolean test(TreeItem<UserEntityView> item) {
					return filterTest(item);
				}
			});
		}
	}
}
