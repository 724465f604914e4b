/*
 * PrivilegedAction that keeps one Runnable, passes it to PlatformImpl._lambda$null$155 when run,
 * and returns that call's result.
 */
package com.sun.javafx.application;

import java.lang.invoke.LambdaForm$Hidden;
import java.security.PrivilegedAction;

final class PlatformImpl$$Lambda$19 implements PrivilegedAction {
    private final Runnable runnable;

    private PlatformImpl$$Lambda$19(Runnable runnable) {
        this.runnable = runnable;
    }

    private static java.security.PrivilegedAction get$Lambda(Runnable runnable) {
        return new PlatformImpl$$Lambda$19(runnable);
    }

    @LambdaForm$Hidden
    public Object run() {
        // The stored Runnable is passed along, not run here, so whether and when it executes
        // depends on PlatformImpl._lambda$null$155.
        return PlatformImpl._lambda$null$155(runnable);
    }

    public static java.security.PrivilegedAction lambdaFactory$(java.lang.Runnable runnable) { return new PlatformImpl$$Lambda$19(runnable); }
}
