/*
 * ListChangeListener that hands each Change to the captured skin's _lambda$new$395.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm$Hidden;

import javafx.collections.ListChangeListener;

final class MenuBarSkin$$Lambda$5 implements ListChangeListener {
    private final MenuBarSkin skin;

    private MenuBarSkin$$Lambda$5(MenuBarSkin skin) {
        this.skin = skin;
    }

    private static ListChangeListener get$Lambda(MenuBarSkin skin) {
        return new MenuBarSkin$$Lambda$5(skin);
    }

    @Override
    @LambdaForm$Hidden
    public void onChanged(Change change) {
        // The Change is passed without iterating it, so the skin method starts with the cursor
        // before the first change and must call next().
        skin._lambda$new$395(change);
    }

    public static ListChangeListener lambdaFactory$(MenuBarSkin skin) {
        return new MenuBarSkin$$Lambda$5(skin);
    }
}
