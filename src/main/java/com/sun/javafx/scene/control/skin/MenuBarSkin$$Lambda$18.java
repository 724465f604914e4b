/*
 * ChangeListener for Scene values that passes the observable and both scenes to the captured
 * skin's _lambda$rebuildUI$397.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm$Hidden;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.Scene;

final class MenuBarSkin$$Lambda$18 implements ChangeListener {
    private final MenuBarSkin skin;

    private MenuBarSkin$$Lambda$18(MenuBarSkin skin) {
        this.skin = skin;
    }

    private static ChangeListener get$Lambda(MenuBarSkin skin) {
        return new MenuBarSkin$$Lambda$18(skin);
    }

    @Override
    @LambdaForm$Hidden
    public void changed(ObservableValue value, Object oldScene, Object newScene) {
        // The skin method receives exactly what the property reports. This adapter does no
        // filtering and no copying; it only casts both scenes, and null passes through the casts.
        skin._lambda$rebuildUI$397(value, (Scene) oldScene, (Scene) newScene);
    }

    public static ChangeListener lambdaFactory$(MenuBarSkin skin) {
        return new MenuBarSkin$$Lambda$18(skin);
    }
}
