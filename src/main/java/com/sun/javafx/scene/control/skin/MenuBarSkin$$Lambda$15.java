/*
 * InvalidationListener bound to one MenuBarSkin; each invalidation calls that skin's
 * _lambda$new$390 with the observable that became invalid.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm$Hidden;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;

final class MenuBarSkin$$Lambda$15 implements InvalidationListener {
    private final MenuBarSkin skin;

    private MenuBarSkin$$Lambda$15(MenuBarSkin skin) {
        this.skin = skin;
    }

    private static InvalidationListener get$Lambda(MenuBarSkin skin) {
        return new MenuBarSkin$$Lambda$15(skin);
    }

    @Override
    @LambdaForm$Hidden
    public void invalidated(Observable observable) {
        // No value is read here, so a lazily computed observable stays invalid until the skin
        // method itself queries it.
        skin._lambda$new$390(observable);
    }

    public static InvalidationListener lambdaFactory$(MenuBarSkin skin) {
        return new MenuBarSkin$$Lambda$15(skin);
    }
}
