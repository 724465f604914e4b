/*
 * Lays out the toggle buttons of a ToggleButtonGroup side by side and keeps style classes for the
 * first ("left"), last ("right") and middle ("center") positions. The list listener restyles the
 * edges when they change and adds or removes children and selection listeners for each change.
 * firstButton and lastButton hold the current edge buttons, so their old styles can be replaced.
 * The group gets a "no-selection" style class whenever no button is selected.
 */
package com.gluonhq.impl.charm.skin;

import com.gluonhq.charm.glisten.control.ToggleButtonGroup;

import java.util.HashMap;
import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.scene.control.SkinBase;
import javafx.scene.control.ToggleButton;

/**
 * An implementation class for implementing a ToggleButtonGroup
 */
public class ToggleButtonGroupSkin extends SkinBase<ToggleButtonGroup> {
    /**
     * Selection listener for each button, kept so it can be removed when the button leaves the
     * group.
     */
    private HashMap<ToggleButton, ToggleButtonListener> buttonListeners = new HashMap<ToggleButton, ToggleButtonListener>();
    /**
     * Buttons that currently hold the "left" and "right" styles.
     */
    private ToggleButton firstButton;
    private ToggleButton lastButton;

    public ToggleButtonGroupSkin(final ToggleButtonGroup toggleGroup) {
        super(toggleGroup);

        toggleGroup.getToggles().addListener((ListChangeListener<ToggleButton>) c -> {
            ToggleButtonGroupSkin toggleGroupSkin = ToggleButtonGroupSkin.this;
            ToggleButtonGroup group = getSkinnable();

            while (c.next()) {
                if (c.wasAdded()) {
                    for (ToggleButton toggle : (List<ToggleButton>) c.getAddedSubList()) {
                        // Added buttons that land in neither edge position are styled as center.
                        if (toggle != group.getToggles().get(0) && toggle != group.getToggles().get(group.getToggles().size() - 1)) {
                            toggle.getStyleClass().add("center");
                        }
                    }
                }
            }

            // The first position changed: the old first button loses "left" and, if still present,
            // becomes center or, when now last, right.
            if (!group.getToggles().isEmpty() && toggleGroupSkin.firstButton != group.getToggles().get(0)) {
                if (toggleGroupSkin.firstButton != null) toggleGroupSkin.firstButton.getStyleClass().remove("left");

                if (group.getToggles().contains(toggleGroupSkin.firstButton)) {
                    if (toggleGroupSkin.firstButton != group.getToggles().get(group.getToggles().size() - 1)) {
                        toggleGroupSkin.firstButton.getStyleClass().add("center");
                    } else {
                        toggleGroupSkin.firstButton.getStyleClass().add("right");
                    }
                }

                toggleGroupSkin.firstButton = group.getToggles().get(0);
                // The new first button drops any center or right style before becoming left.
                toggleGroupSkin.firstButton.getStyleClass().removeAll("center", "right");
                toggleGroupSkin.firstButton.getStyleClass().add("left");
            }

            // The same step for the last position, mirrored.
            if (!group.getToggles().isEmpty() && toggleGroupSkin.lastButton != group.getToggles().get(group.getToggles().size() - 1)) {
                if (toggleGroupSkin.lastButton != null) toggleGroupSkin.lastButton.getStyleClass().remove("right");

                if (group.getToggles().contains(toggleGroupSkin.lastButton)) {
                    if (toggleGroupSkin.lastButton != group.getToggles().get(0)) {
                        toggleGroupSkin.lastButton.getStyleClass().add("center");
                    } else {
                        toggleGroupSkin.lastButton.getStyleClass().add("left");
                    }
                }

                toggleGroupSkin.lastButton = group.getToggles().get(group.getToggles().size() - 1);
                toggleGroupSkin.lastButton.getStyleClass().removeAll("center", "left");
                toggleGroupSkin.lastButton.getStyleClass().add("right");
            }

            // the change was already walked through above, so start again from the beginning
            c.reset();
            while (c.next()) {
                if (c.wasAdded()) {
                    getChildren().addAll(c.getAddedSubList());
                    for (ToggleButton toggle : (List<ToggleButton>) c.getAddedSubList()) {
                        ToggleButtonListener buttonListener = toggleGroupSkin.new ToggleButtonListener(toggle);
                        // The listener is kept in the map so the same instance can be removed
                        // later.
                        buttonListeners.put(toggle, buttonListener);
                        toggle.selectedProperty().addListener(buttonListener);
                    }
                }
                if (c.wasRemoved()) {
                    getChildren().removeAll(c.getRemoved());
                    for (ToggleButton toggle : (List<ToggleButton>) c.getRemoved()) {
                        ToggleButtonListener buttonListener = buttonListeners.get(toggle);
                        toggle.selectedProperty().removeListener(buttonListener);
                        buttonListeners.remove(toggle);
                    }
                }
            }
        });

        // Buttons already in the group when the skin is created get children and listeners here,
        // because the list listener only sees later changes.
        for (ToggleButton toggle : toggleGroup.getToggles()) {
            getChildren().add(toggle);
            ToggleButtonListener buttonListener = new ToggleButtonListener(toggle);
            buttonListeners.put(toggle, buttonListener);
            toggle.selectedProperty().addListener(buttonListener);
        }
        styleButtons();
    }

