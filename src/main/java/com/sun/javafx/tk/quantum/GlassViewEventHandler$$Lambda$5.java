/*
 * Captures a GlassViewEventHandler, a View, four ints and a boolean and exposes them as a Supplier
 * whose get() calls _lambda$handleMenuEvent$338. The field list is the same as in
 * GlassViewEventHandler$$Lambda$31, which is a PrivilegedAction instead.
 */
package com.sun.javafx.tk.quantum;

import com.sun.glass.ui.View;

import java.lang.invoke.LambdaForm$Hidden;
import java.util.function.Supplier;

final class GlassViewEventHandler$$Lambda$5 implements Supplier {
    private final GlassViewEventHandler arg$1;
    private final View arg$2;
    private final int arg$3;
    private final int arg$4;
    private final int arg$5;
    private final int arg$6;
    private final boolean arg$7;

    /**
     * Uses plain assignments, so a null View or handler is accepted and only matters once get()
     * runs.
     */
    private GlassViewEventHandler$$Lambda$5(GlassViewEventHandler glassViewEventHandler, View view, int n, int n2, int n3, int n4, boolean bl) {
        this.arg$1 = glassViewEventHandler;
        this.arg$2 = view;
        this.arg$3 = n;
        this.arg$4 = n2;
        this.arg$5 = n3;
        this.arg$6 = n4;
        this.arg$7 = bl;
    }

    private static Supplier get$Lambda(GlassViewEventHandler glassViewEventHandler, View view, int n, int n2, int n3, int n4, boolean bl) {
        return new GlassViewEventHandler$$Lambda$5(glassViewEventHandler, view, n, n2, n3, n4, bl);
    }

    /**
     * get() may be called any number of times, and each call re-invokes the handler with the same
     * stored values.
     */
    @Override
    @LambdaForm$Hidden
    public Object get() {
        return this.arg$1._lambda$handleMenuEvent$338(this.arg$2, this.arg$3, this.arg$4, this.arg$5, this.arg$6, this.arg$7);
    }

    public static Supplier lambdaFactory$(GlassViewEventHandler glassViewEventHandler, View view, int n, int n2, int n3, int n4, boolean bl) {
        return new GlassViewEventHandler$$Lambda$5(glassViewEventHandler, view, n, n2, n3, n4, bl);
    }
}
