/*
 * Listens for Font changes on behalf of a PaginationSkin.NavigationControl. Each notification
 * passes the observable, the previous font and the new font, in that order, to the control's
 * _lambda$new$423 method.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm.Hidden;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.text.Font;

final class PaginationSkinNavigationFontListener implements ChangeListener<Font> {
    private final PaginationSkin.NavigationControl control;

    private PaginationSkinNavigationFontListener(PaginationSkin.NavigationControl control) {
        this.control = control;
    }

    private static ChangeListener<Font> get$Lambda(PaginationSkin.NavigationControl control) {
        return new PaginationSkinNavigationFontListener(control);
    }

    /**
     * The old and new fonts are forwarded exactly as the observable reports them, including null
     * if either side is unset.
     */
    @Hidden @Override public void changed(ObservableValue<? extends Font> obs, Font old, Font font) {
        control._lambda$new$423(obs, old, font);
    }

    public static ChangeListener<Font> lambdaFactory$(PaginationSkin.NavigationControl control) {
        return new PaginationSkinNavigationFontListener(control);
    }
}
