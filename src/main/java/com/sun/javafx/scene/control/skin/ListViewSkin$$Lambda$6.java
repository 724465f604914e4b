/*
 * Packages a ListViewSkin as a Runnable whose run invokes the skin's _lambda$new$369.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm$Hidden;

final class ListViewSkin$$Lambda$6 implements Runnable {
    private final ListViewSkin skin;
    
    private ListViewSkin$$Lambda$6(final ListViewSkin skin) {
        this.skin = skin;
    }
    
    @Override
    @LambdaForm$Hidden
    public void run() {
        // The skin is set once in the constructor and is final, so every run targets that same
        // skin.
        this.skin._lambda$new$369();
    }
    
    private static Runnable get(final ListViewSkin skin) {
        return new ListViewSkin$$Lambda$6(skin);
    }
    
    public static Runnable lambdaFactory$(final ListViewSkin skin) {
        return get(skin);
    }
}
