/*
 * Runnable that, when run, calls the captured skin's _lambda$null$396 with no arguments.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm$Hidden;

final class MenuBarSkin$$Lambda$25 implements Runnable {
    private final MenuBarSkin skin;

    private MenuBarSkin$$Lambda$25(MenuBarSkin skin) {
        this.skin = skin;
    }

    private static Runnable get$Lambda(MenuBarSkin skin) {
        return new MenuBarSkin$$Lambda$25(skin);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        // No arguments are passed, so the method works only from the skin's state at the moment
        // run() is called, not when the Runnable was made.
        skin._lambda$null$396();
    }

    public static Runnable lambdaFactory$(MenuBarSkin skin) {
        return new MenuBarSkin$$Lambda$25(skin);
    }
}
