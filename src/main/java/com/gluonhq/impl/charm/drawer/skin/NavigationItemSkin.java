/*
 * Renders a drawer item as a row of an image box followed by a text box, rebuilt from scratch each
 * time the item's title or graphic changes. The constructor installs the content row and fills it
 * once before adding the listeners, and layoutChildren stretches that row over the skin area.
 */
package com.gluonhq.impl.charm.drawer.skin;

import com.gluonhq.charm.glisten.control.NavigationDrawer;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.SkinBase;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

public final class NavigationItemSkin extends SkinBase<NavigationDrawer.Item> {

    private HBox content = new HBox();

    public NavigationItemSkin(NavigationDrawer.Item item) {
        super(item);
        content.getStyleClass().add("item-content");
        getChildren().setAll(content);
        updateContent();
        getSkinnable().titleProperty().addListener(e -> updateContent());
        getSkinnable().graphicProperty().addListener(e -> updateContent());
    }

    @Override
    protected final void layoutChildren(double x, double y, double width, double height) {
        content.resizeRelocate(x, y, width, height);
    }

    private void updateContent() {
        content.getChildren().clear();
        // Without a graphic the image box stays unstyled and empty but is still added, so the text
        // box keeps its place as the second child.
        HBox imageBox = new HBox();
        Node graphic = getSkinnable().getGraphic();
        if (graphic != null) {
            imageBox.getStyleClass().setAll("image-box");
            imageBox.setAlignment(Pos.CENTER_LEFT);
            imageBox.getChildren().add(graphic);
            // added to the skin first; adding it to content below moves it there
            getChildren().add(imageBox);
        }
        content.getChildren().add(imageBox);
        String value = getSkinnable().getTitle();
        // A null title is shown as an empty label rather than omitting the text box.
        if (value == null) {
            value = "";
        }
        Label label = new Label(value);
        HBox.setHgrow(label, Priority.ALWAYS);
        HBox textBox = new HBox(label);
        textBox.getStyleClass().setAll("text-box");
        textBox.setAlignment(Pos.CENTER_LEFT);
        getChildren().add(textBox);
        content.getChildren().add(textBox);
    }
}
