/*
 * Adapts a TableViewSkinBase into a ListChangeListener that forwards every list change, as
 * received, to the skin's _lambda$new$70 method.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm$Hidden;

import javafx.collections.ListChangeListener;

final class TableViewSkinBaseItemsChangeHandler implements ListChangeListener {

    private final TableViewSkinBase skin;

    private TableViewSkinBaseItemsChangeHandler(TableViewSkinBase skin) { this.skin = skin; }

    private static ListChangeListener getLambda(TableViewSkinBase skin) {
        return new TableViewSkinBaseItemsChangeHandler(skin);
    }

    @LambdaForm$Hidden
    @Override public void onChanged(Change ch) { skin._lambda$new$70(ch); }

    /**
     * Public entry point that delegates to the private getLambda, so outside callers get a new
     * listener bound to the given skin.
     */
    public static ListChangeListener lambdaFactory$(TableViewSkinBase skin) { return getLambda(skin); }

}
