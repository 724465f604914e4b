package com.gluonhq.charm.glisten.layout;

import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.layout.BorderPane;
import javafx.util.Duration;

/**
 * A border pane which also features a list of layers on top.
 */
public class MobileLayoutPane extends BorderPane {

    /**
     * Default background fade level (0.5).
     */
    public static final double DEFAULT_BACKGROUND_FADE_LEVEL = 0.5;
    
    /**
     * Default background fade transition duration for new GlassPanes (300).
     */
    public static final Duration DEFAULT_ANIMATION_DURATION = Duration.millis(300);


    /**
     * Every layer in this list is also a child of the pane, added after existing children so it
     * draws on top.
     */
    private ObservableList<Layer> layers = FXCollections.observableArrayList();

    
    public MobileLayoutPane() {
        this(null);
    }
    
    /**
     * Creates a new MobileLayoutPane, with the provided Node as its center child (if not null).
     * @param center the center child of this pane, if not null 
     */
    public MobileLayoutPane(Node center) {
        if (center != null) {
            setCenter(center);
        }
        // This listener keeps the children and each layer's pane reference in step with the layers
        // list.
        layers.addListener((ListChangeListener.Change<? extends Layer> change) -> {    
            while (change.next()) {
                if (change.wasAdded()) {
                    getChildren().addAll(change.getAddedSubList());
                    for (Layer c : change.getAddedSubList()) {
                        // initialize runs before the pane reference is set, so getMobileLayoutPane
                        // still returns the old value inside it.
                        c.initialize();
                        c.setMobileLayoutPane(this);
                    }
                }
                if (change.wasRemoved()) {
                    getChildren().removeAll(change.getRemoved());
                    for (Layer c : change.getRemoved()) {
                        // dispose runs while the pane reference is still set, so a layer can still
                        // reach its pane there.
                        c.dispose();
                        c.setMobileLayoutPane(null);
                    }
                }
            }
        });        
    }
    
    /**
     * Gets the list of layers that are currently added as children to this pane.
     * @return the observable list of all the layers in this MobileLayoutPane
     */
    public ObservableList<Layer> getLayers() {
        return layers;
    }

    @Override protected void layoutChildren() {
        super.layoutChildren();
        double width = getWidth();
        double height = getHeight();
        for (Layer child : getLayers()) {
            // Every layer covers the whole pane, e.g. 400 by 800, whatever the border pane regions
            // take.
            child.resizeRelocate(0, 0, width, height);
            // Called directly so layer contents are placed in the same pass that sized the layer.
            child.layoutChildren();
        }
    }
}
