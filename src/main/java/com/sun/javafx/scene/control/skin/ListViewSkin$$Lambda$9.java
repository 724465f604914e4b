/*
 * Wraps a ListViewSkin as a Callback over Boolean values: call casts its argument and returns the
 * skin's _lambda$new$372 result for it.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm$Hidden;

import javafx.util.Callback;

final class ListViewSkin$$Lambda$9 implements Callback {
    private final ListViewSkin skin;
    
    private ListViewSkin$$Lambda$9(final ListViewSkin skin) {
        this.skin = skin;
    }
    
    @Override
    @LambdaForm$Hidden
    public Object call(final Object value) {
        // A non-Boolean argument throws ClassCastException, while null passes the cast and reaches
        // _lambda$new$372 unchanged.
        return this.skin._lambda$new$372((Boolean)value);
    }
    
    private static Callback get(final ListViewSkin skin) {
        return new ListViewSkin$$Lambda$9(skin);
    }
    
    public static Callback lambdaFactory$(final ListViewSkin skin) {
        return get(skin);
    }
}
