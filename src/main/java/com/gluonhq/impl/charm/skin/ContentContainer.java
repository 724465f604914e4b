package com.gluonhq.impl.charm.skin;

import javafx.animation.Transition;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.Node;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.BorderPane;
import javafx.util.Duration;

/**
 * Wraps a single content node as the center of a BorderPane inside a scroll pane.
 */
public class ContentContainer {

    private final ScrollPane scrollPane;
    private final BorderPane container;

    public ContentContainer() {
        container = new BorderPane();
        container.getStyleClass().setAll("container");

        scrollPane = new ScrollPane(container);
        scrollPane.getStyleClass().setAll("root-node");
        // Keeps the container at least the scroll pane's width less 2 px. For example, 300 gives
        // 298.
        container.minWidthProperty().bind(scrollPane.widthProperty().subtract(2));
    }


    private final ObjectProperty<Node> content = new SimpleObjectProperty<Node>() {
        @Override
        protected final void invalidated() {
            // Every set replaces the center node, and null clears it.
            container.setCenter(get());
        }
    };

    /**
     * Sets the value of the content property
     *
     * @param t the new content
     */
    public final void setContent(Node t) {
        content.set(t);
    }

    /**
     * Gets the value of the content property
     *
     * @return the current content
     */
    public final Node getContent() {
        return content.get();
    }

    /**
     * The content of this container
     *
     * @return content property
     */
    public final ObjectProperty<Node> contentProperty() {
        return content;
    }

    /**
     * Changes the width
     * @param width preferred width
     */
    public void setPrefWidth(double width) {
        container.setPrefWidth(width);
    }


    /**
     * Returns the scroll pane that contains the content
     * @return the scroll pane that contains the content
     */
    public ScrollPane getScrollPane() {
        return scrollPane;
    }

    /**
     * Fading the scrollpane
     */
    public void fadeIn() {
        // Each call starts a new 250 ms fade from 0 to 1. Layout is requested on every frame.
        new Transition() {
            {
                setCycleDuration(Duration.millis(250));
                setCycleCount(1);
            }
            @Override
            protected final void interpolate(double frac) {
                scrollPane.setOpacity(frac);
                scrollPane.requestLayout();
            }
        }.playFromStart();
    }
}
