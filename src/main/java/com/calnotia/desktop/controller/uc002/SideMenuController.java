/*
 * Runs the drawer's side menu, using the stage, content flow handler, title label, drawer, toast
 * controller, URL and user that MainController registered in the shared context. A click on the
 * upper list switches the content flow to one of four screens chosen by the label's id; any other
 * id closes the drawer and sends a window close request, and the selection is put back on the last
 * screen. The lower list starts either an update check or a database clean, and both are refused
 * while the CADASTRANDO flag is true.
 */
package com.calnotia.desktop.controller.uc002;

import com.jfoenix.controls.JFXDrawer;
import com.jfoenix.controls.JFXListView;
import com.calnotia.desktop.controller.uc003.PesquisaUsuarioController;
import com.calnotia.desktop.controller.uc004.PesquisaAvaliacaoFisicaController;
import com.calnotia.desktop.controller.uc005.PesquisaExercicioController;
import com.calnotia.desktop.model.utils.DatabaseCleaner;
import com.calnotia.desktop.model.utils.ToastController;
import com.calnotia.desktop.model.utils.UpdateService;
import com.calnotia.desktop.persistence.UserEntity;

import io.datafx.controller.FXMLController;
import io.datafx.controller.flow.FlowException;
import io.datafx.controller.flow.FlowHandler;
import io.datafx.controller.flow.context.FXMLViewFlowContext;
import io.datafx.controller.flow.context.ViewFlowContext;
import io.datafx.controller.util.VetoException;

import java.lang.annotation.Annotation;
import java.util.Timer;
import java.util.TimerTask;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.Cursor;
import javafx.scene.control.Label;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import javax.annotation.PostConstruct;

@FXMLController(value = "/com/calnotia/desktop/resources/fxml/sideMenu.fxml", title = "Menu Lateral")
public class SideMenuController {
	@FXMLViewFlowContext
	private ViewFlowContext context;
	@FXML
	private Label dashboard;
	@FXML
	private Label usuarios;
	@FXML
	private Label exercicios;
	@FXML
	private Label avaliacoesFisicas;
	@FXML
	private Label sair;
	@FXML
	private Label atualizar;
	@FXML
	private Label limparBancoDados;
	@FXML
	private JFXListView<Label> sideList;
	@FXML
	private JFXListView<Label> sideListBottom;

	private Stage mainStage;
	private FlowHandler contentFlowHandler;
	private Label title;
	private JFXDrawer drawer;
	/**
	 * Id of the last screen navigated to, used to restore the selection after the exit item is
	 * clicked.
	 */
	private String previousSelectedItem;
	private ToastController toastController;
	private String URL_APLICACAO;
	private UserEntity loggedUser;
	
