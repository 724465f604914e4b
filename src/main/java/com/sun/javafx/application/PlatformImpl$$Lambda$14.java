/*
 * PrivilegedAction that keeps the List given at construction, hands it to
 * PlatformImpl._lambda$_setPlatformUserAgentStylesheet$164 when run, and returns that call's
 * result.
 */
package com.sun.javafx.application;

import java.lang.invoke.LambdaForm$Hidden;
import java.security.PrivilegedAction;
import java.util.List;

final class PlatformImpl$$Lambda$14 implements PrivilegedAction {
    /**
     * Stored as the reference passed in, with no copy, so changes the caller makes to the list
     * before run executes are what the target method sees.
     */
    private final List list;

    private PlatformImpl$$Lambda$14(List list) {
        this.list = list;
    }

    private static java.security.PrivilegedAction get$Lambda(List list) {
        return new PlatformImpl$$Lambda$14(list);
    }

    @LambdaForm$Hidden
    public Object run() {
        return PlatformImpl._lambda$_setPlatformUserAgentStylesheet$164(list);
    }

    public static java.security.PrivilegedAction lambdaFactory$(java.util.List list) { return new PlatformImpl$$Lambda$14(list); }
}
