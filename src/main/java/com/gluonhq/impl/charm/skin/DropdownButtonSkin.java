/*
 * Shows the selected menu item's text next to an arrow, and on press opens a popup layer listing
 * the control's items. The control's items are mirrored into a private Menu. Each item gets an
 * ACTION handler that selects it, and the handler is recorded so it can be detached when the item
 * leaves the control's list. Adding items while nothing is selected selects the first menu item.
 * The popup needs a MobileApplication instance: its layer factory is registered on each press and
 * unregistered when the popup hides.
 */
package com.gluonhq.impl.charm.skin;

import com.gluonhq.charm.glisten.application.MobileApplication;
import com.gluonhq.charm.glisten.control.DropdownButton;
import com.gluonhq.charm.glisten.layout.layer.MenuPopupView;

import java.util.HashMap;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ListChangeListener;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SkinBase;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;

public class DropdownButtonSkin extends SkinBase<DropdownButton> {

    private final Menu menu;

    private final HBox buttonBox;

    private final Label selectedLabel;

    private final Region arrow;

    /**
     * Keeps the exact handler this skin attached to each item, so removal detaches only that
     * handler and leaves any others on the item.
     */
    private final HashMap<MenuItem, EventHandler<ActionEvent>> itemHandlers = new HashMap<>();

    public DropdownButtonSkin(DropdownButton control) {
        super(control);
        selectedLabel = new Label();
        arrow = new Region();
        buttonBox = new HBox();
        menu = new Menu();

        buttonBox.getStyleClass().add("container");
        arrow.getStyleClass().add("arrow");

        // Mirrors items present at construction; later changes arrive through the list listener
        // below.
        addItems(getSkinnable().getItems());

        control.getItems().addListener((ListChangeListener<MenuItem>) c -> {
            // One change can hold several sub-changes; within each, removals run before additions,
            // so a replaced item loses its old handler before a new one is attached.
            while (c.next()) {
                if (c.wasRemoved()) {
                    menu.getItems().removeAll(c.getRemoved());
                    for (MenuItem item : c.getRemoved()) {
                        EventHandler<ActionEvent> eh = itemHandlers.get(item);
                        item.removeEventHandler(ActionEvent.ACTION, eh);
                        itemHandlers.remove(item);
                    }
                }
                if (c.wasAdded()) {
                    addItems(c.getAddedSubList());
                }
            }
        });

        buttonBox.setAlignment(Pos.CENTER);
        buttonBox.getChildren().addAll(selectedLabel, arrow);
        getChildren().add(buttonBox);

        // addItems above may already have chosen a selection before the selection listener
        // existed, so the label is filled here directly.
        if (control.getSelectedItem() != null) {
            updateLabel(control.getSelectedItem());
        }
        control.selectedItemProperty().addListener((ov, t, t1) -> {
            updateLabel(control.getSelectedItem());
        });

        buttonBox.setOnMousePressed(m -> {
            MobileApplication instance = MobileApplication.getInstance();
            if (instance != null) {
                // Registers a factory under a fixed id; showLayer below makes it build the popup
                // for the current button box.
                instance.addLayerFactory("$$$DropdownButtonSkin$$$", () -> {
                    MenuPopupView menuPopupView = new MenuPopupView(buttonBox, menu);
                    // The popup takes the button box's width at the moment it is built.
                    menuPopupView.setPrefWidth(buttonBox.getBoundsInLocal().getWidth());
                    menuPopupView.showingProperty().addListener(new ChangeListener<Boolean>() {
                        @Override
                        public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                            // When the popup hides, the factory is removed and this listener
                            // detaches itself, so the next press builds a fresh popup.
                            if (!newValue) {
                                instance.removeLayerFactory("$$$DropdownButtonSkin$$$");
                                menuPopupView.showingProperty().removeListener(this);
                            }
                        }
                    });
                    return menuPopupView;
                });
                instance.showLayer("$$$DropdownButtonSkin$$$");
            }
        });
    }

    private void addItems(List<? extends MenuItem> addedSubList) {
        // Returning early on an empty list also keeps the get(0) below from running on an empty
        // menu.
        if (addedSubList.isEmpty()) {
            return;
        }
        menu.getItems().addAll(addedSubList);

        for (final MenuItem item : addedSubList) {
            // Each handler captures its own item, so choosing it from the menu makes it the
            // control's selection.
            EventHandler<ActionEvent> handler = e -> getSkinnable().setSelectedItem(item);
            item.addEventHandler(ActionEvent.ACTION, handler);
            itemHandlers.put(item, handler);
        }

        if (getSkinnable().getSelectedItem() == null) {
            // Picks the first item of the whole menu, which may be an older item rather than one
            // just added.
            getSkinnable().setSelectedItem(menu.getItems().get(0));
        }
    }

    private void updateLabel(MenuItem item) {
        // A null item clears the label instead of failing.
        selectedLabel.setText(item == null ? "" : item.getText());
    }

    @Override
    protected double computePrefWidth(double height, double topInset, double rightInset,
            double bottomInset, double leftInset) {
        // The size is the button box's size plus the insets; max size returns the same values, so
        // the control does not stretch.
        return leftInset + buttonBox.prefWidth(height) + rightInset;
    }

    @Override
    protected double computePrefHeight(double width, double topInset, double rightInset,
            double bottomInset, double leftInset) {
        return topInset + buttonBox.prefHeight(width) + bottomInset;
    }

    @Override
    protected double computeMaxWidth(double height, double topInset, double rightInset,
            double bottomInset, double leftInset) {
        return computePrefWidth(height, topInset, rightInset, bottomInset, leftInset);
    }

    @Override
    protected double computeMaxHeight(double width, double topInset, double rightInset,
            double bottomInset, double leftInset) {
        return computePrefHeight(width, topInset, rightInset, bottomInset, leftInset);
    }
}
