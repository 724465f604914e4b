/*
 * Watches a Scene-valued property and, on each change, calls the skin's _lambda$new$393 with a
 * fixed KeyCombination, the observable, and the old and new scenes.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm$Hidden;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.Scene;
import javafx.scene.input.KeyCombination;

final class MenuBarSkin$$Lambda$17 implements ChangeListener {
    private final MenuBarSkin skin;
    private final KeyCombination combination;

    private MenuBarSkin$$Lambda$17(MenuBarSkin skin, KeyCombination combination) {
        this.skin = skin;
        this.combination = combination;
    }

    private static ChangeListener get$Lambda(MenuBarSkin skin, KeyCombination combination) {
        return new MenuBarSkin$$Lambda$17(skin, combination);
    }

    @Override
    @LambdaForm$Hidden
    public void changed(ObservableValue value, Object oldScene, Object newScene) {
        // Either scene argument may be null, since the casts let null through; a value that is not
        // a Scene throws ClassCastException before the skin method runs.
        skin._lambda$new$393(combination, value, (Scene) oldScene, (Scene) newScene);
    }

    /**
     * Each call yields a distinct listener, so removing it from the property needs the same
     * reference returned here.
     */
    public static ChangeListener lambdaFactory$(MenuBarSkin skin, KeyCombination combination) {
        return new MenuBarSkin$$Lambda$17(skin, combination);
    }
}
