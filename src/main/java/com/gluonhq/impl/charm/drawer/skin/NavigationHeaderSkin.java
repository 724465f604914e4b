/*
 * Renders a drawer header as a vertical stack: an optional graphic row above a text row holding
 * the title, the subtitle and, when an action handler is set, a clickable arrow at the right edge.
 * Changes to title, subtitle, graphic or onAction all trigger updateContent, which clears and
 * rebuilds every child box, and layoutChildren stretches the stack over the skin area.
 */
package com.gluonhq.impl.charm.drawer.skin;

import com.gluonhq.charm.glisten.control.NavigationDrawer;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.Group;
import javafx.scene.control.Label;
import javafx.scene.control.SkinBase;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

public final class NavigationHeaderSkin extends SkinBase<NavigationDrawer.Header> {

    private final VBox content = new VBox();

    public NavigationHeaderSkin(NavigationDrawer.Header header) {
        super(header);
        content.getStyleClass().add("header-content");
        getChildren().add(content);
        updateContent();
        getSkinnable().titleProperty().addListener(e -> updateContent());
        getSkinnable().subtitleProperty().addListener(e -> updateContent());
        getSkinnable().graphicProperty().addListener(e -> updateContent());
        getSkinnable().onActionProperty().addListener(e -> updateContent());
    }

    @Override
    protected final void layoutChildren(double x, double y, double width, double height) {
        content.resizeRelocate(x, y, width, height);
    }

    private void updateContent() {
        content.getChildren().clear();
        // setAll replaces the just-cleared children, so the graphic row comes first when present.
        if (getSkinnable().getGraphic() != null) {
            HBox graphicBox = new HBox();
            graphicBox.getChildren().addAll(getSkinnable().getGraphic());
            content.getChildren().setAll(graphicBox);
        }
        HBox textBox = new HBox();
        textBox.setAlignment(Pos.CENTER_LEFT);
        textBox.getStyleClass().add("text-box");
        VBox box = new VBox();
        String title = getSkinnable().getTitle();
        String subtitle = getSkinnable().getSubtitle();
        // A null title or subtitle omits that label entirely, so with both null the text row holds
        // only the spacer and possibly the arrow.
        if (title != null) {
            Label titleLabel = new Label(title);
            titleLabel.getStyleClass().setAll("title");
            box.getChildren().add(titleLabel);
        }
        if (subtitle != null) {
            Label subtitleLabel = new Label(subtitle);
            subtitleLabel.getStyleClass().setAll("subtitle");
            box.getChildren().add(subtitleLabel);
        }
        // The growing spacer takes up the free width, pushing the arrow region to the right end of
        // the row.
        Region region = new Region();
        HBox.setHgrow(region, Priority.ALWAYS);
        textBox.getChildren().addAll(box, region);

        EventHandler onAction = getSkinnable().getOnAction();
        if (onAction != null) {
            StackPane arrow = new StackPane();
            arrow.setId("arrow");
            arrow.getStyleClass().setAll("arrow");
            StackPane arrowRegion = new StackPane();
            arrowRegion.getStyleClass().add("arrow-region");
            // A Group is not resizable, so wrapping the arrow keeps the StackPane from stretching
            // it to fill the region.
            arrowRegion.getChildren().setAll(new Group(arrow));
            // Only mouse clicks on the arrow region fire the handler, which receives a freshly
            // created ActionEvent with no source set by this code.
            arrowRegion.setOnMouseClicked(e -> {
                onAction.handle(new ActionEvent());
            });
            textBox.getChildren().add(arrowRegion);
        }
        content.getChildren().add(textBox);
    }
}
