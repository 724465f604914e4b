/*
 * Renders a drawer footer as a row holding an image box and a text box, and rebuilds that row from
 * scratch whenever the footer's title or graphic changes. The constructor installs the row as the
 * skin's single child, fills it once, then registers listeners that call updateContent again, and
 * layoutChildren stretches the row over the whole skin area.
 */
package com.gluonhq.impl.charm.drawer.skin;

import com.gluonhq.charm.glisten.control.NavigationDrawer;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.SkinBase;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

public final class NavigationFooterSkin extends SkinBase<NavigationDrawer.Footer> {

    private HBox content = new HBox();

    public NavigationFooterSkin(NavigationDrawer.Footer footer) {
        super(footer);
        content.getStyleClass().add("footer-content");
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
        // The image box is added even without a graphic, so the text box always keeps its place as
        // the second child of the row.
        HBox imageBox = new HBox();
        imageBox.getStyleClass().setAll("image-box");
        imageBox.setAlignment(Pos.CENTER_LEFT);
        Node graphic = getSkinnable().getGraphic();
        if (graphic != null) {
            imageBox.getChildren().add(graphic);
        }
        content.getChildren().add(imageBox);
        String value = getSkinnable().getTitle();
        // A null title shows as an empty label instead of leaving the text box out.
        if (value == null) {
            value = "";
        }
        Label label = new Label(value);
        HBox.setHgrow(label, Priority.ALWAYS);
        HBox textBox = new HBox(label);
        textBox.getStyleClass().setAll("text-box");
        textBox.setAlignment(Pos.CENTER_LEFT);
        content.getChildren().add(textBox);
    }

}
