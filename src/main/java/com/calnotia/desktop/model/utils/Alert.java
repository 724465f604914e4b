/*
 * Shows one modal JFoenix dialog at a time over a given Stage and tracks it in the static alert
 * field. Each show method builds its dialog through a create method, which puts a new JFXAlert in
 * that field. The custom, cancel and progress variants skip the build while a dialog is still
 * showing. The show method then sets cantCloseAlert and shows the dialog: showAndWait for the
 * simple, custom, cancel and progress wait dialogs, and show for the others. Most builders install
 * a close-request handler that consumes requests while cantCloseAlert is true, so those dialogs
 * stay up until hideAlert clears the flag, hides the dialog and empties the field.
 * updateCustomMessage and updateProgress change text and bar nodes that the builders leave in
 * static fields.
 */
package com.calnotia.desktop.model.utils;

import com.jfoenix.controls.JFXAlert;
import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXProgressBar;
import com.jfoenix.controls.JFXSpinner;

import java.awt.Desktop;
import java.net.URI;

import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.DialogEvent;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;
import javafx.scene.text.TextFlow;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.util.Duration;

public class Alert {
	/**
	 * The one dialog the class tracks: null before any build and after hideAlert, which is the
	 * only method here that hides through it.
	 */
	private static JFXAlert<Object> alert = null;
	/**
	 * Read by the close-request handlers when a request arrives, not when they are built; while it
	 * is true they consume the request. Each show method sets it after building, and hideAlert
	 * sets it false.
	 */
	private static boolean cantCloseAlert = true;

    /**
     * These nodes belong to the last progress dialog built and are written by updateProgress;
     * hideAlert leaves them set, so later updates go to a dialog that is no longer on screen.
     */
    private static Text progressText;
    private static JFXProgressBar progressBar;
    /**
     * Set by both custom builders for updateCustomMessage, and likewise left set after hideAlert.
     */
    private static Text customText;
    private static JFXButton cancelButton;


    /* SHOW ALERT TYPES */
    public static void showSimpleWaitAlert(Stage mainStage, String message) {
    	Alert.createSimpleWaitAlert(mainStage, message);
    	Alert.cantCloseAlert = true;
    	// showAndWait returns only once the dialog is hidden; with the flag true that happens only
    	// through hideAlert, called from code that runs while this call waits.
    	Alert.alert.showAndWait();
    }

    public static void showSavingAlert(Stage mainStage) {
    	// show returns at once, so the caller can do its saving and then call hideAlert; the flag
    	// keeps the user from dismissing the dialog meanwhile.
    	Alert.createSimpleWaitAlert(mainStage, "Salvando...");
    	Alert.cantCloseAlert = true;
    	Alert.alert.show();
    }

    public static void showLoadingAlert(Stage mainStage) {
    	Alert.createSimpleWaitAlert(mainStage, "Carregando...");
    	Alert.cantCloseAlert = true;
    	Alert.alert.show();
    }

    public static void showIconAlert(Stage mainStage, String message, String type, EventHandler<ActionEvent> eventHandler) {
    	Alert.createIconAlert(mainStage, message, type, eventHandler);
    	
    	// With a handler, the OK button runs it instead of hideAlert and the flag stays true, so
    	// the dialog closes only when that handler or other code calls hideAlert; without one, OK
    	// hides it and other close requests also go through.
    	if(eventHandler != null) {
    		Alert.cantCloseAlert = true;
    	} else {
    		Alert.cantCloseAlert = false;
    	}
    	
    	Alert.alert.show();
    }

    public static void showCustomWaitAlert(Stage mainStage, String mainMessage, String customMessage) {
    	// If an alert is still showing, it is shown again as it is, and mainMessage and
    	// customMessage are dropped.
    	if(Alert.alert == null || !Alert.alert.isShowing()) {
    		Alert.createCustomWaitAlert(mainStage, mainMessage, customMessage);
    	}
    	
    	// Set even when the showing dialog was reused, so a reused dialog is locked as well.
    	Alert.cantCloseAlert = true;
    	Alert.alert.showAndWait();
    }

