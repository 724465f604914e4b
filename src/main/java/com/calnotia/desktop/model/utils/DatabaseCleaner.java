/*
 * Wipes the local database after the logged-in user confirms with their password, then returns the
 * user to a fresh login screen. start() checks the user, shows a modal dialog and, when the
 * password matches, calls apagarBanco(). That method stops a running sync, sets
 * MainApp.deletingDatabase and runs every entity delete in one transaction on a background daemon
 * thread, with a 60-second timer that can cancel it. On success goToLogin() builds the login flow
 * in a new scene on the same stage; on failure or cancellation the flag and cursor are reset and
 * an error alert is shown. listarConstraints() stands apart and only prints drop statements read
 * from the system catalog.
 */
package com.calnotia.desktop.model.utils;

import com.jfoenix.controls.JFXAlert;
import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXDialogLayout;
import com.jfoenix.controls.JFXPasswordField;
import com.calnotia.desktop.MainApp;
import com.calnotia.desktop.controller.uc001.LoginController;
import com.calnotia.desktop.controller.uc002.MainController;
import com.calnotia.desktop.model.enumeration.SyncStatus;
import com.calnotia.desktop.persistence.UserEntity;

import io.datafx.controller.flow.Flow;
import io.datafx.controller.flow.container.DefaultFlowContainer;
import io.datafx.controller.flow.context.ViewFlowContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.geometry.Rectangle2D;
import javafx.scene.Cursor;
import javafx.scene.Scene;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.stage.Modality;
import javafx.stage.Screen;
import javafx.stage.Stage;

import javax.persistence.Query;

import org.hibernate.Session;

public class DatabaseCleaner {
	
	/**
	 * Owner stage for every dialog and alert; goToLogin() later swaps its scene.
	 */
	private Stage mainStage;
	
	/**
	 * Gives both the permission check (academy) and the stored password compared in the confirm
	 * dialog.
	 */
	private UserEntity loggedUser;

	/**
	 * Replaced by a new ViewFlowContext in goToLogin(), so the one passed in is not reused for the
	 * login flow.
	 */
	private ViewFlowContext context;
	
	/**
	 * Registered under "URL_APLICACAO" in the new flow context built by goToLogin().
	 */
	private String URL_APLICACAO;
	
	public DatabaseCleaner(Stage mainStage, UserEntity loggedUser, ViewFlowContext context, String URL_APLICACAO) {
		this.mainStage = mainStage;
		this.loggedUser = loggedUser;
		this.context = context;
		this.URL_APLICACAO = URL_APLICACAO;
	}
	
	/**
	 * Blocks in showAndWait until the dialog closes; the delete itself starts from the confirm
	 * button's handler.
	 */
	public void start() {
		
		// A user without an academy is refused before any dialog is built.
		if (loggedUser.getAcademy() == null) {
			Alert.showIconAlert(mainStage, "Apenas o usuário gestor pode apagar o banco de dados.", "error", null);
			return;
		}
		
		JFXDialogLayout messageContent = new JFXDialogLayout();
		messageContent.setHeading(new Text("Apagar o banco de dados local"));
		
		VBox vBox = new VBox(20);
		vBox.setAlignment(Pos.CENTER);
		
		Text info = new Text("Todos os dados serão apagados localmente e sua sessão será encerrada.");
		info.setStyle("-fx-font-weight: bold; -fx-fill: red; -fx-font-size: 16.0;");
		Text entreSenha = new Text("Digite sua senha para continuar.");
		
		JFXPasswordField senhaField = new JFXPasswordField();
		senhaField.setMaxWidth(250);
		senhaField.setStyle("-fx-alignment: center");
		
		// Starts as a single space rather than empty, presumably so the row keeps its height
		// before an error is shown.
		Text erro = new Text(" ");
		erro.setStyle("-fx-font-weight: bold; -fx-fill: red; -fx-font-size: 14.0;");
		
		vBox.getChildren().add(info);
		vBox.getChildren().add(entreSenha);
		vBox.getChildren().add(senhaField);
		vBox.getChildren().add(erro);
		
		messageContent.setBody(vBox);
		
		messageContent.setFocusTraversable(false);
		JFXButton yesButton = new JFXButton("Apagar banco local");
		yesButton.getStyleClass().clear();
		yesButton.getStyleClass().add("jfx-button-danger");
		yesButton.setPadding(new Insets(5, 15, 5, 15));
		
		JFXButton noButton = new JFXButton("Cancelar");
		noButton.getStyleClass().add("JFXButton-login-screen");
		noButton.setPadding(new Insets(5, 15, 5, 15));
		
		HBox hBox = new HBox(20);
		hBox.getChildren().add(noButton);
		hBox.getChildren().add(yesButton);
		
		hBox.setAlignment(Pos.BOTTOM_RIGHT);
		messageContent.setActions(hBox);
		
		JFXAlert<Object> confirmAlert = new JFXAlert<Object>(mainStage);
		confirmAlert.setContent(messageContent);
		confirmAlert.initModality(Modality.APPLICATION_MODAL);
		// Clicking outside cannot dismiss the dialog; only the two buttons close it.
		confirmAlert.setOverlayClose(false);
		
		noButton.setOnAction(e -> {
			confirmAlert.close();
		});
		
		yesButton.setOnAction(e -> {
			
			try {
				// Compares the stored password with the encrypted form of the typed text; on a
				// mismatch the dialog stays open and only the error line changes.
				if (loggedUser.getPassword().toString().equals(EncryptionUtils.encrypt(senhaField.getText().toString()))) {
					confirmAlert.close();
					apagarBanco();
				} else {
					erro.setText("Senha inválida.");
				}
			} catch (Exception e1) {
				e1.printStackTrace();
				erro.setText("Erro ao criptografar a senha.");
			}
			
		});
		
		confirmAlert.showAndWait();
	}
	
