/*
 * Adapts a MenuBarSkin instance to Consumer, so code that supplies a Scene can call the skin's
 * _lambda$new$384.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm$Hidden;
import java.util.function.Consumer;

import javafx.scene.Scene;

final class MenuBarSkin$$Lambda$10 implements Consumer {
    private final MenuBarSkin skin;

    private MenuBarSkin$$Lambda$10(MenuBarSkin skin) {
        this.skin = skin;
    }

    private static Consumer get$Lambda(MenuBarSkin skin) {
        return new MenuBarSkin$$Lambda$10(skin);
    }

    @Override
    @LambdaForm$Hidden
    public void accept(Object t) {
        // The raw Object is cast to Scene, so anything else throws ClassCastException before the
        // skin is reached; null passes through the cast unchanged.
        skin._lambda$new$384((Scene) t);
    }

    public static Consumer lambdaFactory$(MenuBarSkin skin) {
        return new MenuBarSkin$$Lambda$10(skin);
    }
}
