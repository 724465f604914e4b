/*
 * Wraps a TableViewSkinBase as an InvalidationListener that forwards each invalidated Observable
 * to the skin's _lambda$init$68 method and does nothing else.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm$Hidden;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;

final class TableViewSkinBaseInitLayoutHandler implements InvalidationListener {

    private final TableViewSkinBase skin;

    /**
     * The skin is captured once in a final field, so the listener always forwards to the skin it
     * was built with.
     */
    private TableViewSkinBaseInitLayoutHandler(TableViewSkinBase skin) { this.skin = skin; }

    private static InvalidationListener getLambda(TableViewSkinBase skin) {
        return new TableViewSkinBaseInitLayoutHandler(skin);
    }

    @LambdaForm$Hidden
    @Override public void invalidated(Observable valueModel) { skin._lambda$init$68(valueModel); }

    public static InvalidationListener lambdaFactory$(TableViewSkinBase skin) { return getLambda(skin); }

}
