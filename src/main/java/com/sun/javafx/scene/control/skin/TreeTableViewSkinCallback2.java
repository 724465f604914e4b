/*
 * Adapts one TreeTableViewSkin to the Callback interface by forwarding each call to the skin's
 * _lambda$new$528; lambdaFactory$ and the private create both build an instance bound to the given
 * skin.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm$Hidden;

import javafx.util.Callback;

final class TreeTableViewSkinCallback2 implements Callback {
    private final TreeTableViewSkin skin;

    private TreeTableViewSkinCallback2(TreeTableViewSkin skin) {
        this.skin = skin;
    }

    private static Callback create(TreeTableViewSkin skin) {
        return new TreeTableViewSkinCallback2(skin);
    }

    @Override
    @LambdaForm$Hidden
    public Object call(Object obj) {
        // A non-Boolean argument throws ClassCastException here, before the skin is reached; null
        // passes the cast unchanged.
        return this.skin._lambda$new$528((Boolean) obj);
    }

    public static Callback lambdaFactory$(TreeTableViewSkin skin) {
        return new TreeTableViewSkinCallback2(skin);
    }
}
