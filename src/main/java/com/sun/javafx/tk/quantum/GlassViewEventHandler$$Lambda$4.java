/*
 * Adapts a GlassViewEventHandler into a Supplier whose get() returns the result of that handler's
 * no-argument _lambda$handleMouseEvent$336.
 */
package com.sun.javafx.tk.quantum;

import java.lang.invoke.LambdaForm$Hidden;
import java.util.function.Supplier;

final class GlassViewEventHandler$$Lambda$4 implements Supplier {
    private final GlassViewEventHandler arg$1;

    /**
     * Only the handler is captured. Each lambdaFactory$ call still creates a new wrapper for the
     * same handler, so identity comparisons between wrappers fail.
     */
    private GlassViewEventHandler$$Lambda$4(GlassViewEventHandler glassViewEventHandler) {
        this.arg$1 = glassViewEventHandler;
    }

    private static Supplier get$Lambda(GlassViewEventHandler glassViewEventHandler) {
        return new GlassViewEventHandler$$Lambda$4(glassViewEventHandler);
    }

    @Override
    @LambdaForm$Hidden
    public Object get() {
        return this.arg$1._lambda$handleMouseEvent$336();
    }

    public static Supplier lambdaFactory$(GlassViewEventHandler glassViewEventHandler) {
        return new GlassViewEventHandler$$Lambda$4(glassViewEventHandler);
    }
}
