/*
 * Shows a popup of completion results under an autocomplete text field. Text changes restart a
 * timer when the control is in automatic search mode, and the timer's end calls the control's
 * search method. The search event runs the completer on a background daemon thread and then
 * rebuilds the popup rows on the JavaFX thread. Pressing a row stores its item in the control's
 * properties under a shared key and hides the popup.
 */
package com.gluonhq.impl.charm.skin;

import com.gluonhq.charm.glisten.control.AutoCompleteTextField;
import com.gluonhq.charm.glisten.layout.layer.PopupView;

import java.util.List;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.layout.VBox;

/**
 * An implementation class for an autocompletion popup.
 */
public class AutoCompletePopupSkin<T> extends CounterTextFieldSkin {

    /**
     * Properties key under which the item of a pressed result row is stored on the text field.
     */
    public static final String SET_VALUE_KEY = "setValue";

    /**
     * User-data marker that a result node came from the default factory; only such nodes get the
     * text field's side padding.
     */
    public static final String DEFAULT_RESULT_NODE_FACTORY_KEY = "defaultResultNodeFactory";
    final PopupView popup;
    final VBox popupContent;
    /**
     * Single-frame timeline used as a debounce delay before a search.
     */
    private Timeline completerTimeline = new Timeline();

    public AutoCompletePopupSkin(final AutoCompleteTextField textfield) {
        super(textfield);

        // The wait duration is read once here, so changing it on the control later does not change
        // this timeline.
        completerTimeline.getKeyFrames().add(
                new KeyFrame(textfield.getCompleterWaitDuration())
        );
        completerTimeline.setOnFinished(e -> textfield.search());

        textField.textProperty().addListener((observable, oldValue, newValue) -> {
            if (textfield.getCompleterMode() == AutoCompleteTextField.CompleterMode.SEARCH_AUTOMATICALLY) {
                // Restarting from the start on every edit means a search only runs after the user
                // pauses for the full wait duration.
                completerTimeline.playFromStart();
            }
        });

        // The handler reads popup and popupContent only when it runs, after the constructor below
        // has assigned them.
        textfield.addEventHandler(AutoCompleteTextField.AutoCompleteEvent.ON_SEARCH, event -> {
            // the completer runs on a background daemon thread
            Thread thread = new Thread(new Task() {
                @Override
                protected Object call() throws Exception {
                    // The completer is called off the JavaFX thread, so it may block without
                    // freezing the UI.
                    final List<T> list = (List<T>) textfield.getCompleter().apply(textfield.getText());
                    // Scene-graph changes must happen on the JavaFX thread, so the popup update is
                    // queued there.
                    Platform.runLater(() -> {
                        popup.show();
                        popupContent.getChildren().clear();
                        double width = textfield.getBoundsInLocal().getWidth();
                        double height = textfield.prefHeight(width);
                        // The popup is offset by the field's preferred height so it opens just
                        // below the text, and is given the field's width.
                        popup.setVerticalOffset(height);
                        popup.setPrefWidth(width);
                        list.forEach(item -> {
                            Node node = (Node) textfield.getResultNodeFactory().apply(item);
                            if (DEFAULT_RESULT_NODE_FACTORY_KEY.equals(node.getUserData())) {
                                Insets insets = textField.getPadding();
                                // Shifts the row by one pixel inward on the left; for example,
                                // left and right padding of 8 gives "-fx-padding: 0 7.0 0 9.0;".
                                node.setStyle("-fx-padding: 0 " + (insets.getRight() - 1.0) + " 0 " + (insets.getLeft() + 1.0) + ";");
                            }
                            node.setOnMousePressed(evt -> {
                                textfield.getProperties().put(SET_VALUE_KEY, item);
                                popup.hide();
                            });
                            popupContent.getChildren().add(node);
                        });
                    });
                    return null;
                }
            });
            thread.setDaemon(true);
            thread.start();
        });

        popup = new PopupView(textfield);
        popup.getStyleClass().add("auto-complete-popup");
        popup.setAutoFix(false);
        popupContent = new VBox();
        popupContent.getStyleClass().add("popup-content");
        popup.setContent(popupContent);
    }

    @Override protected double computePrefWidth(double h, double topInset, 
                                                double rightInset, double bottomInset, double leftInset) {
        // The preferred width is the inner text field's width plus the insets; the height argument
        // is ignored.
        return leftInset + textField.prefWidth(-1) + rightInset;
    }

}
