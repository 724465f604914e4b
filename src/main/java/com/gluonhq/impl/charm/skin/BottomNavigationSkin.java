/*
 * Lays out the action items of a BottomNavigation in a row, as fixed 168-pixel slots centred in
 * the space, or squeezed evenly when they do not fit. In SHIFTING mode the selected toggle gets 50
 * extra pixels. Selected toggle buttons fire an action event when the skin is created and again
 * whenever the item list changes. A "fixed" pseudo-class follows the control's type.
 */
package com.gluonhq.impl.charm.skin;

import com.gluonhq.charm.glisten.control.BottomNavigation;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.css.PseudoClass;
import javafx.event.ActionEvent;
import javafx.scene.Node;
import javafx.scene.control.SkinBase;
import javafx.scene.control.ToggleButton;

/**
 * An implementation class for the BottomNavigation control
 * 
 * @see com.gluonhq.charm.glisten.control.BottomNavigation
 */
public class BottomNavigationSkin extends SkinBase<BottomNavigation> {

    private static final PseudoClass FIXED_PSEUDO_CLASS = PseudoClass.getPseudoClass("fixed");

    /**
     * Constructs a new Skin for the BottomNavigation control
     *
     * @param control The BottomNavigation control
     */
    public BottomNavigationSkin(BottomNavigation control) {
        super(control);

        // Fires an action on already selected buttons so their handlers run once at startup.
        fireSelectedItems();
        
        getChildren().setAll(control.getActionItems());
        // Any change to the items replaces all children and fires the selected buttons again.
        control.getActionItems().addListener((InvalidationListener) o -> {
            getChildren().setAll(control.getActionItems());
            fireSelectedItems();
        });
        
        // SWITCHING STYLE
        control.typeProperty().addListener((observable, oldType, newType) -> {
            updatePseudoClass(control);
            // Changing the type also requests focus for the control.
            control.requestFocus();
        });
        updatePseudoClass(control);
    }

    @Override
    protected void layoutChildren(double x, double y, double w, double h) {
        List<Node> nodes = getSkinnable().getActionItems();
        List<Node> visibleNodes = new ArrayList<>();
        
        boolean isShifting = getSkinnable().getType() == BottomNavigation.Type.SHIFTING;
        // Extra width reserved for the selected button in SHIFTING mode.
        double shiftingLayout = isShifting ? 50 : 0;
        double prefWidth = 168;
        // The height is the control's preferred height less y and the bottom inset.
        double layoutHeight = getSkinnable().prefHeight(w) - y - snappedBottomInset();
        double maxWidth = w - snappedLeftInset() - snappedRightInset();
        
        for (Node node : nodes) {
            if (node.isManaged()) {
                visibleNodes.add(node);
            }
        }

        double layoutWidth;
        double offset = x;
        // Squeeze case, for example 400 pixels available for 3 items (504 needed), shifting: (400
        // - 50) / 3 is about 116.7 each, and the selected button gets about 166.7.
        if (maxWidth < prefWidth * visibleNodes.size()) {
            // Guarded against zero managed nodes to avoid dividing by zero.
            layoutWidth = (maxWidth - shiftingLayout) / (visibleNodes.isEmpty() ? 1 : visibleNodes.size());
        } else {
            layoutWidth = prefWidth;
            // Fits case, for example 600 pixels for 3 items: the row starts (600 - 504) / 2 = 48
            // pixels in.
            offset += (maxWidth - prefWidth * visibleNodes.size()) / 2;
        }
        
        for (Node node : visibleNodes) {
            // Managed nodes that are not ToggleButtons take part in the count but are not
            // positioned.
            if (node instanceof ToggleButton) {
                ToggleButton button = (ToggleButton) node;
                double width = layoutWidth;
                if (isShifting && button.isSelected()) {
                    width += shiftingLayout;
                }
                node.resizeRelocate(offset, y, width, layoutHeight);
                offset += width;
            }
        }
    }

    @Override
    protected double computePrefHeight(double width, double topInset, double rightInset, double bottomInset, double leftInset) {
        double height = 0;
        for (Node node : getChildren()) {
            if (node.isManaged()) {
                // The tallest managed child sets the preferred height.
                height = Math.max(node.prefHeight(width), height);
            }
        }
        return topInset + height + bottomInset;
    }

    @Override
    protected double computePrefWidth(double height, double topInset, double rightInset, double bottomInset, double leftInset) {
        double width = 0;
        for (Node node : getChildren()) {
            if (node.isManaged()) {
                // Adds 10 pixels of spacing for each managed child.
                width += node.prefWidth(height) + 10;
            }
        }
        return leftInset + width + rightInset;
    }
    
    private void fireSelectedItems() {
        for (Node node : getSkinnable().getActionItems()) {
            if (node instanceof ToggleButton) {
                ToggleButton button = (ToggleButton) node;
                if (button.isSelected()) {
                    button.fireEvent(new ActionEvent());
                }
            }
        }
    }

    private static void updatePseudoClass(BottomNavigation control) {
        // The pseudo-class is on only for the FIXED type.
        control.pseudoClassStateChanged(FIXED_PSEUDO_CLASS, control.getType() == BottomNavigation.Type.FIXED);
    }
}
