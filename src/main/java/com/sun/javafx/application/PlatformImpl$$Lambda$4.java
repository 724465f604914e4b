/*
 * Runnable that wraps another Runnable and, when run, hands it to PlatformImpl._lambda$startup$153
 * rather than calling it directly.
 */
package com.sun.javafx.application;

import java.lang.invoke.LambdaForm$Hidden;

final class PlatformImpl$$Lambda$4 implements Runnable {
    private final Runnable runnable;

    private PlatformImpl$$Lambda$4(Runnable runnable) {
        this.runnable = runnable;
    }

    private static java.lang.Runnable get$Lambda(Runnable runnable) {
        return new PlatformImpl$$Lambda$4(runnable);
    }

    @LambdaForm$Hidden
    public void run() {
        // The wrapped Runnable goes through unchanged, so any handling of it, including a null
        // value, is left to the target method.
        PlatformImpl._lambda$startup$153(runnable);
    }

    public static java.lang.Runnable lambdaFactory$(java.lang.Runnable runnable) { return new PlatformImpl$$Lambda$4(runnable); }
}
