/*
 * Skin-property listener that, once the card list has a skin, removes itself and stores the list's
 * VirtualFlow in the owning CardPaneSkin.
 */
package com.gluonhq.impl.charm.skin;

import com.sun.javafx.scene.control.skin.VirtualFlow;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.scene.control.ListView;

final class CardPaneSkin$1$1 implements InvalidationListener {
    private ListView view;
    private CardPaneSkin$1 owner;

    CardPaneSkin$1$1(CardPaneSkin$1 parentListener, ListView view) {
        this.owner = parentListener;
        this.view = view;
    }

	@Override public final void invalidated(Observable old) {
        // The skin property can change without a skin being set, so the lookup only runs once a
        // skin exists.
        if (view.getSkin() != null) {
            view.skinProperty().removeListener(this);
            owner.skin.virtualFlow = (VirtualFlow) view.lookup(".virtual-flow");
        }
    }
}
