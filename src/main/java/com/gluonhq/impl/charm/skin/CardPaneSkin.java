/*
 * Shows a CardPane through an internal CharmListView whose items, pull-to-refresh handler and
 * placeholder are bound to the control. Each list cell wraps a CardCell made by the pane's cell
 * factory. A skin listener captures the list's VirtualFlow, so cells are rebuilt when the cell
 * factory changes.
 */
package com.gluonhq.impl.charm.skin;

import com.gluonhq.charm.glisten.control.CardCell;
import com.gluonhq.charm.glisten.control.CardPane;
import com.gluonhq.charm.glisten.control.CharmListCell;
import com.gluonhq.charm.glisten.control.CharmListView;
import com.sun.javafx.scene.control.skin.VirtualFlow;

import javafx.beans.binding.Bindings;
import javafx.scene.control.SkinBase;

public class CardPaneSkin<T> extends SkinBase<CardPane<T>> {

    CharmListView<T, ?> listView = new CharmListView<>();

    /**
     * Set by the skin listener once the list view has a skin; it stays null until then.
     */
    VirtualFlow virtualFlow;

    public CardPaneSkin(CardPane<T> control) {
        super(control);

        listView.setCellFactory(view -> new CardPaneCell<>());

        listView.onPullToRefreshProperty().bind(control.onPullToRefreshProperty());
        // The list's items mirror the control's item list.
        Bindings.bindContent(listView.itemsProperty(), control.getItems());
        listView.placeholderProperty().bind(control.placeholderProperty());
        getChildren().add(listView);

        CardPaneSkin$1 listener = new CardPaneSkin$1(this);

        listView.skinProperty().addListener(listener);

        control.cellFactoryProperty().addListener((valueModel, oldCellFactory, newCellFactory) -> {
            // Rebuilding the cells makes each new outer cell call the new factory; this needs
            // virtualFlow to have been captured already.
            virtualFlow.recreateCells();
            control.requestLayout();
        });
    }

    /*package*/ final class CardPaneCell<T> extends CharmListCell<T> {

        private CardCell<T> cardCell;

        public CardPaneCell() {
            getStyleClass().add("outer-cell");
            CardPane cardPane = (CardPane) getSkinnable();
            // Each outer cell creates its CardCell once, from the factory in force when the cell
            // is built.
            cardCell = (CardCell<T>) cardPane.getCellFactory().call(cardPane);
            setGraphic(cardCell);
            setText(null);
        }

        @Override
        public final void updateItem(T item, boolean hide) {
            super.updateItem(item, hide);
            // The item is passed on to the wrapped card cell as well.
            cardCell.updateItem(item, hide);
        }

    }

}
