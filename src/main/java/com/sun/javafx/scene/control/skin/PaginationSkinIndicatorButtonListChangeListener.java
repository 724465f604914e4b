/*
 * Lets a PaginationSkin.IndicatorButton listen to list changes. onChanged hands the
 * ListChangeListener.Change straight to the button's _lambda$new$428 method, and the listener
 * keeps that one button for its whole life.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm.Hidden;

import javafx.collections.ListChangeListener;

final class PaginationSkinIndicatorButtonListChangeListener implements ListChangeListener {
    private final PaginationSkin.IndicatorButton button;

    private PaginationSkinIndicatorButtonListChangeListener(PaginationSkin.IndicatorButton button) {
        this.button = button;
    }

    private static ListChangeListener get$Lambda(PaginationSkin.IndicatorButton button) {
        return new PaginationSkinIndicatorButtonListChangeListener(button);
    }

    @Hidden @Override public void onChanged(ListChangeListener.Change change) {
        button._lambda$new$428(change);
    }

    /**
     * Because the listener is typed as a raw ListChangeListener, registering it on a list checks
     * no element type.
     */
    public static ListChangeListener lambdaFactory$(PaginationSkin.IndicatorButton button) {
        return new PaginationSkinIndicatorButtonListChangeListener(button);
    }
}
