/*
 * Packages a ListViewSkin as a Runnable whose run just invokes the skin's _lambda$new$368;
 * lambdaFactory$ delegates to the private get to create it.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm$Hidden;

final class ListViewSkin$$Lambda$5 implements Runnable {
    private final ListViewSkin skin;
    
    private ListViewSkin$$Lambda$5(final ListViewSkin skin) {
        this.skin = skin;
    }
    
    @Override
    @LambdaForm$Hidden
    public void run() {
        this.skin._lambda$new$368();
    }
    
    private static Runnable get(final ListViewSkin skin) {
        return new ListViewSkin$$Lambda$5(skin);
    }
    
    public static Runnable lambdaFactory$(final ListViewSkin skin) {
        // Each call makes a new instance, so two results are never the same object even for one
        // skin.
        return get(skin);
    }
}
