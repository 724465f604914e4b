/*
 * Registers a ScrollPaneSkin as an InvalidationListener: each time an observed value becomes
 * invalid, invalidated hands the Observable to _lambda$initialize$445 on the skin captured by
 * lambdaFactory$.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm$Hidden;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;

final class ScrollPaneSkin$$Lambda$2 implements InvalidationListener {
    private final ScrollPaneSkin skin;

    private ScrollPaneSkin$$Lambda$2(ScrollPaneSkin skin) {
        this.skin = skin;
    }

    private static InvalidationListener createInstance(ScrollPaneSkin skin) {
        return new ScrollPaneSkin$$Lambda$2(skin);
    }

    @Override @LambdaForm$Hidden
    public void invalidated(Observable observable) {
        // No cast is applied, so any Observable source reaches the skin method as given.
        skin._lambda$initialize$445(observable);
    }

    public static InvalidationListener lambdaFactory$(ScrollPaneSkin skin) {
        return createInstance(skin);
    }
}
