/*
 * Observes a Number value for a PaginationSkin.NavigationControl. Each change passes the
 * observable, old value and new value to the control's _lambda$initializeNavigationHandlers$427
 * method. Its signature matches the Number listener that targets _lambda$new$424, but the two call
 * different methods on the control.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm.Hidden;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

final class PaginationSkinNavigationValueListener implements ChangeListener<Number> {
    private final PaginationSkin.NavigationControl control;

    private PaginationSkinNavigationValueListener(PaginationSkin.NavigationControl control) {
        this.control = control;
    }

    private static ChangeListener<Number> get$Lambda(PaginationSkin.NavigationControl control) {
        return new PaginationSkinNavigationValueListener(control);
    }

    /**
     * The three arguments keep the order the observable delivered them, so old and new values
     * reach the control unswapped.
     */
    @Hidden @Override public void changed(ObservableValue<? extends Number> obs, Number old, Number value) {
        control._lambda$initializeNavigationHandlers$427(obs, old, value);
    }

    public static ChangeListener<Number> lambdaFactory$(PaginationSkin.NavigationControl control) {
        return new PaginationSkinNavigationValueListener(control);
    }
}
