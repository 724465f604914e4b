/*
 * Holds a GlassViewEventHandler, a View, four ints and a boolean as a PrivilegedAction that runs
 * the handler's _lambda$null$337 with them. GlassViewEventHandler$$Lambda$5 captures the same
 * field list, but as a Supplier for _lambda$handleMenuEvent$338.
 */
package com.sun.javafx.tk.quantum;

import com.sun.glass.ui.View;

import java.lang.invoke.LambdaForm$Hidden;
import java.security.PrivilegedAction;

final class GlassViewEventHandler$$Lambda$31 implements PrivilegedAction {
    private final GlassViewEventHandler arg$1;
    private final View arg$2;
    private final int arg$3;
    private final int arg$4;
    private final int arg$5;
    private final int arg$6;
    private final boolean arg$7;

    /**
     * No checks are made, and the values stay fixed from here on because every field is final.
     */
    private GlassViewEventHandler$$Lambda$31(GlassViewEventHandler glassViewEventHandler, View view, int n, int n2, int n3, int n4, boolean bl) {
        this.arg$1 = glassViewEventHandler;
        this.arg$2 = view;
        this.arg$3 = n;
        this.arg$4 = n2;
        this.arg$5 = n3;
        this.arg$6 = n4;
        this.arg$7 = bl;
    }

    private static PrivilegedAction get$Lambda(GlassViewEventHandler glassViewEventHandler, View view, int n, int n2, int n3, int n4, boolean bl) {
        return new GlassViewEventHandler$$Lambda$31(glassViewEventHandler, view, n, n2, n3, n4, bl);
    }

    /**
     * Forwards arg$2 to arg$7 in order and returns the result.
     */
    @Override
    @LambdaForm$Hidden
    public Object run() {
        return this.arg$1._lambda$null$337(this.arg$2, this.arg$3, this.arg$4, this.arg$5, this.arg$6, this.arg$7);
    }

    /**
     * Builds a new instance on each call.
     */
    public static PrivilegedAction lambdaFactory$(GlassViewEventHandler glassViewEventHandler, View view, int n, int n2, int n3, int n4, boolean bl) {
        return new GlassViewEventHandler$$Lambda$31(glassViewEventHandler, view, n, n2, n3, n4, bl);
    }
}
