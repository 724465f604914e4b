/*
 * Packages a GlassViewEventHandler with sixteen values as a PrivilegedAction whose run() calls the
 * handler's _lambda$null$351 with them. The values are an int, a View, six doubles, six ints and
 * two booleans. They are captured once by lambdaFactory$, so run() can execute later, for example
 * under AccessController.doPrivileged, without the caller's local variables.
 */
package com.sun.javafx.tk.quantum;

import com.sun.glass.ui.View;

import java.lang.invoke.LambdaForm$Hidden;
import java.security.PrivilegedAction;

final class GlassViewEventHandler$$Lambda$28 implements PrivilegedAction {
    private final GlassViewEventHandler arg$1;
    private final int arg$2;
    private final View arg$3;
    private final double arg$4;
    private final double arg$5;
    private final double arg$6;
    private final double arg$7;
    private final double arg$8;
    private final double arg$9;
    private final int arg$10;
    private final int arg$11;
    private final int arg$12;
    private final int arg$13;
    private final int arg$14;
    private final int arg$15;
    private final boolean arg$16;
    private final boolean arg$17;

    /**
     * Assignment order mirrors parameter order, with d..d6 landing in arg$4..arg$9 and n2..n7 in
     * arg$10..arg$15, and run() relies on this to rebuild the call.
     */
    private GlassViewEventHandler$$Lambda$28(GlassViewEventHandler glassViewEventHandler, int n, View view, double d, double d2, double d3, double d4, double d5, double d6, int n2, int n3, int n4, int n5, int n6, int n7, boolean bl, boolean bl2) {
        this.arg$1 = glassViewEventHandler;
        this.arg$2 = n;
        this.arg$3 = view;
        this.arg$4 = d;
        this.arg$5 = d2;
        this.arg$6 = d3;
        this.arg$7 = d4;
        this.arg$8 = d5;
        this.arg$9 = d6;
        this.arg$10 = n2;
        this.arg$11 = n3;
        this.arg$12 = n4;
        this.arg$13 = n5;
        this.arg$14 = n6;
        this.arg$15 = n7;
        this.arg$16 = bl;
        this.arg$17 = bl2;
    }

    private static PrivilegedAction get$Lambda(GlassViewEventHandler glassViewEventHandler, int n, View view, double d, double d2, double d3, double d4, double d5, double d6, int n2, int n3, int n4, int n5, int n6, int n7, boolean bl, boolean bl2) {
        return new GlassViewEventHandler$$Lambda$28(glassViewEventHandler, n, view, d, d2, d3, d4, d5, d6, n2, n3, n4, n5, n6, n7, bl, bl2);
    }

    /**
     * Forwards sixteen arguments. Misaligning any double or int field would silently pass a value
     * to the wrong parameter of the same type, since type checking cannot catch swaps between
     * like-typed slots.
     */
    @Override
    @LambdaForm$Hidden
    public Object run() {
        return this.arg$1._lambda$null$351(this.arg$2, this.arg$3, this.arg$4, this.arg$5, this.arg$6, this.arg$7, this.arg$8, this.arg$9, this.arg$10, this.arg$11, this.arg$12, this.arg$13, this.arg$14, this.arg$15, this.arg$16, this.arg$17);
    }

    /**
     * Returns a new instance per call.
     */
    public static PrivilegedAction lambdaFactory$(GlassViewEventHandler glassViewEventHandler, int n, View view, double d, double d2, double d3, double d4, double d5, double d6, int n2, int n3, int n4, int n5, int n6, int n7, boolean bl, boolean bl2) {
        return new GlassViewEventHandler$$Lambda$28(glassViewEventHandler, n, view, d, d2, d3, d4, d5, d6, n2, n3, n4, n5, n6, n7, bl, bl2);
    }
}