	private void apagarBanco() {
		
		mainStage.getScene().setCursor(Cursor.WAIT);
		
		// Reset to false in each of the succeeded, failed and cancelled handlers.
		MainApp.deletingDatabase = true;
		
		// Stops a sync that is still running before the deletes start.
		if (SyncStatus.RUNNING.equals(Syncronization.getStatus()))
			Syncronization.getSyncTask().cancel();
		
		// Each outcome handler except the cancelled one cancels this timer, which stops it from
		// firing the 60-second cancel.
		Timer timer = new Timer();
		
		Task<Void> task = new Task<Void>() {
			@Override
			public Void call() throws Exception {
				
				// Runs on the background thread started below, not on the JavaFX thread.
				Session session = HibernateUtil.getSessionFactory().getCurrentSession();
				
				List<String> tables = new ArrayList<String>();
				
				tables.add("BodyStateEntity");
				tables.add("BodyStateProfileEntity");
				tables.add("ParameterEntity");
				tables.add("UserEntity");
				tables.add("PersonalTrainerEntity");
				tables.add("UserTypeEntity");
				tables.add("AnamnesisAnswerEntity");
				tables.add("AnamnesisQuestionEntity");
				tables.add("AnamnesisGroupAnswerEntity");
				tables.add("AnamnesisQuestionGroupEntity");
				tables.add("BioimpedanceFieldValueEntity");
				tables.add("BioimpedanceFieldEntity");
				tables.add("BodyStateConfigurationEntity");
				tables.add("DayTrainEntity");
				tables.add("ExerciseEntity");
				tables.add("ExerciseExecutionEntity");
				tables.add("ProgramTrainEntity");
				tables.add("AthleteEntity");
				tables.add("AcademyEntity");
				tables.add("AddressEntity");
				tables.add("AerobicCicleEntity");
				tables.add("AnamnesisEntity");
				tables.add("PerimeterEntity");
				tables.add("BodyCompositionEntity");
				tables.add("CardiorespiratoryEntity");
				tables.add("DayTrainRunEntity");
				tables.add("ExecutionEntity");
				tables.add("ExerciseRunEntity");
				tables.add("FileEntity");
				tables.add("FlexibilityPartEntity");
				tables.add("FlexibilityEntity");
				tables.add("PersonalTrainerWalletEntity");
				tables.add("PosturalEntity");
				tables.add("ProgramTrainLogEntity");
				tables.add("ProgramTrainLogFieldEntity");
				tables.add("RepetionRunEntity");
				tables.add("StrengthTestEventEntity");
				tables.add("StrengthTestEntity");
				tables.add("UsedMusclesExerciseEntity");
				tables.add("BioimpedanceEntity");
				
				session.beginTransaction();
				
				// The order of this list is the order of the deletes, and all run in one
				// transaction. If a delete breaks a foreign key, the transaction is rolled back
				// (which also closes the session), the exception leaves call() and onFailed shows
				// the message. Move an entity in the list only with its references in mind.
				try {
					for (String table : tables) {
						System.out.println("delete from " + table);
						// An HQL bulk delete by entity name removes every row of that entity and
						// does not apply entity cascades, which is why the list order carries the
						// foreign-key burden.
						session.createQuery("delete from " + table).executeUpdate();
					}
					
					// Cancelled by the timeout while deleting: roll back instead of committing.
					if (isCancelled()) {
						throw new InterruptedException("Operação cancelada.");
					}
					session.getTransaction().commit();
				} catch (Exception e) {
					if (session.getTransaction().isActive()) {
						session.getTransaction().rollback();
					}
					throw e;
				}
				// Reached only after a commit; on the rollback path the exception is rethrown
				// first.
				session.close();
				System.out.println("Tudo apagado!");
				
				return null;
			}
		};
		
		// Task event handlers run on the JavaFX thread, so they may touch the stage and alerts
		// directly.
		task.setOnRunning(e -> {
			Alert.showCustomWaitAlert(mainStage, "Aguarde...", "Apagando o banco de dados local...");
		});
		
		task.setOnSucceeded(e -> {
			timer.cancel();
			
			MainApp.deletingDatabase = false;
			mainStage.getScene().setCursor(Cursor.DEFAULT);
			
			Alert.hideAlert();
			goToLogin();
		});
		
		task.setOnFailed(e -> {
			timer.cancel();
			
			MainApp.deletingDatabase = false;
			mainStage.getScene().setCursor(Cursor.DEFAULT);
			
			Alert.hideAlert();
			// Appends the message of the exception thrown out of call(), such as a foreign-key
			// violation from one of the deletes.
			Alert.showIconAlert(mainStage, "Não foi possível apagar o banco local. " + e.getSource().getException().getMessage(), "error", null);
		});
		
		task.setOnCancelled(e -> {
			MainApp.deletingDatabase = false;
			mainStage.getScene().setCursor(Cursor.DEFAULT);
			
			Alert.hideAlert();
			Alert.showIconAlert(mainStage, "Operação cancelada.", "error", null);
		});
		
		Thread th = new Thread(task);
        // A daemon thread does not keep the application alive if it exits mid-delete.
        th.setDaemon(true);
        th.start();
		
        // cancela a tarefa se ainda estiver rodando após 60 segundos
        timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// The running check and cancel happen on the JavaFX thread, matching where the
				// task's state is updated; the delay is 1000 * 60 = 60000 ms.
				Platform.runLater(()-> {
					if (task != null && task.isRunning()) {
						task.cancel();
					}
				});
			}
        }, 1000 * 60);
	}
	
	/**
	 * Waits 300 ms, then on the JavaFX thread builds the login flow, whose "login" link leads to
	 * MainController.
	 */
	private void goToLogin() {
		
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				
				Platform.runLater(() -> {
					try {
						
						Flow firstFlow = new Flow(LoginController.class)
								.withLink(LoginController.class, "login", MainController.class);
						
						DefaultFlowContainer flowContainer = new DefaultFlowContainer();
		
						// A fresh context carries only these four keys, so nothing registered in
						// the previous session's context carries over.
						context = new ViewFlowContext();
						context.register("SHUTDOWN", false);
						context.register("CADASTRANDO", false);
						context.register("MAIN_STAGE", mainStage);
						context.register("URL_APLICACAO", URL_APLICACAO);
		
						firstFlow.createHandler(context).start(flowContainer);
						StackPane decorator = new StackPane(flowContainer.getView());
						
						Scene scene = new Scene(decorator, 1000, 700);
						
						Rectangle2D visualBounds = Screen.getPrimary().getVisualBounds();
		    			
		    			// Picks the font stylesheet by screen width: a width of 1366 gets the
		    			// larger font, while exactly 1024 or less gets the smaller one.
		    			if (visualBounds.getWidth() > 1024) {
		    				scene.getStylesheets().add(getClass().getResource("/com/calnotia/desktop/resources/css/pro-treino-main-fonte-maior.css").toExternalForm());
		    			} else {
		    				scene.getStylesheets().add(getClass().getResource("/com/calnotia/desktop/resources/css/pro-treino-main-fonte-menor.css").toExternalForm());
		    			}
		    			
		    			// The stage is hidden while the scene is swapped, then shown maximized.
		    			mainStage.hide();
		    			mainStage.setScene(scene);
		    			mainStage.setTitle("Pro-Treino Desktop");
		    			mainStage.setMaximized(true);
		    			mainStage.show();
		
					} catch (Exception e) {
						e.printStackTrace();
					}
				});
			}
		}, 300);
	}
	
	/**
	 * Reads the system catalog for schema PROTREINODESKTOP and prints, without running them, one
	 * ALTER TABLE ... DROP CONSTRAINT statement per constraint and one DROP TABLE statement per
	 * table. UNION removes duplicate lines and, with no ORDER BY, fixes no order between the two
	 * kinds of statement.
	 */
	public static void listarConstraints() {
		
		Session session = HibernateUtil.getSessionFactory().getCurrentSession();
	    session.beginTransaction();
	    
	    String sql = " SELECT   " + 
	    		"   'ALTER TABLE '||S.SCHEMANAME||'.'||T.TABLENAME||' DROP CONSTRAINT '||C.CONSTRAINTNAME||';'  " + 
	    		" FROM  " + 
	    		"   SYS.SYSCONSTRAINTS C,  " + 
	    		"   SYS.SYSSCHEMAS S,  " + 
	    		"  SYS.SYSTABLES T  " + 
	    		" WHERE  " + 
	    		"  C.SCHEMAID = S.SCHEMAID AND  " + 
	    		"  C.TABLEID = T.TABLEID AND  " + 
	    		"  S.SCHEMANAME = 'PROTREINODESKTOP' " + 
	    		" UNION " + 
	    		" SELECT 'DROP TABLE ' || schemaname ||'.' || tablename || ';' " + 
	    		" FROM SYS.SYSTABLES " + 
	    		" INNER JOIN SYS.SYSSCHEMAS ON SYS.SYSTABLES.SCHEMAID = SYS.SYSSCHEMAS.SCHEMAID " + 
	    		" where schemaname='PROTREINODESKTOP'";
	    
	    Query query = session.createNativeQuery(sql);
	    // Each row is one generated statement as a single string column.
	    List<String> queries = (List<String>) query.getResultList();
	    
	    for (String q : queries) {
	    	System.out.println(q);
	    }
	    
	    // The commit only ends the read transaction; no statement from the list is executed.
	    session.getTransaction().commit();
	    session.close();
	}
}