	public static void updateCustomMessage(String customMessage) {
		// Does nothing until a custom builder has run; after that it writes into the text of the
		// last custom dialog built.
		if(Alert.customText != null) {
			Alert.customText.setText(customMessage);
		}
	}

    public static void showCustomWaitWithCancelButtonAlert(Stage mainStage, String mainMessage, String customMessage, EventHandler<ActionEvent> eventHandler) {
    	// As in showCustomWaitAlert, a dialog still showing is shown again unchanged, and the new
    	// messages and handler are dropped.
    	if(Alert.alert == null || !Alert.alert.isShowing()) {
    		Alert.createCustomWaitWithCancelButtonAlert(mainStage, mainMessage, customMessage, eventHandler);
    	}
    	
    	// The Cancelar button only runs eventHandler, so with the flag true the dialog stays until
    	// that handler or other code calls hideAlert.
    	Alert.cantCloseAlert = true;
    	Alert.alert.showAndWait();
    }

    /**
     * A null eventHandler leaves out the cancel button and gives a shorter dialog; see
     * createProgressWaitAlert.
     */
    public static void showProgressWaitAlert(Stage mainStage, String mainMessage, String progressMessage, EventHandler<ActionEvent> eventHandler) {
    	
    	if(Alert.alert == null || !Alert.alert.isShowing()) {
    		Alert.createProgressWaitAlert(mainStage, mainMessage, progressMessage, eventHandler);
    	}
    	
    	Alert.cantCloseAlert = true;
    	Alert.alert.showAndWait();
    }

    public static void updateProgress(String progressMessage, Double progress) {
    	// Called from background tasks: the dialog's nodes may only be changed on the JavaFX thread
    	if (!Platform.isFxApplicationThread()) {
    		Platform.runLater(() -> updateProgress(progressMessage, progress));
    		return;
    	}
    	try {
    		// A null argument skips its part: updateProgress(null, 0.4) only moves the bar to 40%
    		// and leaves the text as it was.
    		if(progressMessage != null && Alert.progressText != null) {
    			Alert.progressText.setText(progressMessage);
    		}
    		if(progress != null && Alert.progressBar != null) {
    			// ProgressBar takes 0 to 1 as the filled fraction and a negative value as
    			// indeterminate.
    			Alert.progressBar.setProgress(progress);
    		}
    	} catch (IllegalStateException e) {
    		
    	} catch (Exception e) {
			e.printStackTrace();
		}
	}

    public static void showExpiredAccountAlert(Stage mainStage, String userType, Long idUser) {
    	Alert.createExpiredAccountAlert(mainStage, userType, idUser);
    	// The flag is false, but this dialog has no close-request handler in any case; overlay
    	// close lets a click outside its content dismiss it.
    	Alert.cantCloseAlert = false;
    	Alert.alert.show();
    }
    
    public static void showNewVersionAlert(Stage mainStage, String version, String details, EventHandler<ActionEvent> eventHandler) {
    	Alert.createNewVersionAlert(mainStage, version, details, eventHandler);
    	Alert.cantCloseAlert = false;
    	Alert.alert.show();
    }

