/*
 * Provides one shared, stateless PrivilegedAction that calls the static
 * GlassViewEventHandler._lambda$static$334 and returns its result.
 */
package com.sun.javafx.tk.quantum;

import java.lang.invoke.LambdaForm$Hidden;
import java.security.PrivilegedAction;

final class GlassViewEventHandler$$Lambda$32 implements PrivilegedAction {
    /**
     * Built once when the class initializes; lambdaFactory$ hands out this same object every time.
     */
    private static final GlassViewEventHandler$$Lambda$32 instance = new GlassViewEventHandler$$Lambda$32();

    private GlassViewEventHandler$$Lambda$32() {
    }

    @Override
    @LambdaForm$Hidden
    public Object run() {
        return GlassViewEventHandler._lambda$static$334();
    }

    public static PrivilegedAction lambdaFactory$() {
        return instance;
    }
}
