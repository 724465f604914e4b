/*
 * Lays out a NavigationDrawer as a BorderPane, with the header on top and a scroll pane in the
 * centre. The scroll pane holds the items followed by the footer. updateContent rebuilds that
 * structure from the control's current header, items and footer; it runs once in the constructor
 * and again whenever any of the three changes. Clicking an item makes it the selected item and
 * fires ITEM_SELECTED on the control. The preferred width is computed once, from the scene width
 * at the moment the skin is built.
 */
package com.gluonhq.impl.charm.skin;

import com.gluonhq.charm.down.Services;
import com.gluonhq.charm.down.plugins.DisplayService;
import com.gluonhq.charm.glisten.control.NavigationDrawer;

import javafx.beans.InvalidationListener;
import javafx.collections.ObservableList;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.SkinBase;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;

public class NavigationDrawerSkin extends SkinBase<NavigationDrawer> {

    private final BorderPane root;
    private final ScrollPane scrollPane;
    private final VBox itemsContainer = new VBox();

    /**
     * The event source is the node the handler was added to, so the clicked item node itself
     * becomes the selection.
     */
    private final EventHandler<MouseEvent> itemClickHandler = (MouseEvent event) -> {
        getSkinnable().setSelectedItem((Node) event.getSource());
        Event.fireEvent(getSkinnable(), new Event(NavigationDrawer.ITEM_SELECTED));
    };

    public NavigationDrawerSkin(NavigationDrawer control) {
        super(control);

        itemsContainer.getStyleClass().add("container");

        scrollPane = new ScrollPane(itemsContainer);
        scrollPane.setFitToWidth(true);

        root = new BorderPane();
        root.setCenter(scrollPane);
        // The control must already be in a scene here, because clampWidth reads the scene width.
        root.setPrefWidth(clampWidth(control));
        root.setMaxWidth(320);
        getChildren().add(root);

        updateContent();

        getSkinnable().headerProperty().addListener(observable -> updateContent());
        getSkinnable().getItems().addListener((InvalidationListener)observable -> updateContent());
        getSkinnable().footerProperty().addListener(observable -> updateContent());
    }

    @Override
    protected void layoutChildren(double x, double y, double w, double h) {
        root.resizeRelocate(x, y, w, h);
    }

    private void updateContent() {
        Node header = getSkinnable().getHeader();
        ObservableList<Node> items = getSkinnable().getItems();
        Node footer = getSkinnable().getFooter();

        root.setTop(header);
        itemsContainer.getChildren().clear();
        if (items != null) {
            itemsContainer.getChildren().setAll(items);
            for (Node item: items) {
                // updateContent runs on every change, so the handler is removed before it is
                // added; this leaves each item with one registration and stops repeated selection
                // events for one click.
                item.removeEventHandler(MouseEvent.MOUSE_CLICKED, itemClickHandler);
                item.addEventHandler(MouseEvent.MOUSE_CLICKED, itemClickHandler);
            }
        }
        if (footer != null) {
            // The footer goes inside the scrolling container after the items, not into the
            // BorderPane's bottom, so it scrolls with them.
            itemsContainer.getChildren().add(footer);
        }
    }
    
    private double clampWidth(NavigationDrawer control) {
        
        double maxWidth = 320;
        double maxPadding = 56;
        double tabeltMaxWidth = 400;
        double tabeltMaxPadding = 64;
        
        // For a 360 wide scene this gives min(304, 320) = 304; for 400 and wider it gives 320. On
        // a tablet, a 1024 wide scene gives min(960, 400) = 400.
        double clampedWidth = Math.min(control.getScene().getWidth() - maxPadding, maxWidth);
        
        // tablets get a wider drawer; without a display service the default width is used
        return Services.get(DisplayService.class)
                .map(service -> service.isTablet()
                        ? Math.min(control.getScene().getWidth() - tabeltMaxPadding, tabeltMaxWidth)
                        : clampedWidth)
                .orElse(clampedWidth);
    }
}
