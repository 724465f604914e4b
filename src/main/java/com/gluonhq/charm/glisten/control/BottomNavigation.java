package com.gluonhq.charm.glisten.control;

import com.gluonhq.impl.charm.glisten.control.skin.BottomNavigationSkin;

import javafx.beans.DefaultProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.Control;
import javafx.scene.control.Skin;
import javafx.scene.control.ToggleButton;

/**
 * The BottomNavigation control provides a navigation between views at the bottom of the application.
 * 
 * <p> BottomNavigation contains one or more action items, typically {@link BottomNavigationButton}s.
 * </p><p>
 * Buttons can be added after the BottomNavigation is created:
 * <code><pre>
 *      BottomNavigation bottomNavigation = new BottomNavigation();
 *      bottomNavigation.getActionItems().add(button);
 * </pre></code>
 * </p>
 * The control uses the CSS style class <b>.bottom-nav</b>.
 * 
 * @see BottomNavigationButton
 */
@DefaultProperty("actionItems")
public class BottomNavigation extends Control {

    /**
     * Defines the layout of the BottomNavigation buttons.
     */
    public enum Type {FIXED, SHIFTING};
    
    /**
     * Creates a BottomNavigation with a FIXED type layout.
     */
    public BottomNavigation() {
        // With no argument, the FIXED layout is used.
        this(Type.FIXED);
    }
    
    /**
     * Creates a BottomNavigation with a layout defined by the Type
     * @param type the type of layout that is going to be used in the BottomNavigation
     */
    public BottomNavigation(Type type) {
        // The type is not checked; passing null leaves the type unset.
        setType(type);
        getStyleClass().setAll("bottom-nav");
    }

    /**
     * The actions (ie. typically buttons) to add to the bottom navigation bar
     */
    public final ObservableList<Node> getActionItems() {return actionItems;}
    private final ObservableList<Node> actionItems = FXCollections.observableArrayList();

    private final ObjectProperty<Type> type = new SimpleObjectProperty<>(this, "type");
    public final ObjectProperty<Type> typeProperty() { return type; }
    public final Type getType() { return typeProperty().get(); }
    /**
     * Defines the layout to be used within the BottomNavigation
     * @param type One of several possible layouts defined in the enum {@link Type}
     */
    public final void setType(Type type) { typeProperty().set(type); }
    
    /**
     * @deprecated Please use a BottomNavigationButton and add it to the BottomNavigation:
     * {@code bottomNavigation.getActionItems().add(button)} 
     * 
     * @param text the text of the button
     * @param icon the graphic of the button
     * @param actionEventEventHandler event handler for action events
     * @return the button that has been created. Note this button is not 
     * automatically added to the bottom navigation. You must separately 
     * call {@code getActionItems().addAll(button)} in your calling code.
     */
    @Deprecated
    public ToggleButton createButton(String text, Node icon, EventHandler<ActionEvent> actionEventEventHandler) {
        // The button is returned without being added to the action items.
        BottomNavigationButton button = new BottomNavigationButton(text, icon);
        button.setOnAction(actionEventEventHandler);
        return button;
    }

    @Override protected Skin<?> createDefaultSkin() {
        return new BottomNavigationSkin(this);
    }
}
