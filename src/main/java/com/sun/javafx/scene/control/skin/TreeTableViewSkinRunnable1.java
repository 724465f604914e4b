/*
 * Adapts one TreeTableViewSkin to Runnable, so each run invokes the skin's _lambda$new$525 with no
 * arguments; lambdaFactory$ and the private create both return a new instance holding that skin.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm$Hidden;

final class TreeTableViewSkinRunnable1 implements Runnable {
    private final TreeTableViewSkin skin;

    private TreeTableViewSkinRunnable1(TreeTableViewSkin skin) {
        this.skin = skin;
    }

    private static Runnable create(TreeTableViewSkin skin) {
        return new TreeTableViewSkinRunnable1(skin);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        this.skin._lambda$new$525();
    }

    public static Runnable lambdaFactory$(TreeTableViewSkin skin) {
        return new TreeTableViewSkinRunnable1(skin);
    }
}
