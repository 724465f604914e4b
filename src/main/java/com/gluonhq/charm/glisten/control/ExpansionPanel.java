package com.gluonhq.charm.glisten.control;

import com.gluonhq.impl.charm.glisten.control.skin.ExpansionPanelSkin;

import javafx.beans.DefaultProperty;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.Control;
import javafx.scene.control.Separator;
import javafx.scene.control.Skin;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.Region;

/**
 * The ExpansionPanel is a panel that offers two views for its content:
 * a collapsed view and an expanded view.
 */
public class ExpansionPanel extends Control {

    /**
     * Default constructor.
     */
    public ExpansionPanel() {
        getStyleClass().add("expansion-panel");
    }

    /**
     * Creates an instance of this control with the given nodes for the collapsed and expanded content.
     *
     * @param collapsedNode the node to show as a simple view when the panel is not expanded
     * @param expandedNode the node to show as the expanded content
     */
    public ExpansionPanel(final Node collapsedNode, final Node expandedNode) {
        // Runs the default constructor first so the "expansion-panel" style class is in place
        // before either content property is set.
        this();
        setCollapsedContent(collapsedNode);
        setExpandedContent(expandedNode);
    }

    private final ObjectProperty<Node> collapsedContent = new SimpleObjectProperty<>();
    /**
     * Specifies what content is displayed when the panel is not expanded
     */
    public final ObjectProperty<Node> collapsedContentProperty() {
        return collapsedContent;
    }
    /**
     * Sets the value of the collapsed content
     */
    public final void setCollapsedContent(Node content) {
        collapsedContent.set(content);
    }
    /**
     * Gets the value of the collapsed content
     */
    public final Node getCollapsedContent() {
        return collapsedContent.get();
    }

    private final ObjectProperty<Node> expandedContent = new SimpleObjectProperty<>();
    /**
     * Specifies what content is displayed when the panel is expanded
     */
    public final ObjectProperty<Node> expandedContentProperty() {
        return expandedContent;
    }
    /**
     * Sets the value of the expanded content
     */
    public final void setExpandedContent(Node content) {
        expandedContent.set(content);
    }
    /**
     * Gets the value of the expanded content
     */
    public final Node getExpandedContent() {
        return expandedContent.get();
    }

    private final BooleanProperty expanded = new SimpleBooleanProperty(false);
    /**
     * Indicates the display state of the ExpansionPanel. 
     * The default value for this property is false.
     */
    public final BooleanProperty expandedProperty() {
        return expanded;
    }
    /**
     * Sets whether the ExpansionPanel is expanded and shows the expanded content.
     */
    public final void setExpanded(boolean expanded) {
        expandedProperty().set(expanded);
    }
    /**
     * Returns whether the ExpansionPanel is expanded.
     */
    public final boolean isExpanded() {
        return expanded.get();
    }

    /** {@inheritDoc} */
    @Override
    protected Skin<?> createDefaultSkin() {
        return new ExpansionPanelSkin(this);
    }

    /**
     * FXML children declared inside a CollapsedPanel go into titleNodes, not directly into the
     * region's children.
     */
    @DefaultProperty("titleNodes")
    public static class CollapsedPanel extends Region {
        
        public CollapsedPanel() {
            // Every change to titleNodes rebuilds the children from scratch, so the children
            // always mirror the list in its order.
            titleNodes.addListener((ListChangeListener<Object>) c -> {
                getChildren().clear();
                for (int i = 0; i < titleNodes.size(); i ++) {
                    Node n = titleNodes.get(i);
                    getChildren().add(n);
                    // Only the node at index 1 gets "center-text". The class is added on each
                    // rebuild and is never removed, so a node that moves away from index 1 keeps
                    // it.
                    if (i == 1) {
                        n.getStyleClass().add("center-text");
                    }
                }
            });
            getStyleClass().add("collapsed-panel");
        }
        private ObservableList<Node> titleNodes = FXCollections.observableArrayList();

        public ObservableList<Node> getTitleNodes() {
            return titleNodes;
        }
        
        @Override
        protected void layoutChildren() {
            // Children are laid out left to right, each taking the full inner height.
            double left = snappedLeftInset();
            double top = snappedTopInset();
            double w = getWidth() - snappedRightInset() - snappedLeftInset();
            double h = getHeight() - snappedBottomInset() - snappedTopInset();
            for (int i = 0; i < getChildren().size(); i++) {
                Node node = getChildren().get(i);
                node.setLayoutX(left);
                node.setLayoutY(top);
                // the first node takes a third of the width, the others share the rest
                double width = i == 0 ? w * 0.33 : 0.67 / (getChildren().size() - 1) * w;
                node.resize(width, h);
                left += width;
            }
        }

        @Override
        protected double computePrefHeight(double width) {
            // The preferred height is the tallest child's preferred height plus the top and bottom
            // insets. With no children it is just the insets.
            double height = 0;
            for (Node node: getChildren()) {
                height = Math.max(node.prefHeight(width), height);
            }
            return height + snappedTopInset() + snappedBottomInset();
        }

    }
    
    public static class ExpandedPanel extends Region {

        private FlowPane buttonBar;
        
        /**
         * The children start as a separator followed by the button bar. Content is always inserted
         * at index 0, so it sits above both.
         */
        public ExpandedPanel() {
            buttonBar = new FlowPane();
            buttonBar.getStyleClass().add("button-bar");
            getChildren().add(new Separator(Orientation.HORIZONTAL));
            getChildren().add(buttonBar);
            buttonBar.setAlignment(Pos.CENTER_RIGHT);
            // when the content changes, add it to the scene
            content.addListener((obs, oldContent, newContent) -> {
                if (oldContent != null) {
                    getChildren().remove(oldContent);
                }
                if (newContent != null) {
                    newContent.getStyleClass().add("content");
                    getChildren().add(0, newContent);
                }
            });
            // The button bar is rebuilt from the whole list on every change, keeping its order
            // equal to the buttons list.
            buttons.addListener((ListChangeListener<Object>) c -> {
                buttonBar.getChildren().clear();
                for (ButtonBase button : buttons) {
                    button.getStyleClass().addAll("flat","light");
                    buttonBar.getChildren().add(button);
                }
                // make sure the last button is the default button
                if (!buttonBar.getChildren().isEmpty()) {
                    Node lastButton = buttonBar.getChildren().get(buttonBar.getChildren().size() - 1);
                    if (! lastButton.getStyleClass().contains("default-button")) {
                        lastButton.getStyleClass().add("default-button");
                    }
                }
            });    
            getStyleClass().add("expanded-panel");
        }
        
        public final ObjectProperty<Node> contentProperty() { return content; }
        public final Node getContent() { return content.get(); }
        public final void setContent(Node content) { this.content.set(content); }
        private ObjectProperty<Node> content = new SimpleObjectProperty<>();

        public final ObservableList<ButtonBase> getButtons() {
            return buttons;
        }
        private final ObservableList<ButtonBase> buttons = FXCollections.observableArrayList();

        /**
         * Children are stacked top to bottom at the full inner width, each at its preferred height
         * for that width. The panel's own height does not limit them.
         */
        @Override
        protected void layoutChildren() {
            double w = getWidth() - snappedRightInset() - snappedLeftInset();
            double x = snappedLeftInset();
            double y = snappedTopInset();
            for (Node node : getChildren()) {
                double h = node.prefHeight(w);
                node.resizeRelocate(x, y, w, h);
                y += h;
            }
        }
        
    }
}
