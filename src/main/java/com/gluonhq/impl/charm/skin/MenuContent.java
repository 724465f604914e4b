/*
 * Builds a scrollable vertical list of controls that mirrors the items of a Menu. The menu-taking
 * constructor creates one node per existing item and then keeps the VBox and the itemNodes map in
 * step with later changes to the menu's item list. createNode picks a CheckBox, RadioButton or
 * Label by item type, and configureLabeled ties that node's text, graphic and disabled state to
 * the item. Clicking a node fires its item and hides the menu, and fadeIn raises the scroll pane's
 * opacity from 0 to 1.
 */
package com.gluonhq.impl.charm.skin;

import java.util.HashMap;

import javafx.animation.Transition;
import javafx.collections.ListChangeListener;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.Label;
import javafx.scene.control.Labeled;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioButton;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.control.ScrollPane;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;
import javafx.util.Duration;

public class MenuContent {

    private final ScrollPane scrollPane;
    private final VBox container;
    /**
     * Lets the list listener find the node built for an item, so that removing the item from the
     * menu also removes its node from the container.
     */
    private final HashMap<MenuItem, Node> itemNodes = new HashMap<>();

    public MenuContent() {
        container = new VBox();
        container.getStyleClass().setAll("container");

        scrollPane = new ScrollPane(container);
        scrollPane.getStyleClass().setAll("menu");
        // Keeps the list at least as wide as the scroll pane's viewport, less two pixels; for
        // example, a 300 wide pane gives a minimum of 298.
        container.minWidthProperty().bind(scrollPane.widthProperty().subtract(2));
    }

    /**
     * The menu must not be null, since its items are read at once; items added later are appended
     * at the end of the container, whatever their index in the menu.
     */
    public MenuContent(Menu menu) {
        this();

        for (MenuItem item : menu.getItems()) {
            Node node = createNode(menu, item);
            itemNodes.put(item, node);
            container.getChildren().add(node);
        }
        menu.getItems().addListener((ListChangeListener<MenuItem>) change -> {
            while (change.next()) {
                // Removals come before additions, so an item that a replacement keeps loses its
                // old node before it gets the new one.
                if (change.wasRemoved()) {
                    for (MenuItem item : change.getRemoved()) {
                        container.getChildren().remove(itemNodes.get(item));
                        itemNodes.remove(item);
                    }
                }
                if (change.wasAdded()) {
                    for (MenuItem item : change.getAddedSubList()) {
                        Node node = createNode(menu, item);
                        itemNodes.put(item, node);
                        container.getChildren().add(node);
                    }
                }
            }
        });
    }

    /**
     * Changes the width
     * @param width pref width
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
     * Fading the scrollpane that encloses the menu.
     */
    public void fadeIn() {
        // Each call starts a new 250 ms, single-cycle transition whose fraction becomes the
        // opacity, so the pane goes from fully transparent to fully opaque.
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

    /**
     * The bidirectional bindings keep the check or radio state and the item's selected state equal
     * whichever side changes.
     */
    private static Node createNode(Menu menu, MenuItem item) {
        if (item instanceof CheckMenuItem) {
            CheckBox checkBox = configureLabeled(menu, item, new CheckBox());
            checkBox.selectedProperty().bindBidirectional(((CheckMenuItem)item).selectedProperty());
            return checkBox;
        } else if (item instanceof RadioMenuItem) {
            RadioButton radioButton = configureLabeled(menu, item, new RadioButton());
            radioButton.selectedProperty().bindBidirectional(((RadioMenuItem)item).selectedProperty());
            return radioButton;
        } else {
            return configureLabeled(menu, item, new Label());
        }
    }

    /**
     * Returns the same concrete type it was given, so createNode can bind the selected property
     * without a cast. Text, graphic and disable are one-way bound, so setting them directly on the
     * node afterwards would throw.
     */
    private static <T extends Labeled> T configureLabeled(Menu menu, MenuItem item, T labeled) {
        labeled.getStyleClass().addAll("menu-item");
        labeled.disableProperty().bind(item.disableProperty());
        labeled.textProperty().bind(item.textProperty());
        labeled.graphicProperty().bind(item.graphicProperty());
        // An unbounded max width lets the VBox stretch every row across its full width, so the
        // whole row takes clicks.
        labeled.setMaxWidth(Double.MAX_VALUE);
        labeled.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            item.fire();
            menu.hide();
        });
        return labeled;
    }
}