	@PostConstruct
	public void init() throws FlowException, VetoException {
		mainStage = (Stage)context.getRegisteredObject("MAIN_STAGE");
		contentFlowHandler = (FlowHandler) context.getRegisteredObject("ContentFlowHandler");
		title = (Label) context.getRegisteredObject("RootTitle");
		drawer = (JFXDrawer) context.getRegisteredObject("drawer");
		toastController = (ToastController) context.getRegisteredObject("toastController");
		URL_APLICACAO = (String) context.getRegisteredObject("URL_APLICACAO");
		loggedUser = (UserEntity) context.getRegisteredObject("LOGGED_USER");

		// Index 0 is assumed to be the dashboard item, which matches the initial
		// previousSelectedItem and the index mapping used below.
		sideList.getSelectionModel().select(0);
		previousSelectedItem = "dashboard";
		sideList.setOnMouseClicked(new EventHandler<Event>() {

			@Override
			public void handle(Event event) {
				if (sideList.getSelectionModel().getSelectedItems().size() > 0) {
					if ("dashboard".equals(sideList.getSelectionModel().getSelectedItem().getId())) {
						previousSelectedItem = "dashboard";
						navigateTo(DashboardController.class);
					} else if ("usuarios".equals(sideList.getSelectionModel().getSelectedItem().getId())) {
						previousSelectedItem = "usuarios";
						navigateTo(PesquisaUsuarioController.class);
					} else if ("avaliacoesFisicas".equals(sideList.getSelectionModel().getSelectedItem().getId())) {
						previousSelectedItem = "avaliacoesFisicas";
						navigateTo(PesquisaAvaliacaoFisicaController.class);
					} else if ("exercicios".equals(sideList.getSelectionModel().getSelectedItem().getId())) {
						previousSelectedItem = "exercicios";
						navigateTo(PesquisaExercicioController.class);
					} else {
						// Any item that is not one of the four known ids is treated as exit: the
						// drawer closes and a close request is sent to the main stage.
						drawer.close();
						mainStage.fireEvent(new WindowEvent(mainStage, WindowEvent.WINDOW_CLOSE_REQUEST));

						// restore the previously selected menu item
						if (previousSelectedItem.equals("dashboard")) {
							// Restores by index 0 to 3, so these indices must follow the item
							// order in the list; if the order changes, the wrong entry is shown as
							// selected.
							sideList.getSelectionModel().clearAndSelect(0);
						} else if (previousSelectedItem.equals("usuarios")) {
							sideList.getSelectionModel().clearAndSelect(1);
						} else if (previousSelectedItem.equals("avaliacoesFisicas")) {
							sideList.getSelectionModel().clearAndSelect(2);
						} else if (previousSelectedItem.equals("exercicios")) {
							sideList.getSelectionModel().clearAndSelect(3);
						}
					}
				}
			}

		});

		sideListBottom.setOnMouseClicked(new EventHandler<Event>() {

			@Override
			public void handle(Event event) {
				
				// Reads the selection in a later pulse of the FX thread, after the click has been
				// handled, so the selection reflects the item that was clicked.
				Platform.runLater(() -> {
					try {
						if (sideListBottom.getSelectionModel().getSelectedItems().size() > 0) {
							String idItem = sideListBottom.getSelectionModel().getSelectedItem().getId();
							
							// The id is read first and the selection cleared next, so clicking the
							// same action again fires it again.
							sideListBottom.getSelectionModel().clearSelection();
							drawer.close();

							if ("atualizar".equals(idItem)){
								atualizar();
							} else if ("limparBancoDados".equals(idItem)) {
								limparBancoDados();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				});
			}

		});
		
		System.gc();
	}

	private void navigateTo(Class<?> controllerClass) {

		// Shows a wait cursor while the screen change is pending.
		mainStage.getScene().setCursor(Cursor.WAIT);

		// The work runs 300 ms later on a Timer thread and then moves back to the FX thread with
		// runLater, because the drawer, title and flow may only be changed there.
		TimerTask timerTask = new TimerTask() {

			@Override
			public void run() {

				Platform.runLater(() -> {
					try {
						SideMenuController.this.drawer.close();
						FXMLController aController = null;
						// Takes the first FXMLController annotation of the target class and uses
						// its title as the window heading.
						for (Annotation annotation : controllerClass.getAnnotations()) {
							if (annotation instanceof FXMLController) {
								aController = (FXMLController) annotation;
								break;
							}
						}

						// With a title such as "Menu Lateral", the heading becomes the fixed
						// prefix followed by " | Menu Lateral"; with no annotation it becomes the
						// prefix alone.
						if (aController != null && aController.title() != null && !"".endsWith(aController.title())) {
							SideMenuController.this.title.setText("Pro-Treino Desktop | " + aController.title());
						} else {
							SideMenuController.this.title.setText("Pro-Treino Desktop");
						}

						// Changes the shared content flow, which lives in MainController's drawer,
						// so the new screen replaces the current one there.
						contentFlowHandler.navigateTo(controllerClass);

					} catch (VetoException | FlowException e) {
						e.printStackTrace();
					}
				});

			}
		};

		// Each navigation creates its own Timer for this one delayed task.
		Timer timer = new Timer();
		timer.schedule(timerTask, 300);

	}

	/**
	 * Checks for updates only when no form is being filled in; otherwise it shows an error toast.
	 */
	private void atualizar() {
		if ((Boolean)context.getRegisteredObject("CADASTRANDO")) {
			toastController.makeToast("Não é possível atualizar durante o cadastro.", "error");
		} else {
			UpdateService updateService = new UpdateService(mainStage, URL_APLICACAO, toastController);
			updateService.procurarAtualizacoes();
		}
	}
	
	/**
	 * Runs the database clean only when no form is being filled in; the shared context is passed
	 * to DatabaseCleaner along with the user and URL.
	 */
	private void limparBancoDados() {
		if ((Boolean)context.getRegisteredObject("CADASTRANDO")) {
			toastController.makeToast("Não é possível limpar o banco de dados durante o cadastro.", "error");
		} else {
			DatabaseCleaner cleaner = new DatabaseCleaner(mainStage, loggedUser, context, URL_APLICACAO);
			cleaner.start();
		}
	}
}
