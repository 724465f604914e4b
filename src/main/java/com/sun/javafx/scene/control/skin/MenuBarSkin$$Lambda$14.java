/*
 * Forwards Boolean change notifications from an observable value to the captured skin's
 * _lambda$new$389, passing the source observable along as the first argument.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm$Hidden;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

final class MenuBarSkin$$Lambda$14 implements ChangeListener {
    private final MenuBarSkin skin;

    private MenuBarSkin$$Lambda$14(MenuBarSkin skin) {
        this.skin = skin;
    }

    private static ChangeListener get$Lambda(MenuBarSkin skin) {
        return new MenuBarSkin$$Lambda$14(skin);
    }

    @Override
    @LambdaForm$Hidden
    public void changed(ObservableValue value, Object oldValue, Object newValue) {
        // Casting Object to Boolean keeps nulls as null. A listener attached to a non-Boolean
        // property throws ClassCastException on its first change.
        skin._lambda$new$389(value, (Boolean) oldValue, (Boolean) newValue);
    }

    public static ChangeListener lambdaFactory$(MenuBarSkin skin) {
        return new MenuBarSkin$$Lambda$14(skin);
    }
}
