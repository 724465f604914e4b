/*
 * Holds a GlassViewEventHandler, five ints and a ClipboardAssistance, and supplies them through
 * Supplier.get() to the handler's _lambda$handleDragEnter$343.
 */
package com.sun.javafx.tk.quantum;

import com.sun.glass.ui.ClipboardAssistance;

import java.lang.invoke.LambdaForm$Hidden;
import java.util.function.Supplier;

final class GlassViewEventHandler$$Lambda$8 implements Supplier {
    private final GlassViewEventHandler arg$1;
    private final int arg$2;
    private final int arg$3;
    private final int arg$4;
    private final int arg$5;
    private final int arg$6;
    private final ClipboardAssistance arg$7;

    /**
     * The ClipboardAssistance is the last parameter and the last field, arg$7, and is stored by
     * reference; a null value is accepted here without checks.
     */
    private GlassViewEventHandler$$Lambda$8(GlassViewEventHandler glassViewEventHandler, int n, int n2, int n3, int n4, int n5, ClipboardAssistance clipboardAssistance) {
        this.arg$1 = glassViewEventHandler;
        this.arg$2 = n;
        this.arg$3 = n2;
        this.arg$4 = n3;
        this.arg$5 = n4;
        this.arg$6 = n5;
        this.arg$7 = clipboardAssistance;
    }

    private static Supplier get$Lambda(GlassViewEventHandler glassViewEventHandler, int n, int n2, int n3, int n4, int n5, ClipboardAssistance clipboardAssistance) {
        return new GlassViewEventHandler$$Lambda$8(glassViewEventHandler, n, n2, n3, n4, n5, clipboardAssistance);
    }

    /**
     * Passes the five ints first and the ClipboardAssistance last, matching the handler method's
     * parameter order, then returns its result.
     */
    @Override
    @LambdaForm$Hidden
    public Object get() {
        return this.arg$1._lambda$handleDragEnter$343(this.arg$2, this.arg$3, this.arg$4, this.arg$5, this.arg$6, this.arg$7);
    }

    /**
     * Each call returns a new Supplier; get$Lambda builds the same object.
     */
    public static Supplier lambdaFactory$(GlassViewEventHandler glassViewEventHandler, int n, int n2, int n3, int n4, int n5, ClipboardAssistance clipboardAssistance) {
        return new GlassViewEventHandler$$Lambda$8(glassViewEventHandler, n, n2, n3, n4, n5, clipboardAssistance);
    }
}
