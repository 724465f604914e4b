/*
 * Holds a GlassViewEventHandler and eleven further values as a PrivilegedAction whose run()
 * replays them into the handler's _lambda$null$353 and yields its result.
 * GlassViewEventHandler$$Lambda$26 stores the same field types in the same order but targets
 * _lambda$null$355, so swapping the two would call the wrong handler method.
 */
package com.sun.javafx.tk.quantum;

import com.sun.glass.ui.View;

import java.lang.invoke.LambdaForm$Hidden;
import java.security.PrivilegedAction;

final class GlassViewEventHandler$$Lambda$27 implements PrivilegedAction {
    private final GlassViewEventHandler arg$1;
    private final int arg$2;
    private final View arg$3;
    private final double arg$4;
    private final double arg$5;
    private final int arg$6;
    private final int arg$7;
    private final int arg$8;
    private final int arg$9;
    private final int arg$10;
    private final boolean arg$11;
    private final boolean arg$12;

    /**
     * No argument is validated here; a null arg$1 surfaces as NullPointerException only inside
     * run().
     */
    private GlassViewEventHandler$$Lambda$27(GlassViewEventHandler glassViewEventHandler, int n, View view, double d, double d2, int n2, int n3, int n4, int n5, int n6, boolean bl, boolean bl2) {
        this.arg$1 = glassViewEventHandler;
        this.arg$2 = n;
        this.arg$3 = view;
        this.arg$4 = d;
        this.arg$5 = d2;
        this.arg$6 = n2;
        this.arg$7 = n3;
        this.arg$8 = n4;
        this.arg$9 = n5;
        this.arg$10 = n6;
        this.arg$11 = bl;
        this.arg$12 = bl2;
    }

    private static PrivilegedAction get$Lambda(GlassViewEventHandler glassViewEventHandler, int n, View view, double d, double d2, int n2, int n3, int n4, int n5, int n6, boolean bl, boolean bl2) {
        return new GlassViewEventHandler$$Lambda$27(glassViewEventHandler, n, view, d, d2, n2, n3, n4, n5, n6, bl, bl2);
    }

    /**
     * The receiver arg$1 is not passed; arg$2 through arg$12 fill parameter positions one to
     * eleven.
     */
    @Override
    @LambdaForm$Hidden
    public Object run() {
        return this.arg$1._lambda$null$353(this.arg$2, this.arg$3, this.arg$4, this.arg$5, this.arg$6, this.arg$7, this.arg$8, this.arg$9, this.arg$10, this.arg$11, this.arg$12);
    }

    /**
     * Builds the same object as get$Lambda, a new instance each time, with no caching.
     */
    public static PrivilegedAction lambdaFactory$(GlassViewEventHandler glassViewEventHandler, int n, View view, double d, double d2, int n2, int n3, int n4, int n5, int n6, boolean bl, boolean bl2) {
        return new GlassViewEventHandler$$Lambda$27(glassViewEventHandler, n, view, d, d2, n2, n3, n4, n5, n6, bl, bl2);
    }
}
