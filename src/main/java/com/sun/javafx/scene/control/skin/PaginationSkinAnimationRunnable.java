/*
 * Wraps a PaginationSkin in a Runnable, so running it calls the skin's
 * _lambda$animateSwitchPage$417 method. The skin is fixed at construction. Each factory call
 * returns a new instance.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm.Hidden;

final class PaginationSkinAnimationRunnable implements Runnable {
    private final PaginationSkin skin;

    private PaginationSkinAnimationRunnable(PaginationSkin skin) {
        this.skin = skin;
    }

    private static Runnable get$Lambda(PaginationSkin skin) {
        return new PaginationSkinAnimationRunnable(skin);
    }

    @Hidden @Override public void run() {
        skin._lambda$animateSwitchPage$417();
    }

    public static Runnable lambdaFactory$(PaginationSkin skin) {
        return new PaginationSkinAnimationRunnable(skin);
    }
}
