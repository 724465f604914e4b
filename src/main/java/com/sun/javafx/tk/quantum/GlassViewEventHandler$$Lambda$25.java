/*
 * Bundles a GlassViewEventHandler with nine argument values as a PrivilegedAction, the form
 * AccessController.doPrivileged accepts. On run() it hands those values to the handler's
 * _lambda$null$357, and the values stay fixed once lambdaFactory$ builds the object.
 */
package com.sun.javafx.tk.quantum;

import com.sun.glass.ui.View;

import java.lang.invoke.LambdaForm$Hidden;
import java.security.PrivilegedAction;

final class GlassViewEventHandler$$Lambda$25 implements PrivilegedAction {
    private final GlassViewEventHandler arg$1;
    private final int arg$2;
    private final View arg$3;
    private final int arg$4;
    private final int arg$5;
    private final int arg$6;
    private final int arg$7;
    private final int arg$8;
    private final int arg$9;
    private final boolean arg$10;

    /**
     * Stores the arguments without checks, so a null handler only fails, with
     * NullPointerException, when run() calls through arg$1.
     */
    private GlassViewEventHandler$$Lambda$25(GlassViewEventHandler glassViewEventHandler, int n, View view, int n2, int n3, int n4, int n5, int n6, int n7, boolean bl) {
        this.arg$1 = glassViewEventHandler;
        this.arg$2 = n;
        this.arg$3 = view;
        this.arg$4 = n2;
        this.arg$5 = n3;
        this.arg$6 = n4;
        this.arg$7 = n5;
        this.arg$8 = n6;
        this.arg$9 = n7;
        this.arg$10 = bl;
    }

    private static PrivilegedAction get$Lambda(GlassViewEventHandler glassViewEventHandler, int n, View view, int n2, int n3, int n4, int n5, int n6, int n7, boolean bl) {
        return new GlassViewEventHandler$$Lambda$25(glassViewEventHandler, n, view, n2, n3, n4, n5, n6, n7, bl);
    }

    /**
     * Passes arg$2 through arg$10 in field order and returns whatever the handler method returns.
     */
    @Override
    @LambdaForm$Hidden
    public Object run() {
        return this.arg$1._lambda$null$357(this.arg$2, this.arg$3, this.arg$4, this.arg$5, this.arg$6, this.arg$7, this.arg$8, this.arg$9, this.arg$10);
    }

    /**
     * Creates a fresh instance on every call; nothing is cached.
     */
    public static PrivilegedAction lambdaFactory$(GlassViewEventHandler glassViewEventHandler, int n, View view, int n2, int n3, int n4, int n5, int n6, int n7, boolean bl) {
        return new GlassViewEventHandler$$Lambda$25(glassViewEventHandler, n, view, n2, n3, n4, n5, n6, n7, bl);
    }
}
