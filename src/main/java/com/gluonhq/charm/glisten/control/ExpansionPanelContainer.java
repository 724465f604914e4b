package com.gluonhq.charm.glisten.control;

import com.gluonhq.impl.charm.glisten.control.skin.ExpansionPanelContainerSkin;

import javafx.beans.DefaultProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.Control;
import javafx.scene.control.Skin;

/**
 * The ExpansionPanelContainer is a list panel to hold {@link ExpansionPanel} nodes.
 *
 * The style class used for this class is: .expansion-panel-container.
 *
 */
@DefaultProperty("items")
public class ExpansionPanelContainer extends Control {

    /**
     * The "expansion-panel-container" style class is the CSS hook for this control.
     */
    public ExpansionPanelContainer() {
        getStyleClass().add("expansion-panel-container");
    }
    
    
    /**
     * Creates an instance of this control with the given expansion panels
     *
     * @param expansionPanels a set of expansion panels to add to this container
     */
    public ExpansionPanelContainer(ExpansionPanel ... expansionPanels) {
        // Delegating to the default constructor applies the style class before the panels are
        // added. An empty varargs call leaves items empty.
        this();
        getItems().addAll(expansionPanels);
    }
    
    /**
     * This is the FXML default property, so child panels declared in markup land here.
     */
    private final ObservableList<ExpansionPanel> items = FXCollections.observableArrayList();
    /**
     * Gets the observable list of {@link ExpansionPanel} in this container.
     */
    public final ObservableList<ExpansionPanel> getItems() {
        return items;
    }

    /** {@inheritDoc} */
    @Override
    protected Skin<?> createDefaultSkin() {
        return new ExpansionPanelContainerSkin(this);
    }
}
