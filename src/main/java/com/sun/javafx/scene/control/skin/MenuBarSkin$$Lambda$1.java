/*
 * Wraps a captured MenuBar as a ListChangeListener, so each list change goes, together with that
 * bar, to the static MenuBarSkin._lambda$setDefaultSystemMenuBar$377.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm$Hidden;

import javafx.collections.ListChangeListener;
import javafx.scene.control.MenuBar;

final class MenuBarSkin$$Lambda$1 implements ListChangeListener {
    private final MenuBar bar;

    private MenuBarSkin$$Lambda$1(MenuBar bar) {
        this.bar = bar;
    }

    private static ListChangeListener get$Lambda(MenuBar bar) {
        return new MenuBarSkin$$Lambda$1(bar);
    }

    @Override
    @LambdaForm$Hidden
    public void onChanged(Change change) {
        MenuBarSkin._lambda$setDefaultSystemMenuBar$377(bar, change);
    }

    /**
     * Each call returns a new listener, and equals is not overridden, so removing it from a list
     * later needs this exact instance.
     */
    public static ListChangeListener lambdaFactory$(MenuBar bar) {
        return new MenuBarSkin$$Lambda$1(bar);
    }
}
