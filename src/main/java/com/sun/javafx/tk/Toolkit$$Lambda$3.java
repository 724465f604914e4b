/*
 * Gives a PrivilegedAction with no captured state, whose run returns the result of
 * Toolkit._lambda$getToolkit$29.
 */
package com.sun.javafx.tk;

import java.lang.invoke.LambdaForm$Hidden;
import java.security.PrivilegedAction;

final class Toolkit$$Lambda$3 implements PrivilegedAction {
    private static final Toolkit$$Lambda$3 instance;

    private Toolkit$$Lambda$3() {
    }

    @LambdaForm$Hidden
    @Override
    public Object run() {
        return Toolkit._lambda$getToolkit$29();
    }

    /**
     * Always returns the single instance built in the static block, which is harmless to share
     * because it holds no state.
     */
    public static PrivilegedAction lambdaFactory$() {
        return Toolkit$$Lambda$3.instance;
    }

    static {
        instance = new Toolkit$$Lambda$3();
    }
}