    /**
     * Does nothing when no dialog is tracked, so a second call in a row has no effect.
     */
    public static void hideAlert() {
		if(Alert.alert != null) {
			// The flag is cleared and this dialog's close-request handler removed before hide(), so
			// the hide is not consumed, not even when JFoenix ends it after its closing animation,
			// by which time the next show method may have set the flag again. The field is then
			// nulled so the next show method builds a fresh dialog.
			Alert.cantCloseAlert = false;
			Alert.alert.setOnCloseRequest(null);
			Alert.alert.hide();
			Alert.alert = null;
		}
	}

    
    /* CREATE ALERT TYPES */
    private static void createSimpleWaitAlert(Stage mainStage, String message) {
        Text text = new Text(message);
        text.setStyle("-fx-font-weight: bold;");

        JFXSpinner spinner = new JFXSpinner();
        spinner.setRadius(15);

        VBox vBox = new VBox(20);
        vBox.setPrefWidth(350);
        vBox.setPrefHeight(200);
        vBox.getChildren().add(spinner);
        vBox.getChildren().add(text);
        vBox.setAlignment(Pos.CENTER);
        
        // Replaces the tracked dialog without hiding the one before it, so a showing dialog is
        // hidden first through hideAlert.
        Alert.alert = new JFXAlert<Object>(mainStage);
        Alert.alert.setContent(vBox);
        Alert.alert.initModality(Modality.APPLICATION_MODAL);
        Alert.alert.setOverlayClose(false);
        // Consumes the request while cantCloseAlert is true; the icon, custom, cancel and progress
        // builders set the same handler.
        Alert.alert.setOnCloseRequest(new EventHandler<DialogEvent>() {
            @Override
            public void handle(DialogEvent event) {
                if(Alert.cantCloseAlert) {
                    event.consume();
                }
            }
        });
    }

    private static void createIconAlert(Stage mainStage, String message, String type, EventHandler<ActionEvent> eventHandler) {
        ImageView icon = new ImageView();

        VBox vBoxIcon = new VBox();
        vBoxIcon.setAlignment(Pos.CENTER);
        vBoxIcon.getChildren().add(icon);

        // type picks the icon. An unknown value leaves the ImageView empty, and a null one throws
        // NullPointerException from the String switch. getResource returns null for a missing
        // file, which then fails at toExternalForm.
        switch(type) {
            case "error": icon.setImage(new Image(new Alert().getClass().getResource("/com/calnotia/desktop/resources/img/error.png").toExternalForm())); break;
            case "alert": icon.setImage(new Image(new Alert().getClass().getResource("/com/calnotia/desktop/resources/img/alert.png").toExternalForm())); break;
            case "success": icon.setImage(new Image(new Alert().getClass().getResource("/com/calnotia/desktop/resources/img/success.png").toExternalForm())); break;
            case "info": icon.setImage(new Image(new Alert().getClass().getResource("/com/calnotia/desktop/resources/img/info.png").toExternalForm())); break;
        }

        JFXButton okButton = new JFXButton("OK");
        // A given handler replaces the default hideAlert, so that handler has to hide the dialog
        // itself.
        if(eventHandler != null) {
        	okButton.setOnAction(eventHandler);
        } else {
        	okButton.setOnAction(e -> Alert.hideAlert());
        }
        
        VBox vBoxMessage = new VBox();
        vBoxMessage.setAlignment(Pos.CENTER);
        
        // Each ';'-separated part becomes its own bold line: "Saved;Sync pending" gives two lines.
        for(String parte: message.split(";")) {
        	Text text = new Text(parte);
        	text.setStyle("-fx-font-weight: bold;");
        	
        	vBoxMessage.getChildren().add(text);
        }

        HBox hBox = new HBox(20);
        hBox.setAlignment(Pos.CENTER);
        hBox.getChildren().add(vBoxIcon);
        hBox.getChildren().add(vBoxMessage);

        VBox vBox = new VBox(20);
        vBox.setPrefWidth(400);
        vBox.setPrefHeight(150);
        vBox.setAlignment(Pos.CENTER);
        vBox.getChildren().add(hBox);
        vBox.getChildren().add(okButton);
        vBox.setPadding(new Insets(10));

        Alert.alert = new JFXAlert<Object>(mainStage);
        Alert.alert.setContent(vBox);
        Alert.alert.initModality(Modality.APPLICATION_MODAL);
        Alert.alert.setOverlayClose(false);
        Alert.alert.setOnCloseRequest(new EventHandler<DialogEvent>() {
            @Override
            public void handle(DialogEvent event) {
                if(Alert.cantCloseAlert) {
                    event.consume();
                }
            }
        });
    }

