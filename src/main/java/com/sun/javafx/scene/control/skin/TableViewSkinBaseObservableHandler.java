/*
 * Wraps a TableViewSkinBase as an InvalidationListener that hands every invalidated Observable to
 * the skin's _lambda$new$72 method.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm$Hidden;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;

final class TableViewSkinBaseObservableHandler implements InvalidationListener {

    private final TableViewSkinBase skin;

    private TableViewSkinBaseObservableHandler(TableViewSkinBase skin) { this.skin = skin; }

    private static InvalidationListener getLambda(TableViewSkinBase skin) {
        return new TableViewSkinBaseObservableHandler(skin);
    }

    @LambdaForm$Hidden
    @Override public void invalidated(Observable valueModel) { skin._lambda$new$72(valueModel); }

    /**
     * Each call builds a new listener; because identity equality is used, a caller must keep this
     * exact object to remove it later.
     */
    public static InvalidationListener lambdaFactory$(TableViewSkinBase skin) { return getLambda(skin); }

}
