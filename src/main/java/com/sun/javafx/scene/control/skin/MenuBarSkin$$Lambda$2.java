/*
 * Stateless InvalidationListener that forwards each invalidation to the static
 * MenuBarSkin._lambda$initSystemMenuBar$378.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm$Hidden;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;

final class MenuBarSkin$$Lambda$2 implements InvalidationListener {
    /**
     * It holds no captured state, so one shared instance serves every caller. lambdaFactory$
     * always returns it, so repeated registrations refer to the same object.
     */
    private static final MenuBarSkin$$Lambda$2 instance = new MenuBarSkin$$Lambda$2();

    private MenuBarSkin$$Lambda$2() {}

    @Override
    @LambdaForm$Hidden
    public void invalidated(Observable observable) {
        MenuBarSkin._lambda$initSystemMenuBar$378(observable);
    }

    public static InvalidationListener lambdaFactory$() {
        return instance;
    }
}
