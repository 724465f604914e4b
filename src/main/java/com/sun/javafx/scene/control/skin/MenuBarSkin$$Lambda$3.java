/*
 * Adapts an InvalidationListener into a ListChangeListener: list changes go, together with that
 * listener, to the static MenuBarSkin._lambda$initSystemMenuBar$379.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm$Hidden;

import javafx.beans.InvalidationListener;
import javafx.collections.ListChangeListener;

final class MenuBarSkin$$Lambda$3 implements ListChangeListener {
    /**
     * The listener supplied at creation is kept for good; the constructor does no check, so a null
     * is stored as is.
     */
    private final InvalidationListener listener;

    private MenuBarSkin$$Lambda$3(InvalidationListener listener) {
        this.listener = listener;
    }

    private static ListChangeListener get$Lambda(InvalidationListener listener) {
        return new MenuBarSkin$$Lambda$3(listener);
    }

    @Override
    @LambdaForm$Hidden
    public void onChanged(Change change) {
        // The Change is forwarded unread, so the static method decides how to iterate it and when
        // to notify the stored listener.
        MenuBarSkin._lambda$initSystemMenuBar$379(listener, change);
    }

    public static ListChangeListener lambdaFactory$(InvalidationListener listener) {
        return new MenuBarSkin$$Lambda$3(listener);
    }
}