    private static void createCustomWaitAlert(Stage mainStage, String mainMessage, String customMessage) {
        Text text = new Text(mainMessage);
        text.setStyle("-fx-font-weight: bold;");

        JFXSpinner spinner = new JFXSpinner();
        spinner.setRadius(15);

        // Kept in a field so updateCustomMessage can replace the text while showAndWait is still
        // waiting.
        Alert.customText = new Text(customMessage);
        Alert.customText.setTextAlignment(TextAlignment.CENTER);

        VBox vBox = new VBox(20);
        vBox.setPrefWidth(400);
        vBox.setPrefHeight(250);
        vBox.getChildren().add(spinner);
        vBox.getChildren().add(text);
        vBox.getChildren().add(Alert.customText);
        vBox.setAlignment(Pos.CENTER);

        Alert.alert = new JFXAlert<Object>(mainStage);
        Alert.alert.setContent(vBox);
        Alert.alert.initModality(Modality.APPLICATION_MODAL);
        Alert.alert.setOverlayClose(false);
        Alert.alert.setOnCloseRequest(new EventHandler<DialogEvent>() {
            @Override
            public void handle(DialogEvent event) {
                if(Alert.cantCloseAlert) {
                    event.consume();
                }
            }
        });
    }

    private static void createCustomWaitWithCancelButtonAlert(Stage mainStage, String mainMessage, String customMessage, EventHandler<ActionEvent> eventHandler) {
        Text text = new Text(mainMessage);
        text.setStyle("-fx-font-weight: bold;");

        JFXSpinner spinner = new JFXSpinner();
        spinner.setRadius(15);

        // Also stored in customText, so updateCustomMessage works on this dialog as well.
        Alert.customText = new Text(customMessage);
		Alert.cancelButton = new JFXButton("Cancelar");
		// A null eventHandler leaves a button that does nothing.
		Alert.cancelButton.setOnAction(eventHandler);

        VBox vBox = new VBox(20);
        vBox.setPrefWidth(400);
        vBox.setPrefHeight(250);
        vBox.getChildren().add(spinner);
        vBox.getChildren().add(text);
        vBox.getChildren().add(Alert.customText);
        vBox.getChildren().add(Alert.cancelButton);
        vBox.setAlignment(Pos.CENTER);

        Alert.alert = new JFXAlert<Object>(mainStage);
        Alert.alert.setContent(vBox);
        Alert.alert.initModality(Modality.APPLICATION_MODAL);
        Alert.alert.setOverlayClose(false);
        Alert.alert.setOnCloseRequest(new EventHandler<DialogEvent>() {
            @Override
            public void handle(DialogEvent event) {
                if(Alert.cantCloseAlert) {
                    event.consume();
                }
            }
        });
    }