    /**
     * Sets the starting position styles and marks the group as having no selection when no button
     * is selected; with a single button it gets only "left".
     */
    private void styleButtons() {
        boolean hasSelected = false;
        ToggleButtonGroup group = getSkinnable();
        for (int i=0; i<group.getToggles().size(); i++) {
            ToggleButton button = (ToggleButton) group.getToggles().get(i);
            if (button.isSelected()) hasSelected = true;
            if (i==0) {
                button.getStyleClass().add("left");
                firstButton = button;
            } else if (i==group.getToggles().size()-1) {
                button.getStyleClass().add("right");
                lastButton = button;
            } else {
                button.getStyleClass().add("center");
            }
        }
        
        if (!hasSelected) {
            group.getStyleClass().add("no-selection");
        }
    }

    @Override
    protected double computePrefWidth(double height,
                                      double topInset, 
                                      double rightInset, 
                                      double bottomInset, 
                                      double leftInset) {
        // The preferred width is the sum of the buttons' preferred widths plus the side insets.
        double prefWidth = leftInset + rightInset;
        for (ToggleButton button : ((ToggleButtonGroup) getSkinnable()).getToggles()) {
            prefWidth += button.prefWidth(-1);
        }

        return prefWidth;
    }

    @Override
    protected double computePrefHeight(double width, 
                                       double topInset, 
                                       double rightInset, 
                                       double bottomInset, 
                                       double leftInset) {
        ObservableList<ToggleButton> toggles = ((ToggleButtonGroup) getSkinnable()).getToggles();
        // An empty group has zero preferred height, insets included.
        if (toggles.size() == 0) return 0;
        double prefHeight = toggles.get(0).prefHeight(-1);
        return topInset + bottomInset + prefHeight;
    }
    
    @Override 
    protected void layoutChildren(double contentX, double contentY, double contentWidth, double contentHeight) { 
        double offset = contentX;

        ObservableList<ToggleButton> toggles = ((ToggleButtonGroup) getSkinnable()).getToggles();
        if (toggles.size() == 0) return;
        // Every button takes the first button's preferred height, so the row stays even.
        double height = toggles.get(0).prefHeight(-1);
        
        for (ToggleButton toggle : ((ToggleButtonGroup) getSkinnable()).getToggles()) {
            toggle.setLayoutX(offset);
            toggle.setLayoutY(contentY);
            toggle.resize(toggle.prefWidth(-1), height);
            // Buttons are placed end to end at their preferred widths, with no gaps.
            offset += toggle.prefWidth(-1);
        }
    }

    /**
     * Selection listener that keeps the group's "no-selection" style class in step with the
     * selection state.
     */
    final class ToggleButtonListener implements InvalidationListener {
        private ToggleButton button;
        private ToggleButtonGroupSkin owner;

        public ToggleButtonListener(ToggleButton button) {
            this.owner = ToggleButtonGroupSkin.this;
            this.button = button;
        }

        @Override
        public final void invalidated(Observable valueModel) {
            ToggleButton localButton = button;
            ToggleButtonGroup group = owner.getSkinnable();
            // special case to remove the "no-selection" style class from
            // the toggle group if it was just selected
            if (localButton.isSelected() && group.getStyleClass().contains("no-selection")) {
                group.getStyleClass().remove("no-selection");
                // Returns early, since a selected button already means the group has a selection.
                return;
            }

            // Otherwise scans all buttons and adds the class only if none is selected.
            boolean hasSelected = false;
            for (ToggleButton button : group.getToggles()) {
                if (button.isSelected()) {
                    hasSelected = true;
                }
            } 

            if (!hasSelected) {
                group.getStyleClass().add("no-selection");
            }
        }
    }
}
