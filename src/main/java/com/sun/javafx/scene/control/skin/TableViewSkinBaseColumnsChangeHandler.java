/*
 * Adapts a TableViewSkinBase into a ListChangeListener: each list change it receives is handed,
 * unchanged, to the skin's _lambda$new$71 method, which decides what the change means.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm$Hidden;

import javafx.collections.ListChangeListener;

final class TableViewSkinBaseColumnsChangeHandler implements ListChangeListener {

    private final TableViewSkinBase skin;

    /**
     * Private, so instances come only from the factories below; the final skin field binds the
     * listener to one skin for its whole life.
     */
    private TableViewSkinBaseColumnsChangeHandler(TableViewSkinBase skin) { this.skin = skin; }

    private static ListChangeListener getLambda(TableViewSkinBase skin) {
        return new TableViewSkinBaseColumnsChangeHandler(skin);
    }

    @LambdaForm$Hidden
    @Override public void onChanged(Change ch) { skin._lambda$new$71(ch); }

    public static ListChangeListener lambdaFactory$(TableViewSkinBase skin) { return getLambda(skin); }

}
