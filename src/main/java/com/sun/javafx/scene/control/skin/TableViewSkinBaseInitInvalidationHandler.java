/*
 * Wraps a TableViewSkinBase as an InvalidationListener that passes every invalidated Observable
 * straight to the skin's _lambda$init$65 method, holding no state beyond the skin.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm$Hidden;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;

final class TableViewSkinBaseInitInvalidationHandler implements InvalidationListener {

    private final TableViewSkinBase skin;

    private TableViewSkinBaseInitInvalidationHandler(TableViewSkinBase skin) { this.skin = skin; }

    /**
     * Returns a fresh instance on each call, and since equals is not overridden, two listeners
     * built for the same skin differ, so removing one from an observable leaves the other
     * registered.
     */
    private static InvalidationListener getLambda(TableViewSkinBase skin) {
        return new TableViewSkinBaseInitInvalidationHandler(skin);
    }

    @LambdaForm$Hidden
    @Override public void invalidated(Observable valueModel) { skin._lambda$init$65(valueModel); }

    public static InvalidationListener lambdaFactory$(TableViewSkinBase skin) { return getLambda(skin); }

}
