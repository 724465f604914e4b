/*
 * Runnable that holds one stylesheet string and passes it to
 * PlatformImpl._lambda$setPlatformUserAgentStylesheet$161 when run.
 */
package com.sun.javafx.application;

import java.lang.invoke.LambdaForm$Hidden;

final class PlatformImpl$$Lambda$11 implements Runnable {
    private final String stylesheet;

    private PlatformImpl$$Lambda$11(String stylesheet) {
        this.stylesheet = stylesheet;
    }

    private static java.lang.Runnable get$Lambda(String stylesheet) {
        return new PlatformImpl$$Lambda$11(stylesheet);
    }

    @LambdaForm$Hidden
    public void run() {
        PlatformImpl._lambda$setPlatformUserAgentStylesheet$161(stylesheet);
    }

    /**
     * Each call builds a new object because each one carries its own stylesheet value, unlike the
     * factories that return a shared instance.
     */
    public static java.lang.Runnable lambdaFactory$(java.lang.String stylesheet) { return new PlatformImpl$$Lambda$11(stylesheet); }
}
