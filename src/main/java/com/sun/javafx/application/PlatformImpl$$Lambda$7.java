/*
 * Runnable that pairs a Runnable with a CountDownLatch and passes both, in that order, to
 * PlatformImpl._lambda$runAndWait$157 when run.
 */
package com.sun.javafx.application;

import java.lang.invoke.LambdaForm$Hidden;
import java.util.concurrent.CountDownLatch;

final class PlatformImpl$$Lambda$7 implements Runnable {
    private final Runnable runnable;
    /**
     * Held by reference, so the code that created this object and the target method work on one
     * shared latch instance.
     */
    private final CountDownLatch latch;

    private PlatformImpl$$Lambda$7(Runnable runnable, CountDownLatch latch) {
        this.runnable = runnable;
        this.latch = latch;
    }

    private static java.lang.Runnable get$Lambda(Runnable runnable, CountDownLatch latch) {
        return new PlatformImpl$$Lambda$7(runnable, latch);
    }

    @LambdaForm$Hidden
    public void run() {
        // Nothing here counts the latch down, so any count change comes only from the target
        // method.
        PlatformImpl._lambda$runAndWait$157(runnable, latch);
    }

    public static java.lang.Runnable lambdaFactory$(java.lang.Runnable runnable, java.util.concurrent.CountDownLatch latch) { return new PlatformImpl$$Lambda$7(runnable, latch); }
}
