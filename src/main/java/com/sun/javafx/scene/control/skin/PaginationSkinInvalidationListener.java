/*
 * Turns a PaginationSkin into an InvalidationListener. Each invalidation passes the invalidated
 * Observable to the skin's _lambda$new$413 method. This listener reads no value itself.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm.Hidden;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;

final class PaginationSkinInvalidationListener implements InvalidationListener {
    private final PaginationSkin skin;

    private PaginationSkinInvalidationListener(PaginationSkin skin) {
        this.skin = skin;
    }

    private static InvalidationListener get$Lambda(PaginationSkin skin) {
        return new PaginationSkinInvalidationListener(skin);
    }

    @Hidden @Override public void invalidated(Observable obs) {
        skin._lambda$new$413(obs);
    }

    /**
     * Each call returns a separate listener holding the same skin.
     */
    public static InvalidationListener lambdaFactory$(PaginationSkin skin) {
        return new PaginationSkinInvalidationListener(skin);
    }
}