    private static void createProgressWaitAlert(Stage mainStage, String mainMessage, String progressMessage, EventHandler<ActionEvent> eventHandler) {
        Text text = new Text(mainMessage);
        text.setStyle("-fx-font-weight: bold;");

        JFXSpinner spinner = new JFXSpinner();
        spinner.setRadius(15);

        // Both nodes go into static fields read by updateProgress; the bar below starts at 0 and
        // is fixed at 300 px wide and 10 px tall.
        Alert.progressText = new Text(progressMessage);

        Alert.progressBar = new JFXProgressBar();
        // JFoenix 9's own skin calls a JavaFX internal that JavaFX 21 no longer has
        Alert.progressBar.setSkin(new javafx.scene.control.skin.ProgressBarSkin(Alert.progressBar));
        Alert.progressBar.setMaxHeight(10);
        Alert.progressBar.setMinHeight(10);
        Alert.progressBar.setPrefHeight(10);
        Alert.progressBar.setMinWidth(300);
        Alert.progressBar.setMaxWidth(300);
        Alert.progressBar.setProgress(0);
        Alert.progressBar.setSecondaryProgress(-1);
        
        // Animating the second progress..
        // No effective work just for animation..
        Timeline timeline = new Timeline(new KeyFrame(Duration.seconds(2), 
                new KeyValue(Alert.progressBar.secondaryProgressProperty(), 1)));
        // The single key frame at 2 s makes each cycle interpolate secondaryProgress from its
        // value when play starts, -1, up to 1. INDEFINITE repeats the sweep until the Timeline is
        // stopped, whatever the real progress is.
        timeline.setCycleCount(Timeline.INDEFINITE);
        timeline.play();

        VBox vBox = new VBox(20);
        vBox.setPrefWidth(400);
        // Adds 50 px of height when a Cancelar button goes below the progress text.
        vBox.setPrefHeight(eventHandler != null ? 300 : 250);
        vBox.getChildren().add(spinner);
        vBox.getChildren().add(text);
        vBox.getChildren().addAll(progressBar);
        vBox.getChildren().add(Alert.progressText);
        
        if(eventHandler != null) {
        	JFXButton cancelarButton = new JFXButton("Cancelar");
        	
        	cancelarButton.getStyleClass().add("JFXButton-login-screen");
        	cancelarButton.setPadding(new Insets(5, 15, 5, 15));
        	// The button only runs eventHandler; hiding is left to that handler or to a hideAlert
        	// call elsewhere.
        	cancelarButton.setOnAction(eventHandler);

        	// The empty Region adds one more 20 px VBox gap above the button.
        	vBox.getChildren().add(new Region());
        	vBox.getChildren().add(cancelarButton);
        }
        
        vBox.setAlignment(Pos.CENTER);

        Alert.alert = new JFXAlert<Object>(mainStage);
        Alert.alert.setContent(vBox);
        Alert.alert.initModality(Modality.APPLICATION_MODAL);
        Alert.alert.setOverlayClose(false);
        Alert.alert.setOnCloseRequest(new EventHandler<DialogEvent>() {
            @Override
            public void handle(DialogEvent event) {
                if(Alert.cantCloseAlert) {
                    event.consume();
                }
            }
        });
    }

