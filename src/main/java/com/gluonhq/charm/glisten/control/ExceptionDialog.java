/*
 * A dialog that shows an exception as an intro line, the exception's message and a read-only text
 * area with the full stack trace, plus a replaceable graphic on the left. The constructor builds
 * one layout: a header pane holds the graphic container and both labels, and the stack trace sits
 * below it. Setting the exception or intro text fills the matching nodes through property
 * invalidation. Setting the graphic swaps the container's content through a listener.
 */
package com.gluonhq.charm.glisten.control;

import java.io.PrintWriter;
import java.io.StringWriter;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

public class ExceptionDialog extends Dialog {

    public ExceptionDialog() {
        // The argument is passed to the Dialog constructor as it stands.
        super(true);

        messageLabel = new Label();
        
        // Editing is turned off so the user can read and copy the trace but cannot change it.
        stackTraceArea = new javafx.scene.control.TextArea();
        stackTraceArea.setEditable(false);
        
        final VBox messageBox = new VBox();
        // The intro text comes first and the exception message second, stacked vertically.
        messageBox.getChildren().addAll(new Label[]{introLabel, messageLabel});
        
        headerPane = new BorderPane();
        headerPane.setCenter(messageBox);
        headerPane.setLeft(graphicContainer);
        
        final VBox contentBox = new VBox();
        contentBox.getChildren().addAll(new Node[]{headerPane, stackTraceArea});
        // Extra vertical space goes to the stack trace, which is usually the longest part.
        VBox.setVgrow(stackTraceArea, Priority.ALWAYS);

        contentBox.getStyleClass().add("exception-dialog-content");
        graphicRegion.getStyleClass().add("graphic");
        graphicContainer.getStyleClass().add("graphic-container");
        messageBox.getStyleClass().add("message-container");
        stackTraceArea.getStyleClass().add("stacktrace-text");
        
        introLabel.setWrapText(true);
        messageLabel.setWrapText(true);
        
        // The listener is added before setGraphic below, so the default region also lands in the
        // container. Each change replaces the container's children with the new graphic.
        graphicProperty().addListener((obs) -> {
            graphicContainer.getChildren().setAll(getGraphic());
        });
        
        setGraphic(graphicRegion);
        setContent(contentBox);
        // These defaults are ordinary property values, so callers can override them after
        // construction.
        setIntroText("Unhandled exception occurred in your application.");
        setTitle(new Label("Exception"));
    }

    /**
     * This label is created in its initializer, so it exists before the constructor adds it to the
     * message box.
     */
    private Label introLabel = new Label();
    private Label messageLabel;
    private javafx.scene.control.TextArea stackTraceArea;
    
    private final BorderPane headerPane;
    
    private final Region graphicRegion = new Region();
    private StackPane graphicContainer = new StackPane();
    
    /**
     * Defines the exception to display
     */
    public final ObjectProperty<Exception> exceptionProperty() {
        return exception;
    }
    public final void setException(Exception e) {
        exceptionProperty().set(e);
    }
    public final Exception getException() {
        return exceptionProperty().get();
    }
    private final ObjectProperty<Exception> exception = new SimpleObjectProperty<Exception>(this, "exception") {
        @Override protected final void invalidated() {
            // The exception must be non-null, since get() is dereferenced at once. A null message
            // leaves the label empty.
            messageLabel.setText(get().getMessage());
            // printStackTrace writes into a StringWriter so the whole trace, including causes,
            // becomes one string for the text area.
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            get().printStackTrace(pw);
            stackTraceArea.setText(sw.toString());
        }
    };
    
    /**
     * Define the introductory text to the exception to provide some context to the user
     */
    public final StringProperty introTextProperty() {
        return introText;
    }
    public final void setIntroText(String text) {
        introTextProperty().set(text);
    }
    public final String getIntroText() {
        return introTextProperty().get();
    }
    private final StringProperty introText = new SimpleStringProperty(this, "introText") {
        @Override protected final void invalidated() {
            // Each change of the intro text goes straight to the label.
            introLabel.setText(get());
        }
    };
}
