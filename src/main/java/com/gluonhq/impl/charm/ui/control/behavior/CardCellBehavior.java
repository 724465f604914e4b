/*
 * Cell behavior for CardCell that provides no selection model, focus model, editing or cell
 * container.
 */
package com.gluonhq.impl.charm.ui.control.behavior;

import com.gluonhq.charm.glisten.control.CardCell;
import com.sun.javafx.scene.control.behavior.CellBehaviorBase;

import javafx.scene.control.Cell;
import javafx.scene.control.Control;
import javafx.scene.control.FocusModel;
import javafx.scene.control.MultipleSelectionModel;

public final class CardCellBehavior<T> extends CellBehaviorBase {

    public CardCellBehavior(CardCell<T> cell) {
        // Passed null as the second argument to the base behavior.
        super(cell, null);
    }

    /**
     * Returns null here and for the focus model and container, so these behaviors stay unused.
     */
    @Override   protected final MultipleSelectionModel<T> getSelectionModel() { return null; }

    @Override   protected final FocusModel<T> getFocusModel() { return null; }

    @Override   protected final void edit(Cell cell) {}

    @Override   protected final Control getCellContainer() { return null; }
}
