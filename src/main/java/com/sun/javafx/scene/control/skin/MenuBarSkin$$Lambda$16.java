/*
 * Consumer of a Scene that also carries a KeyCombination fixed at creation; each accepted scene
 * goes, with that combination, to the skin's _lambda$new$392.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm$Hidden;
import java.util.function.Consumer;

import javafx.scene.Scene;
import javafx.scene.input.KeyCombination;

final class MenuBarSkin$$Lambda$16 implements Consumer {
    private final MenuBarSkin skin;
    /**
     * Captured once and final, so every call uses the same combination object.
     */
    private final KeyCombination combination;

    private MenuBarSkin$$Lambda$16(MenuBarSkin skin, KeyCombination combination) {
        this.skin = skin;
        this.combination = combination;
    }

    private static Consumer get$Lambda(MenuBarSkin skin, KeyCombination combination) {
        return new MenuBarSkin$$Lambda$16(skin, combination);
    }

    @Override
    @LambdaForm$Hidden
    public void accept(Object t) {
        // The argument order differs from the interface: the combination comes first and the cast
        // Scene second.
        skin._lambda$new$392(combination, (Scene) t);
    }

    public static Consumer lambdaFactory$(MenuBarSkin skin, KeyCombination combination) {
        return new MenuBarSkin$$Lambda$16(skin, combination);
    }
}
