/*
 * Adapts a TableViewSkinBase into a MapChangeListener that forwards each map change to the skin's
 * _lambda$new$69 method.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm$Hidden;

import javafx.collections.MapChangeListener;

final class TableViewSkinBaseMapChangeHandler implements MapChangeListener {

    private final TableViewSkinBase skin;

    private TableViewSkinBaseMapChangeHandler(TableViewSkinBase skin) { this.skin = skin; }

    private static MapChangeListener getLambda(TableViewSkinBase skin) {
        return new TableViewSkinBaseMapChangeHandler(skin);
    }

    @LambdaForm$Hidden
    @Override public void onChanged(Change ch) { skin._lambda$new$69(ch); }

    public static MapChangeListener lambdaFactory$(TableViewSkinBase skin) { return getLambda(skin); }

}
