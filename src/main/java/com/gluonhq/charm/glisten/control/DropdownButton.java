/*
 * A drop-down control that holds an observable list of menu items and one selected item drawn from
 * that list, with drawing left to DropdownButtonSkin. The selected-item property checks each new
 * value against the list, so items must be added before one is selected.
 */
package com.gluonhq.charm.glisten.control;

import com.gluonhq.impl.charm.glisten.control.skin.DropdownButtonSkin;

import javafx.beans.DefaultProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.Control;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Skin;

@DefaultProperty("items")
public class DropdownButton extends Control {
    
    /**
     * Create a new DropdownButton control.
     */
    public DropdownButton() {
        // The style class lets stylesheets target this control.
        getStyleClass().add("dropdown-button");
    }
    
    /**
     * Define the currently selected item
     */
    public final ObjectProperty<MenuItem> selectedItemProperty() {
        return selectedItem;
    }
    public final void setSelectedItem(MenuItem item) {
        selectedItemProperty().set(item);
    }
    public final MenuItem getSelectedItem() {
        return selectedItemProperty().get();
    }
    /**
     * Each change is validated after the value is set, so callers get the exception from their own
     * set call.
     */
    private final ObjectProperty<MenuItem> selectedItem = new SimpleObjectProperty<MenuItem>(this, "selectedItem") {
        @Override protected final void invalidated() {
            // A value not in the list, such as null when the list holds no null, throws a
            // RuntimeException.
            if (!items.contains(get())) {
                throw new RuntimeException("MenuItem must exist in the items collection");
            }
        }
    };
    
    /**
     * Observable list of MenuItems
     */
    private final ObservableList<MenuItem> items = FXCollections.observableArrayList();
    public final ObservableList<MenuItem> getItems() {
        return items;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override protected Skin<?> createDefaultSkin() {
        // The skin receives this control to build its visual parts.
        return new DropdownButtonSkin(this);
    }
}
