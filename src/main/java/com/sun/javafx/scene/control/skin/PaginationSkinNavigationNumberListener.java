/*
 * Lets a PaginationSkin.NavigationControl observe a Number value. Each change sends the
 * observable, old value and new value to the control's _lambda$new$424 method. The listener is
 * bound to one control for its lifetime.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm.Hidden;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

final class PaginationSkinNavigationNumberListener implements ChangeListener<Number> {
    private final PaginationSkin.NavigationControl control;

    private PaginationSkinNavigationNumberListener(PaginationSkin.NavigationControl control) {
        this.control = control;
    }

    private static ChangeListener<Number> get$Lambda(PaginationSkin.NavigationControl control) {
        return new PaginationSkinNavigationNumberListener(control);
    }

    /**
     * The values are passed as Number without conversion, so the target method decides whether to
     * read them as int or double.
     */
    @Hidden @Override public void changed(ObservableValue<? extends Number> obs, Number old, Number value) {
        control._lambda$new$424(obs, old, value);
    }

    public static ChangeListener<Number> lambdaFactory$(PaginationSkin.NavigationControl control) {
        return new PaginationSkinNavigationNumberListener(control);
    }
}
