/*
 * Builds the main window once the user has logged in, using the stage, user and application URL
 * that an earlier step put in the shared flow context. It links the drawer to the hamburger
 * animation, sets up manual sync and a sync every five minutes, and builds a popup of user
 * options. It then starts two nested flows: the content area, which opens on DashboardController,
 * and the side menu. The content handler, the title label, the drawer and the toast controller are
 * registered before the side menu flow is created, because SideMenuController reads them from the
 * same context in its own init.
 */
package com.calnotia.desktop.controller.uc002;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXDrawer;
import com.jfoenix.controls.JFXHamburger;
import com.jfoenix.controls.JFXListView;
import com.jfoenix.controls.JFXPopup;
import com.jfoenix.controls.JFXRippler;
import com.calnotia.desktop.AnimatedFlowContainer;
import com.calnotia.desktop.MainApp;
import com.calnotia.desktop.model.enumeration.SyncStatus;
import com.calnotia.desktop.model.utils.Alert;
import com.calnotia.desktop.model.utils.Syncronization;
import com.calnotia.desktop.model.utils.ToastController;
import com.calnotia.desktop.persistence.UserEntity;

import de.jensd.fx.fontawesome.Icon;

import io.datafx.controller.FXMLController;
import io.datafx.controller.flow.Flow;
import io.datafx.controller.flow.FlowException;
import io.datafx.controller.flow.FlowHandler;
import io.datafx.controller.flow.container.ContainerAnimations;
import io.datafx.controller.flow.context.FXMLViewFlowContext;
import io.datafx.controller.flow.context.ViewFlowContext;
import io.datafx.controller.util.VetoException;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.util.Timer;
import java.util.TimerTask;

import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;
import javafx.util.Duration;

import javax.annotation.PostConstruct;

@FXMLController(value = "/com/calnotia/desktop/resources/fxml/main.fxml", title = "Tela Principal", iconPath = "/com/calnotia/desktop/resources/img/ic_launcher48.png")
public class MainController {
	@FXMLViewFlowContext
	private ViewFlowContext context;

	@FXML
	private StackPane stackPane;
	@FXML
	private StackPane titleBurgerContainer;
	@FXML
	private JFXHamburger titleBurger;
	@FXML
	private StackPane optionsBurger;
	@FXML
	private JFXRippler optionsRippler;
	@FXML
	private StackPane loggedUserContainer;
	@FXML
	private JFXRippler userOptionsRippler;
	@FXML
	private Label loggedUserLabel;
	@FXML
	private JFXDrawer drawer;
	@FXML
	private Label title;
	@FXML
	private JFXButton syncButton;
	@FXML
	private VBox messageContainer;

	/**
	 * Drives navigation inside the drawer's content area and is shared through the context as
	 * "ContentFlowHandler".
	 */
	private FlowHandler contentFlowHandler;
	private FlowHandler sideMenuFlowHandler;
	private Stage mainStage;
	private UserEntity loggedUser;
	private ToastController toastController;
	private String URL_APLICACAO;
	/**
	 * Runs the periodic sync and cancels itself once a shutdown or database deletion is flagged.
	 */
	private Timer syncTimer;

	@PostConstruct
	public void init() throws FlowException, VetoException, IOException {
		mainStage = (Stage) context.getRegisteredObject("MAIN_STAGE");
		loggedUser = (UserEntity) context.getRegisteredObject("LOGGED_USER");
		URL_APLICACAO = (String) context.getRegisteredObject("URL_APLICACAO");
		// The context lookups above assume an earlier step registered these keys; a missing
		// LOGGED_USER would fail here on getEmail.
		loggedUserLabel.setText(loggedUser.getEmail());

		context.register("rootPane", stackPane);
		context.register("syncTimer", syncTimer);
		
		toastController = new ToastController(messageContainer);
		Syncronization.config(URL_APLICACAO);

		mainStage.setMaximized(true);

		drawer.setOnDrawerOpening(e -> {
			// A rate of 1 plays the hamburger animation forward while the drawer opens, and the
			// closing handler replays it backward with a rate of -1.
			titleBurger.getAnimation().setRate(1);
			titleBurger.getAnimation().play();
		});
		drawer.setOnDrawerClosing(e -> {
			titleBurger.getAnimation().setRate(-1);
			titleBurger.getAnimation().play();
		});
		titleBurgerContainer.setOnMouseClicked(e -> {
			// A drawer that is still closing counts as closed, so clicking during the close
			// animation opens it again.
			if (drawer.isClosed() || drawer.isClosing())
				drawer.open();
			else
				drawer.close();
		});

		syncButton.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				// Sync is refused while the CADASTRANDO flag is true, so a form that is being
				// filled in is not changed underneath the user.
				if ((Boolean)context.getRegisteredObject("CADASTRANDO")) {
					toastController.makeToast("Não é possível realizar a sincronização durante o cadastro.", "error");
				} else {
					Task<String> syncTask = new Task<String>() {
						@Override
						public String call() throws Exception {
							try {
								// A sync that is already running, for example one started by the
								// timer, is not started twice; this task then just waits for it to
								// finish.
								if (!SyncStatus.RUNNING.equals(Syncronization.getStatus())) {
									Syncronization.sincronizar(loggedUser.getToken());
								}

								// Polls every 400 ms; a null status is also treated as not
								// finished yet, because a sync that was just started may not have
								// set its status.
								while (SyncStatus.RUNNING.equals(Syncronization.getStatus()) || Syncronization.getStatus() == null) {
									Thread.sleep(400);
								}

								if (SyncStatus.FINISHED.equals(Syncronization.getStatus())) {
									// Returns "" only when the status is FINISHED and null for any
									// other final status; the success handler tells the two apart.
									return "";
								} else {
									return null;
								}
							} catch (Exception e) {
								e.printStackTrace();
								throw e;
							}
						}
					};

					syncTask.setOnRunning(e -> Alert.showProgressWaitAlert(mainStage, "Aguarde, sincronizando...", "Buscando dados no servidor...", null));
					syncTask.setOnSucceeded(e -> {
						Alert.hideAlert();

						try {
							String retorno = syncTask.get();

							if ("".equals(retorno)) {
								toastController.makeToast("Dados sincronizados!", "success");
							} else {
								String mensagem = "";

								// Only a refused connection gets the extra "no connection" text;
								// any other error message adds nothing to the toast.
								if ("Connection refused: connect".equals(Syncronization.getErrorMessage())) {
									mensagem = "Sem conexão!";
								}

								toastController.makeToast("Erro ao sincronizar os dados. " + mensagem, "error");
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					});
					syncTask.setOnFailed(e -> {
						Alert.hideAlert();
						toastController.makeToast("Erro durante a sincronização. " + e.getSource().getException().getMessage(), "error");
					});

					Thread th = new Thread(syncTask);
					// A daemon thread keeps a sync that is still polling from holding the JVM open
					// when the application exits.
					th.setDaemon(true);
					th.start();
				}
			}
		});
		
