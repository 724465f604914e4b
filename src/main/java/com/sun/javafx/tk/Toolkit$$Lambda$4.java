/*
 * Captures one TKPulseListener in a PrivilegedAction, and run hands it to
 * Toolkit._lambda$runPulse$30 and returns that call's result.
 */
package com.sun.javafx.tk;

import java.lang.invoke.LambdaForm$Hidden;
import java.security.PrivilegedAction;

final class Toolkit$$Lambda$4 implements PrivilegedAction {
    private final TKPulseListener listener;

    private Toolkit$$Lambda$4(final TKPulseListener listener) {
        this.listener = listener;
    }

    private static PrivilegedAction get$Lambda(final TKPulseListener listener) {
        return new Toolkit$$Lambda$4(listener);
    }

    @LambdaForm$Hidden
    @Override
    public Object run() {
        return Toolkit._lambda$runPulse$30(this.listener);
    }

    /**
     * Each call makes a fresh instance, so each listener stays bound to its own action, and no
     * null check is made here.
     */
    public static PrivilegedAction lambdaFactory$(final TKPulseListener listener) {
        return new Toolkit$$Lambda$4(listener);
    }
}
