/*
 * Bundles a GlassViewEventHandler, a String, two int arrays, a byte array and two ints into a
 * Supplier whose get() calls _lambda$handleInputMethodEvent$342. GlassViewEventHandler$$Lambda$29
 * holds the same values as a PrivilegedAction.
 */
package com.sun.javafx.tk.quantum;

import java.lang.invoke.LambdaForm$Hidden;
import java.util.function.Supplier;

final class GlassViewEventHandler$$Lambda$7 implements Supplier {
    private final GlassViewEventHandler arg$1;
    private final String arg$2;
    private final int arg$3;
    private final int[] arg$4;
    private final int[] arg$5;
    private final byte[] arg$6;
    private final int arg$7;

    /**
     * The three arrays are kept by reference, so edits to them after construction are seen by
     * get().
     */
    private GlassViewEventHandler$$Lambda$7(GlassViewEventHandler glassViewEventHandler, String string, int n, int[] nArray, int[] nArray2, byte[] byArray, int n2) {
        this.arg$1 = glassViewEventHandler;
        this.arg$2 = string;
        this.arg$3 = n;
        this.arg$4 = nArray;
        this.arg$5 = nArray2;
        this.arg$6 = byArray;
        this.arg$7 = n2;
    }

    private static Supplier get$Lambda(GlassViewEventHandler glassViewEventHandler, String string, int n, int[] nArray, int[] nArray2, byte[] byArray, int n2) {
        return new GlassViewEventHandler$$Lambda$7(glassViewEventHandler, string, n, nArray, nArray2, byArray, n2);
    }

    /**
     * Returns the handler's result without conversion, typed as Object because Supplier is used
     * raw.
     */
    @Override
    @LambdaForm$Hidden
    public Object get() {
        return this.arg$1._lambda$handleInputMethodEvent$342(this.arg$2, this.arg$3, this.arg$4, this.arg$5, this.arg$6, this.arg$7);
    }

    /**
     * Creates a new instance per call.
     */
    public static Supplier lambdaFactory$(GlassViewEventHandler glassViewEventHandler, String string, int n, int[] nArray, int[] nArray2, byte[] byArray, int n2) {
        return new GlassViewEventHandler$$Lambda$7(glassViewEventHandler, string, n, nArray, nArray2, byArray, n2);
    }
}
