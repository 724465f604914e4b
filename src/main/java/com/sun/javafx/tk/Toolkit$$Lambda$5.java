/*
 * Captures a TKListener and a List in a PrivilegedAction, and run passes both, listener first, to
 * Toolkit._lambda$notifyWindowListeners$31 and returns its result.
 */
package com.sun.javafx.tk;

import java.lang.invoke.LambdaForm$Hidden;
import java.security.PrivilegedAction;
import java.util.List;

final class Toolkit$$Lambda$5 implements PrivilegedAction {
    private final TKListener listener;
    /**
     * Only the reference is stored, so any change made to the list before run executes is what
     * that call sees.
     */
    private final List list;

    private Toolkit$$Lambda$5(final TKListener listener, final List list) {
        this.listener = listener;
        this.list = list;
    }

    private static PrivilegedAction get$Lambda(final TKListener listener, final List list) {
        return new Toolkit$$Lambda$5(listener, list);
    }

    @LambdaForm$Hidden
    @Override
    public Object run() {
        return Toolkit._lambda$notifyWindowListeners$31(this.listener, this.list);
    }

    public static PrivilegedAction lambdaFactory$(final TKListener listener, final List list) {
        return new Toolkit$$Lambda$5(listener, list);
    }
}
