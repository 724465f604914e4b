/*
 * Shows a message bar along the bottom edge, with an action button that appears only when it is
 * given text. The bar hides after five seconds, when it is pressed, or after the action runs. A
 * message sent while the bar is showing waits until the current one has hidden, then appears.
 */
package com.gluonhq.charm.glisten.layout.layer;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.geometry.Side;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.util.Duration;

public class SnackbarPopupView extends SidePopupView {

    public final static String ID = "$$$SnackbarView$$$";

    private static final Duration duration = Duration.seconds(5);
    private final HBox box;
    private final Label messageLabel;
    private final Region spacer;
    private final Button actionButton;
    private Timeline timeline;

    public SnackbarPopupView() {
        // SidePopupView adds this HBox as the first child, which is why it is read back at index 0
        // below. The background fade is turned off.
        super(new HBox(), Side.BOTTOM, false);
        setId(ID);

        messageLabel = new Label();
        spacer = new Region();
        actionButton = new Button();

        actionButton.getStyleClass().add("flat");

        HBox.setHgrow(spacer, Priority.ALWAYS);

        box = (HBox) getChildren().get(0);
        box.getStyleClass().setAll("snackbar");
        // A press anywhere on the bar dismisses it.
        box.setOnMousePressed((e) -> this.hide());
        box.getChildren().addAll(messageLabel, spacer, actionButton);
        box.setAlignment(Pos.CENTER);
    }

    public final void show(String message) {
        show(message, null, null);
    }

    public final void show(String message, String buttonText, EventHandler<ActionEvent> evtHandler) {
        if (isShowing()) {
            // One-shot: the listener removes itself on the first change to not showing, then shows
            // the queued message.
            ChangeListener<Boolean> changeListener = new ChangeListener<Boolean>() {
                @Override public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                    if (!newValue) {
                        showingProperty().removeListener(this);
                        showMessage(message, buttonText, evtHandler);
                    }
                }
                
            };
            showingProperty().addListener(changeListener);
            hide();
        } else {
            showMessage(message, buttonText, evtHandler);
        }
    }
    
    final void showMessage(String message, String buttonText, EventHandler<ActionEvent> evtHandler) {
        messageLabel.setText(message);
        actionButton.setText(buttonText);
        // The handler may be null. The bar hides after the action either way.
        actionButton.setOnAction((e) -> {
            if (evtHandler != null) {
                evtHandler.handle(e);
            }
            this.hide();
        });
        // Null or empty text hides the button. Tying managed to visible keeps a hidden button from
        // taking space in the row.
        actionButton.setVisible(!(buttonText == null || buttonText.isEmpty()));
        actionButton.setManaged(actionButton.isVisible());

        // hide automatically after the display duration
        if (timeline != null) {
            timeline.stop();
        }
        // Stopping the earlier timer keeps it from hiding this new message early, so each message
        // gets the full five seconds from here.
        timeline = new Timeline(new KeyFrame(duration));
        timeline.setOnFinished(e -> hide());
        timeline.playFromStart();

        // Calls SidePopupView's show, which makes the bar slide up on the next layout.
        show();
    }
}
