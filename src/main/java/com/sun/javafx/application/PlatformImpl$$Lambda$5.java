/*
 * PrivilegedAction that holds one reflective Method, passes it to
 * PlatformImpl._lambda$invokeSwingFXUtilsMethod$154 when run, and returns that call's result.
 */
package com.sun.javafx.application;

import java.lang.invoke.LambdaForm$Hidden;
import java.lang.reflect.Method;
import java.security.PrivilegedAction;

final class PlatformImpl$$Lambda$5 implements PrivilegedAction {
    private final Method method;

    private PlatformImpl$$Lambda$5(Method method) {
        this.method = method;
    }

    private static java.security.PrivilegedAction get$Lambda(Method method) {
        return new PlatformImpl$$Lambda$5(method);
    }

    @LambdaForm$Hidden
    public Object run() {
        // The Method is not invoked here, so what is called on it and with which arguments is
        // decided by the target method.
        return PlatformImpl._lambda$invokeSwingFXUtilsMethod$154(method);
    }

    /**
     * A new object per call, since each one carries its own Method.
     */
    public static java.security.PrivilegedAction lambdaFactory$(java.lang.reflect.Method method) { return new PlatformImpl$$Lambda$5(method); }
}
