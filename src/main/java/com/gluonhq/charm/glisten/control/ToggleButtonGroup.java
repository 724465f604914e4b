/*
 * Holds an observable list of ToggleButtons and, in SINGLE selection mode, clears every other
 * button whenever one becomes selected. Each button that enters the list gets its own
 * ToggleSelectionListener on its selected property. The listeners are kept in a map so the same
 * instance can be detached when that button leaves the list. Drawing is left to
 * ToggleButtonGroupSkin.
 */
package com.gluonhq.charm.glisten.control;

import com.gluonhq.impl.charm.ui.control.skin.ToggleButtonGroupSkin;

import java.util.HashMap;

import javafx.beans.DefaultProperty;
import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.scene.control.Control;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.Skin;
import javafx.scene.control.ToggleButton;

/**
 * A layout component that manages a list of ToggleButtons.
 */
@DefaultProperty("toggles")
public class ToggleButtonGroup extends Control {

    private ObservableList<ToggleButton> toggles;
    /**
     * The map records the listener attached to each button, because detaching needs the very same
     * instance.
     */
    private HashMap<ToggleButton, ToggleSelectionListener> listeners;

    /**
     * Constructs the ToggleButtonGroup with no ToggleButtons specified.
     */
    public ToggleButtonGroup() {
        listeners = new HashMap<>();
        toggles = FXCollections.observableArrayList();
        getStyleClass().add("toggle-button-group");
        // Additions and removals reach the group only through this list listener, so buttons must
        // be changed through getToggles to get the selection behaviour.
        getToggles().addListener((ListChangeListener.Change<? extends ToggleButton> c) -> {
            while (c.next()) {
                if (c.wasAdded()) {
                    for (final ToggleButton button : c.getAddedSubList()) {
                        ToggleSelectionListener listener = new ToggleSelectionListener(button);
                        listeners.put(button, listener);
                        // Buttons that are already selected when they are added trigger nothing
                        // until their selection changes again.
                        button.selectedProperty().addListener(listener);
                    }
                }
                if (c.wasRemoved()) {
                    for (final ToggleButton button : c.getRemoved()) {
                        // A removed button's listener is looked up, detached and dropped from the
                        // map.
                        ToggleSelectionListener listener = listeners.get(button);
                        button.selectedProperty().removeListener(listener);
                        listeners.remove(button);
                    }
                }
            }
        });
    }

    /**
     * Constructs the ToggleButtonGroup with the ToggleButtons specified.
     *
     * @param buttons the toggle buttons of the group
     */
    public ToggleButtonGroup(ToggleButton... buttons) {
        this();

        // All the buttons are added in one call, and the list listener attaches a selection
        // listener to each one.
        getToggles().addAll(buttons);
    } 
    //
    // Selection type
    //
    public final ObjectProperty<SelectionMode> selectionTypeProperty() {
        return selectionType;
    }

    public final void setSelectionType(SelectionMode selectionType) {
        this.selectionType.set(selectionType);
    }

    public final SelectionMode getSelectionType() {
        return selectionType.get();
    }
    
    /**
     * Defines how many {@code ToggleButtons} can be selected in the group at a
     * time. The default mode is SINGLE.
     */
    private final ObjectProperty<SelectionMode> selectionType = new SimpleObjectProperty<SelectionMode>(SelectionMode.SINGLE);

    //
    // Toggle Buttons
    //
    public final ObservableList<ToggleButton> getToggles() {
        return toggles;
    }

    @Override
    protected Skin<?> createDefaultSkin() {
        return new ToggleButtonGroupSkin(this);
    }

    /**
     * Class that gets attached to a single {@code ToggleButton} and is fired
     * when the selection property is modified.
     */
    final class ToggleSelectionListener implements InvalidationListener {

        private ToggleButton button;
        private ToggleButtonGroup group;

        public ToggleSelectionListener(ToggleButton button) {
            // The listener keeps a reference to the enclosing group so it can read the mode and
            // the button list at selection time.
            this.group = ToggleButtonGroup.this;
            this.button = button;
        }

        @Override
        public final void invalidated(Observable ov) {
            // Only a button becoming selected in SINGLE mode acts, and deselecting one leaves the
            // rest alone. Clearing the others fires their listeners too, but those buttons are now
            // unselected, so the calls stop there. Changing the mode leaves current selections
            // untouched until the next selection.
            if (group.getSelectionType() == SelectionMode.SINGLE && button.isSelected()) {
                for (ToggleButton toggle : group.getToggles()) {
                    if (toggle != button) {
                        toggle.setSelected(false);
                    }
                }
            }
        }
    }

}
