/*
 * PrivilegedAction with no state whose run returns whatever
 * PlatformImpl._lambda$_setAccessibilityTheme$162 returns, unchanged.
 */
package com.sun.javafx.application;

import java.lang.invoke.LambdaForm$Hidden;
import java.security.PrivilegedAction;

final class PlatformImpl$$Lambda$12 implements PrivilegedAction {
    /**
     * Single shared instance, created at class load, which lambdaFactory$ returns on every call.
     */
    private final static PlatformImpl$$Lambda$12 instance = new PlatformImpl$$Lambda$12();

    private PlatformImpl$$Lambda$12() { }

    @LambdaForm$Hidden
    public Object run() {
        return PlatformImpl._lambda$_setAccessibilityTheme$162();
    }

    public static java.security.PrivilegedAction lambdaFactory$() { return instance; }
}