		syncTimer = new Timer();
		TimerTask configuracoesSyncTimerTask = new TimerTask() {
			@Override
			public void run() {
				// Checked on every tick; cancelling here ends the timer's thread, which is not a
				// daemon and would otherwise keep the JVM alive.
				if ((Boolean)context.getRegisteredObject("SHUTDOWN") || MainApp.deletingDatabase) {
					syncTimer.cancel();
				} else {
					if (!(Boolean)context.getRegisteredObject("CADASTRANDO")) {
						if (!SyncStatus.RUNNING.equals(Syncronization.getStatus())) {
							Syncronization.sincronizar(loggedUser.getToken());
						}
					}
				}
			}
		};
		// 5*60*1000 is 300000 ms, so the first automatic sync runs five minutes after startup and
		// then every five minutes.
		syncTimer.schedule(configuracoesSyncTimerTask, 5*60*1000, 5*60*1000);

		JFXListView<Label> userOptionsList = new JFXListView<>();

		Label site = new Label("Acessar site", new Icon("GLOBE"));
		site.setGraphicTextGap(20);
		userOptionsList.getItems().add(site);

		Label exit = new Label("Sair", new Icon("SIGN_OUT"));
		exit.setGraphicTextGap(20);
		userOptionsList.getItems().add(exit);

		userOptionsList.setMinWidth(200);
		final JFXPopup toolbarPopup = new JFXPopup(userOptionsList);
		toolbarPopup.setMinWidth(200);
		// Shows the popup below the right edge of the user area, 62 px down from its top.
		loggedUserContainer.setOnMouseClicked(e -> toolbarPopup.show(loggedUserContainer, JFXPopup.PopupVPosition.TOP, JFXPopup.PopupHPosition.RIGHT, 0, 62));

		userOptionsList.setOnMouseClicked(new EventHandler<Event>() {
			@Override
			public void handle(Event event) {
				if (userOptionsList.getSelectionModel().getSelectedItems().size() > 0) {
					// Options are matched by label text: only "Acessar site" opens the browser,
					// and any other item sends a window close request.
					if ("Acessar site".equals(userOptionsList.getSelectionModel().getSelectedItem().getText())) {
						try {
							Desktop.getDesktop().browse(new URI("http://www.academia-app.example"));
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						mainStage.fireEvent(new WindowEvent(mainStage, WindowEvent.WINDOW_CLOSE_REQUEST));
					}
					// Clearing the selection lets the same option fire again on the next click.
					userOptionsList.getSelectionModel().clearSelection();
				}
			}
		});

		// create the inner flow and content
		Flow innerFlow = new Flow(DashboardController.class);
		contentFlowHandler = innerFlow.createHandler(context);
		context.register("ContentFlowHandler", contentFlowHandler);
		context.register("RootTitle", title);
		context.register("ContentFlow", innerFlow);
		drawer.setContent(contentFlowHandler.start(new AnimatedFlowContainer(Duration.millis(320), ContainerAnimations.SWIPE_LEFT)));

		// The first child of the drawer content, the animated flow container's node, is published
		// as "ContentPane".
		context.register("ContentPane", drawer.getContent().get(0));

		Flow sideMenuFlow = new Flow(SideMenuController.class);

		context.register("drawer", drawer);
		context.register("toastController", toastController);

		sideMenuFlowHandler = sideMenuFlow.createHandler(context);
		drawer.setSidePane(sideMenuFlowHandler.start(new AnimatedFlowContainer(Duration.millis(320), ContainerAnimations.SWIPE_LEFT)));
		
		System.gc();
	}
}
