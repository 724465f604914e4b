/*
 * Captures a GlassViewEventHandler with a View, four doubles and nine ints, and exposes them as a
 * PrivilegedAction that calls the handler's _lambda$null$339. Unlike
 * GlassViewEventHandler$$Lambda$25 to $28, the View comes first, with no leading int and no
 * boolean. GlassViewEventHandler$$Lambda$6 holds the identical field list but is a Supplier
 * calling _lambda$handleScrollEvent$340.
 */
package com.sun.javafx.tk.quantum;

import com.sun.glass.ui.View;

import java.lang.invoke.LambdaForm$Hidden;
import java.security.PrivilegedAction;

final class GlassViewEventHandler$$Lambda$30 implements PrivilegedAction {
    private final GlassViewEventHandler arg$1;
    private final View arg$2;
    private final double arg$3;
    private final double arg$4;
    private final double arg$5;
    private final double arg$6;
    private final int arg$7;
    private final int arg$8;
    private final int arg$9;
    private final int arg$10;
    private final int arg$11;
    private final int arg$12;
    private final int arg$13;
    private final int arg$14;
    private final int arg$15;

    /**
     * Stores the fourteen values in order, with d..d4 in arg$3..arg$6 and n..n9 in arg$7..arg$15.
     */
    private GlassViewEventHandler$$Lambda$30(GlassViewEventHandler glassViewEventHandler, View view, double d, double d2, double d3, double d4, int n, int n2, int n3, int n4, int n5, int n6, int n7, int n8, int n9) {
        this.arg$1 = glassViewEventHandler;
        this.arg$2 = view;
        this.arg$3 = d;
        this.arg$4 = d2;
        this.arg$5 = d3;
        this.arg$6 = d4;
        this.arg$7 = n;
        this.arg$8 = n2;
        this.arg$9 = n3;
        this.arg$10 = n4;
        this.arg$11 = n5;
        this.arg$12 = n6;
        this.arg$13 = n7;
        this.arg$14 = n8;
        this.arg$15 = n9;
    }

    private static PrivilegedAction get$Lambda(GlassViewEventHandler glassViewEventHandler, View view, double d, double d2, double d3, double d4, int n, int n2, int n3, int n4, int n5, int n6, int n7, int n8, int n9) {
        return new GlassViewEventHandler$$Lambda$30(glassViewEventHandler, view, d, d2, d3, d4, n, n2, n3, n4, n5, n6, n7, n8, n9);
    }

    /**
     * Calls through arg$1, so a null handler fails here with NullPointerException; otherwise the
     * handler's result is returned.
     */
    @Override
    @LambdaForm$Hidden
    public Object run() {
        return this.arg$1._lambda$null$339(this.arg$2, this.arg$3, this.arg$4, this.arg$5, this.arg$6, this.arg$7, this.arg$8, this.arg$9, this.arg$10, this.arg$11, this.arg$12, this.arg$13, this.arg$14, this.arg$15);
    }

    /**
     * Builds a fresh object per call.
     */
    public static PrivilegedAction lambdaFactory$(GlassViewEventHandler glassViewEventHandler, View view, double d, double d2, double d3, double d4, int n, int n2, int n3, int n4, int n5, int n6, int n7, int n8, int n9) {
        return new GlassViewEventHandler$$Lambda$30(glassViewEventHandler, view, d, d2, d3, d4, n, n2, n3, n4, n5, n6, n7, n8, n9);
    }
}