    private static void createExpiredAccountAlert(Stage mainStage, String userType, Long idUser) {
        Text title = new Text("Atenção!");
        title.setStyle("-fx-font-weight: bold; -fx-font-size: 24.0;");

        TextFlow textFlow = new TextFlow();
        textFlow.setMinWidth(450);
        textFlow.setMaxWidth(450);
        textFlow.setTextAlignment(TextAlignment.CENTER);

        JFXButton okButton = new JFXButton("OK");
        // Only ACADEMY gets the clickable text. Its okButton is built but never added, since the
        // button goes in only for PERSONAL_TRAINER.
        if(BaseConstant.USER_TYPES.ACADEMY.equals(userType)) {
            Text text1 = new Text("Identificamos que o plano atualizado pela última vez neste aplicativo está vencido. " +
                    "Caso tenha renovado, conecte o computador na internet. Caso ainda não tenha renovado seu plano, ");
            text1.setStyle("-fx-fill: #00263d; -fx-font-size: 16.0;");

            Text text2 = new Text("CLIQUE AQUI");
            text2.setStyle("-fx-font-weight: bold; -fx-fill: #00263d; -fx-font-size: 16.0;");

            Text text3 = new Text(" e renove agora.");
            text3.setStyle("-fx-fill: #00263d; -fx-font-size: 16.0;");

            textFlow.getChildren().addAll(text1, text2, text3);

            // A click anywhere on the TextFlow, not only on the bold part, hides the dialog and
            // then opens the renewal page with the user id and type in the query. A browse failure
            // is printed, and the dialog stays hidden.
            textFlow.setOnMouseClicked(new EventHandler<Event>() {
                @Override
                public void handle(Event event) {
                    Alert.hideAlert();

                    try {
                        Desktop.getDesktop().browse(new URI("https://www.app-host.example/renovarConta?iu=" + idUser + "&type=" + BaseConstant.USER_TYPES.ACADEMY));
                    } catch (Exception e) {
                    	e.printStackTrace();
                    }
                }
            });
            textFlow.setCursor(Cursor.HAND);
        } else {
            Text text = new Text("Identificamos que o plano atualizado pela última vez " +
                    "neste aplicativo está vencido. Verifique sua conexão com a internet para continuar utilizando o aplicativo ou entre em contato com o seu gestor.");
            text.setStyle("-fx-fill: #00263d; -fx-font-size: 16.0;");

            textFlow.getChildren().add(text);

            okButton.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    Alert.hideAlert();
                }
            });
        }

        VBox vBox = new VBox(20);
        vBox.setPrefWidth(500);
        vBox.setPrefHeight(260);
        vBox.getChildren().add(title);
        vBox.getChildren().add(textFlow);

        // Any other type, such as ATHLETE or null, gets neither a button nor a click handler, so
        // only a click on the overlay closes the dialog.
        if(BaseConstant.USER_TYPES.PERSONAL_TRAINER.equals(userType)) {
            vBox.getChildren().add(okButton);
        }

        vBox.setAlignment(Pos.CENTER);

        Alert.alert = new JFXAlert<Object>(mainStage);
        Alert.alert.setContent(vBox);
        Alert.alert.initModality(Modality.APPLICATION_MODAL);
        // No close-request handler is set, so cantCloseAlert has no effect on this dialog; true
        // lets a click outside the content close it.
        Alert.alert.setOverlayClose(true);
    }
    
    /**
     * Public, but it only builds the dialog: nothing appears until alert.show runs, as
     * showNewVersionAlert does.
     */
    public static void createNewVersionAlert(Stage mainStage, String version, String details, EventHandler<ActionEvent> eventHandler) {
    	VBox vBox = new VBox(10);
    	vBox.setPrefWidth(500);
    	vBox.setPrefHeight(300);
    	vBox.setAlignment(Pos.CENTER);
    	
    	Text title = new Text("Nova versão disponível. Versão " + version);
    	title.setStyle("-fx-font-weight: bold; -fx-font-size: 24.0;");
    	
    	vBox.getChildren().add(title);
    	
    	VBox vBoxDetalhes = new VBox(10);
    	vBoxDetalhes.setAlignment(Pos.CENTER_LEFT);
    	
    	Text detalhesVersao = new Text("Detalhes da versão:");
    	
    	vBoxDetalhes.getChildren().add(detalhesVersao);
    	
    	// details becomes one line per ';'-separated part, so "Fix A;Fix B" gives two lines under
    	// the heading; a null details throws NullPointerException.
    	for(String parte: details.split(";")) {
    		Text label = new Text(parte);
    		
    		vBoxDetalhes.getChildren().add(label);
    	}
    	
    	vBox.getChildren().add(vBoxDetalhes);
    	
    	Text confirmacaoLabel = new Text("Deseja instalá-la?");
    	
    	// Each empty Region adds an extra 10 px VBox gap, one before the question and one before
    	// the buttons.
    	vBox.getChildren().add(new Region());
    	vBox.getChildren().add(confirmacaoLabel);
    	
    	JFXButton simButton = new JFXButton("Sim");
        simButton.getStyleClass().add("JFXButton-login-screen");
        simButton.setPadding(new Insets(5, 15, 5, 15));
        
        JFXButton naoButton = new JFXButton("Não");
        naoButton.getStyleClass().add("JFXButton-login-screen");
        naoButton.setPadding(new Insets(5, 15, 5, 15));
        
        HBox hBox = new HBox(40);
        hBox.getChildren().add(simButton);
        hBox.getChildren().add(naoButton);
        hBox.setAlignment(Pos.CENTER);
    	
        vBox.getChildren().add(new Region());
    	vBox.getChildren().add(hBox);
    	
    	// Sim only runs eventHandler and leaves the dialog up; Não hides it through hideAlert.
    	simButton.setOnAction(eventHandler);
    	naoButton.setOnAction(e -> Alert.hideAlert());
        
        vBox.setPadding(new Insets(15));
        
        Alert.alert = new JFXAlert<Object>(mainStage);
        Alert.alert.setContent(vBox);
        Alert.alert.initModality(Modality.APPLICATION_MODAL);
        Alert.alert.setOverlayClose(true);
    }
}
