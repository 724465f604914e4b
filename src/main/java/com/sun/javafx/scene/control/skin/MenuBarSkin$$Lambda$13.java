/*
 * Registers as a ListChangeListener for the captured skin and passes every Change object, unread,
 * to its _lambda$new$388.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm$Hidden;

import javafx.collections.ListChangeListener;

final class MenuBarSkin$$Lambda$13 implements ListChangeListener {
    private final MenuBarSkin skin;

    private MenuBarSkin$$Lambda$13(MenuBarSkin skin) {
        this.skin = skin;
    }

    private static ListChangeListener get$Lambda(MenuBarSkin skin) {
        return new MenuBarSkin$$Lambda$13(skin);
    }

    @Override
    @LambdaForm$Hidden
    public void onChanged(Change change) {
        // The Change cursor is handed over untouched, so the skin method must call next() before
        // reading it.
        skin._lambda$new$388(change);
    }

    public static ListChangeListener lambdaFactory$(MenuBarSkin skin) {
        return new MenuBarSkin$$Lambda$13(skin);
    }
}
