/*
 * Wraps a GlassViewEventHandler, a String, two int arrays, a byte array and two ints in a
 * PrivilegedAction whose run() forwards them to the handler's _lambda$null$341.
 */
package com.sun.javafx.tk.quantum;

import java.lang.invoke.LambdaForm$Hidden;
import java.security.PrivilegedAction;

final class GlassViewEventHandler$$Lambda$29 implements PrivilegedAction {
    private final GlassViewEventHandler arg$1;
    private final String arg$2;
    private final int arg$3;
    private final int[] arg$4;
    private final int[] arg$5;
    private final byte[] arg$6;
    private final int arg$7;

    /**
     * The arrays are stored by reference, not copied, so writes to them by the caller before run()
     * executes reach the handler; null arrays are accepted here.
     */
    private GlassViewEventHandler$$Lambda$29(GlassViewEventHandler glassViewEventHandler, String string, int n, int[] nArray, int[] nArray2, byte[] byArray, int n2) {
        this.arg$1 = glassViewEventHandler;
        this.arg$2 = string;
        this.arg$3 = n;
        this.arg$4 = nArray;
        this.arg$5 = nArray2;
        this.arg$6 = byArray;
        this.arg$7 = n2;
    }

    private static PrivilegedAction get$Lambda(GlassViewEventHandler glassViewEventHandler, String string, int n, int[] nArray, int[] nArray2, byte[] byArray, int n2) {
        return new GlassViewEventHandler$$Lambda$29(glassViewEventHandler, string, n, nArray, nArray2, byArray, n2);
    }

    /**
     * Passes the six captured values in field order and returns the handler's result unchanged.
     */
    @Override
    @LambdaForm$Hidden
    public Object run() {
        return this.arg$1._lambda$null$341(this.arg$2, this.arg$3, this.arg$4, this.arg$5, this.arg$6, this.arg$7);
    }

    /**
     * Builds a new instance on every call.
     */
    public static PrivilegedAction lambdaFactory$(GlassViewEventHandler glassViewEventHandler, String string, int n, int[] nArray, int[] nArray2, byte[] byArray, int n2) {
        return new GlassViewEventHandler$$Lambda$29(glassViewEventHandler, string, n, nArray, nArray2, byArray, n2);
    }
}
