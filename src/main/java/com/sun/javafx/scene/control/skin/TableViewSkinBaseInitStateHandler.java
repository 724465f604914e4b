/*
 * Wraps a TableViewSkinBase as an InvalidationListener that forwards each invalidated Observable
 * to the skin's _lambda$init$66 method.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm$Hidden;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;

final class TableViewSkinBaseInitStateHandler implements InvalidationListener {

    private final TableViewSkinBase skin;

    private TableViewSkinBaseInitStateHandler(TableViewSkinBase skin) { this.skin = skin; }

    private static InvalidationListener getLambda(TableViewSkinBase skin) {
        return new TableViewSkinBaseInitStateHandler(skin);
    }

    @LambdaForm$Hidden
    @Override public void invalidated(Observable valueModel) { skin._lambda$init$66(valueModel); }

    public static InvalidationListener lambdaFactory$(TableViewSkinBase skin) { return getLambda(skin); }

}
