/*
 * Turns a ListViewSkin into a Runnable that calls the skin's _lambda$new$370 on each run.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm$Hidden;

final class ListViewSkin$$Lambda$7 implements Runnable {
    private final ListViewSkin skin;
    
    private ListViewSkin$$Lambda$7(final ListViewSkin skin) {
        this.skin = skin;
    }
    
    @Override
    @LambdaForm$Hidden
    public void run() {
        this.skin._lambda$new$370();
    }
    
    private static Runnable get(final ListViewSkin skin) {
        return new ListViewSkin$$Lambda$7(skin);
    }
    
    /**
     * This is the only public way in, since the constructor and get are private, and it makes a
     * fresh instance per call.
     */
    public static Runnable lambdaFactory$(final ListViewSkin skin) {
        return get(skin);
    }
}
