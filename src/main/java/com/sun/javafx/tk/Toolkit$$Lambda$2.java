/*
 * Holds one boolean in a PrivilegedAction, and run passes it to Toolkit._lambda$getToolkit$28 and
 * returns whatever that call returns.
 */
package com.sun.javafx.tk;

import java.lang.invoke.LambdaForm$Hidden;
import java.security.PrivilegedAction;

final class Toolkit$$Lambda$2 implements PrivilegedAction {
    private final boolean value;

    private Toolkit$$Lambda$2(final boolean value) {
        this.value = value;
    }

    private static PrivilegedAction get$Lambda(final boolean value) {
        return new Toolkit$$Lambda$2(value);
    }

    @LambdaForm$Hidden
    @Override
    public Object run() {
        return Toolkit._lambda$getToolkit$28(this.value);
    }

    /**
     * Each call builds a new instance, so every action keeps its own boolean and none is shared.
     */
    public static PrivilegedAction lambdaFactory$(final boolean value) {
        return new Toolkit$$Lambda$2(value);
    }
}
