package com.gluonhq.charm.glisten.control;

import com.gluonhq.impl.charm.glisten.control.skin.CardCellSkin;

import javafx.scene.Node;
import javafx.scene.control.IndexedCell;
import javafx.scene.control.Skin;

/**
 * The CardCell is the cell used for each item in a CardPane.
 *
 * It is meant to be used within a CardPane
 */
public class CardCell<T> extends IndexedCell<T> {

    public CardCell() {
        getStyleClass().addAll("card");
    }

    @Override
    public void updateItem(T item, boolean empty) {
        super.updateItem(item, empty);

        // Empty cells clear both the text and the graphic, so a reused cell shows nothing left
        // over from an earlier item.
        if (empty) {
            setText(null);
            setGraphic(null);
        } else {
            // An item that is itself a Node is shown directly as the graphic; any other item is
            // shown through its toString() text, and a null item that is not empty shows "".
            if (item instanceof Node) {
                setText(null);
                setGraphic((Node) item);
            } else {
                setText(item == null ? "" : item.toString());
                setGraphic(null);
            }
        }
    }

    @Override protected Skin<?> createDefaultSkin() {
        return new CardCellSkin<>(this);
    }
}
