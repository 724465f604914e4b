/*
 * Lets a ComboBoxPopupControl receive invalidation notices: each invalidated call passes the
 * Observable, uncast and unchanged, to the control's _lambda$createPopup$297.
 */
package com.sun.javafx.scene.control.skin;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;

final class ComboBoxPopupControl$$Lambda$9 implements InvalidationListener {
    private final ComboBoxPopupControl control;

    private ComboBoxPopupControl$$Lambda$9(ComboBoxPopupControl control) {
        this.control = control;
    }

    private static InvalidationListener newInstance(ComboBoxPopupControl control) {
        return new ComboBoxPopupControl$$Lambda$9(control);
    }

    @Override
    public void invalidated(Observable observable) {
        control._lambda$createPopup$297(observable);
    }

    /**
     * Every call returns a fresh listener, and equality is identity, so removing it from an
     * observable needs the same instance that was added.
     */
    public static InvalidationListener lambdaFactory$(ComboBoxPopupControl control) {
        return new ComboBoxPopupControl$$Lambda$9(control);
    }
}
