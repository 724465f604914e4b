/*
 * Consumer that forwards a Scene to the captured skin's _lambda$new$387; it differs from
 * MenuBarSkin$$Lambda$10 only in the target method.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm$Hidden;
import java.util.function.Consumer;

import javafx.scene.Scene;

final class MenuBarSkin$$Lambda$12 implements Consumer {
    private final MenuBarSkin skin;

    private MenuBarSkin$$Lambda$12(MenuBarSkin skin) {
        this.skin = skin;
    }

    private static Consumer get$Lambda(MenuBarSkin skin) {
        return new MenuBarSkin$$Lambda$12(skin);
    }

    @Override
    @LambdaForm$Hidden
    public void accept(Object t) {
        // The cast runs at call time, so a consumer fed a non-Scene object fails here rather than
        // inside the skin.
        skin._lambda$new$387((Scene) t);
    }

    public static Consumer lambdaFactory$(MenuBarSkin skin) {
        return new MenuBarSkin$$Lambda$12(skin);
    }
}
