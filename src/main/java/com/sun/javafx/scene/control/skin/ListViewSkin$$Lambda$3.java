/*
 * Wraps a ListViewSkin as a Callback: call casts its argument to VirtualFlow and returns whatever
 * the skin's _lambda$new$366 returns for it.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm$Hidden;

import javafx.util.Callback;

final class ListViewSkin$$Lambda$3 implements Callback {
    private final ListViewSkin skin;

    private ListViewSkin$$Lambda$3(final ListViewSkin skin) {
        this.skin = skin;
    }

    @Override
    @LambdaForm$Hidden
    public Object call(final Object flow) {
        // An argument that is not a VirtualFlow fails here with ClassCastException, and null
        // passes the cast and reaches _lambda$new$366 unchanged.
        return this.skin._lambda$new$366((VirtualFlow)flow);
    }
    
    private static Callback get(final ListViewSkin skin) {
        return new ListViewSkin$$Lambda$3(skin);
    }
    
    public static Callback lambdaFactory$(final ListViewSkin skin) {
        return get(skin);
    }
}
