/*
 * Bridges a Boolean property to a PaginationSkin.IndicatorButton. Every change notification passes
 * the observable, the old value and the new value, in that order, to the button's _lambda$new$429
 * method.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm.Hidden;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

final class PaginationSkinIndicatorButtonValueListener implements ChangeListener<Boolean> {
    private final PaginationSkin.IndicatorButton button;

    private PaginationSkinIndicatorButtonValueListener(PaginationSkin.IndicatorButton button) {
        this.button = button;
    }

    private static ChangeListener<Boolean> get$Lambda(PaginationSkin.IndicatorButton button) {
        return new PaginationSkinIndicatorButtonValueListener(button);
    }

    /**
     * Both values stay boxed Booleans and are passed on without unboxing, so a null value reaches
     * the target method as it is.
     */
    @Hidden @Override public void changed(ObservableValue<? extends Boolean> obs, Boolean old, Boolean value) {
        button._lambda$new$429(obs, old, value);
    }

    public static ChangeListener<Boolean> lambdaFactory$(PaginationSkin.IndicatorButton button) {
        return new PaginationSkinIndicatorButtonValueListener(button);
    }
}
