/*
 * Runnable that pairs a Runnable with an AccessControlContext and passes both, in that order, to
 * PlatformImpl._lambda$runLater$156 when run.
 */
package com.sun.javafx.application;

import java.lang.invoke.LambdaForm$Hidden;
import java.security.AccessControlContext;

final class PlatformImpl$$Lambda$6 implements Runnable {
    private final Runnable runnable;
    /**
     * Taken together with the runnable at construction; both fields are final, so the pair handed
     * over stays the same for the object's whole life.
     */
    private final AccessControlContext context;

    private PlatformImpl$$Lambda$6(Runnable runnable, AccessControlContext context) {
        this.runnable = runnable;
        this.context = context;
    }

    private static java.lang.Runnable get$Lambda(Runnable runnable, AccessControlContext context) {
        return new PlatformImpl$$Lambda$6(runnable, context);
    }

    @LambdaForm$Hidden
    public void run() {
        // Neither value is used here, so how the context applies to the runnable is decided by the
        // target method.
        PlatformImpl._lambda$runLater$156(runnable, context);
    }

    public static java.lang.Runnable lambdaFactory$(java.lang.Runnable runnable, java.security.AccessControlContext context) { return new PlatformImpl$$Lambda$6(runnable, context); }
}
