/*
 * Tracks a Window-valued property and forwards the observable, with the old and new windows, to
 * the captured skin's _lambda$null$386.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm$Hidden;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.stage.Window;

final class MenuBarSkin$$Lambda$27 implements ChangeListener {
    private final MenuBarSkin skin;

    private MenuBarSkin$$Lambda$27(MenuBarSkin skin) {
        this.skin = skin;
    }

    private static ChangeListener get$Lambda(MenuBarSkin skin) {
        return new MenuBarSkin$$Lambda$27(skin);
    }

    @Override
    @LambdaForm$Hidden
    public void changed(ObservableValue value, Object oldWindow, Object newWindow) {
        // Either window may be null; the casts let null through and reject any value that is not a
        // Window with ClassCastException.
        skin._lambda$null$386(value, (Window) oldWindow, (Window) newWindow);
    }

    /**
     * A fresh listener per call, so the caller must keep this instance to remove it from the
     * property later.
     */
    public static ChangeListener lambdaFactory$(MenuBarSkin skin) {
        return new MenuBarSkin$$Lambda$27(skin);
    }
}
