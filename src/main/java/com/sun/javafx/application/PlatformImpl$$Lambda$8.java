/*
 * Stateless Runnable that forwards each run call to PlatformImpl._lambda$checkIdle$158 and is
 * handed out as one shared instance.
 */
package com.sun.javafx.application;

import java.lang.invoke.LambdaForm$Hidden;

final class PlatformImpl$$Lambda$8 implements Runnable {
    /**
     * Built once when the class loads, and lambdaFactory$ returns this same object on every call.
     */
    private final static PlatformImpl$$Lambda$8 instance = new PlatformImpl$$Lambda$8();

    private PlatformImpl$$Lambda$8() { }

    @LambdaForm$Hidden
    public void run() {
        PlatformImpl._lambda$checkIdle$158();
    }

    public static java.lang.Runnable lambdaFactory$() { return instance; }
}
