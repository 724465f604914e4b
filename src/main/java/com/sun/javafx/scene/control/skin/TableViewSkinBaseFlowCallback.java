/*
 * Wraps a TableViewSkinBase as a Callback whose call method casts its argument to VirtualFlow and
 * returns whatever the skin's _lambda$init$64 produces for it.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm$Hidden;

import javafx.util.Callback;

final class TableViewSkinBaseFlowCallback implements Callback {

    private final TableViewSkinBase skin;

    private TableViewSkinBaseFlowCallback(TableViewSkinBase skin) { this.skin = skin; }

    private static Callback getLambda(TableViewSkinBase skin) {
        return new TableViewSkinBaseFlowCallback(skin);
    }

    @LambdaForm$Hidden
    @Override public Object call(Object o) { return skin._lambda$init$64((VirtualFlow) o); }

    public static Callback lambdaFactory$(TableViewSkinBase skin) { return getLambda(skin); }

}
