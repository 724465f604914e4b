/*
 * Listens for changes of a Boolean observable value and hands the observable and its old and new
 * states to the captured skin's _lambda$new$385.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm$Hidden;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

final class MenuBarSkin$$Lambda$11 implements ChangeListener {
    private final MenuBarSkin skin;

    private MenuBarSkin$$Lambda$11(MenuBarSkin skin) {
        this.skin = skin;
    }

    private static ChangeListener get$Lambda(MenuBarSkin skin) {
        return new MenuBarSkin$$Lambda$11(skin);
    }

    @Override
    @LambdaForm$Hidden
    public void changed(ObservableValue value, Object oldValue, Object newValue) {
        // Both values are cast to Boolean. A null old or new value is passed on as null, and any
        // non-Boolean value throws ClassCastException.
        skin._lambda$new$385(value, (Boolean) oldValue, (Boolean) newValue);
    }

    public static ChangeListener lambdaFactory$(MenuBarSkin skin) {
        return new MenuBarSkin$$Lambda$11(skin);
    }
}
