/*
 * PrivilegedAction with no state whose run returns whatever
 * PlatformImpl._lambda$isSupportedImpl$168 returns, unchanged.
 */
package com.sun.javafx.application;

import java.lang.invoke.LambdaForm$Hidden;
import java.security.PrivilegedAction;

final class PlatformImpl$$Lambda$18 implements PrivilegedAction {
    /**
     * Single shared instance, created at class load, which lambdaFactory$ returns on every call.
     */
    private final static PlatformImpl$$Lambda$18 instance = new PlatformImpl$$Lambda$18();

    private PlatformImpl$$Lambda$18() { }

    @LambdaForm$Hidden
    public Object run() {
        return PlatformImpl._lambda$isSupportedImpl$168();
    }

    public static java.security.PrivilegedAction lambdaFactory$() { return instance; }
}
