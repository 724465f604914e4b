/*
 * Captures a GlassViewEventHandler and sixteen further values (an int, a View, six doubles, six
 * ints and two booleans), then on get passes all sixteen in that order to the handler's
 * _lambda$handleScrollGestureEvent$352 and returns its result.
 */
package com.sun.javafx.tk.quantum;

import com.sun.glass.ui.View;

import java.lang.invoke.LambdaForm$Hidden;
import java.util.function.Supplier;

final class GlassViewEventHandlerScrollGestureEventSupplier implements Supplier {
   private final GlassViewEventHandler arg$1;
   private final int arg$2;
   private final View arg$3;
   /**
    * arg$4 through arg$9 are six doubles in a row with nothing in the type system to tell them
    * apart, so their order here, in the constructor and in get must stay identical.
    */
   private final double arg$4;
   private final double arg$5;
   private final double arg$6;
   private final double arg$7;
   private final double arg$8;
   private final double arg$9;
   /**
    * arg$10 through arg$15 are likewise six consecutive ints, and the same ordering rule applies.
    */
   private final int arg$10;
   private final int arg$11;
   private final int arg$12;
   private final int arg$13;
   private final int arg$14;
   private final int arg$15;
   private final boolean arg$16;
   private final boolean arg$17;

   private GlassViewEventHandlerScrollGestureEventSupplier(GlassViewEventHandler handler, int arg2, View view, double arg4, double arg5, double arg6, double arg7, double arg8, double arg9, int arg10, int arg11, int arg12, int arg13, int arg14, int arg15, boolean arg16, boolean arg17) {
      this.arg$1 = handler;
      this.arg$2 = arg2;
      this.arg$3 = view;
      this.arg$4 = arg4;
      this.arg$5 = arg5;
      this.arg$6 = arg6;
      this.arg$7 = arg7;
      this.arg$8 = arg8;
      this.arg$9 = arg9;
      this.arg$10 = arg10;
      this.arg$11 = arg11;
      this.arg$12 = arg12;
      this.arg$13 = arg13;
      this.arg$14 = arg14;
      this.arg$15 = arg15;
      this.arg$16 = arg16;
      this.arg$17 = arg17;
   }

   private static Supplier get$Lambda(GlassViewEventHandler handler, int arg2, View view, double arg4, double arg5, double arg6, double arg7, double arg8, double arg9, int arg10, int arg11, int arg12, int arg13, int arg14, int arg15, boolean arg16, boolean arg17) {
      return new GlassViewEventHandlerScrollGestureEventSupplier(handler, arg2, view, arg4, arg5, arg6, arg7, arg8, arg9, arg10, arg11, arg12, arg13, arg14, arg15, arg16, arg17);
   }

   @Override
   @LambdaForm$Hidden
   public Object get() {
      // Forwards fields arg$2 to arg$17 in ascending order, so the handler method's parameter list
      // must follow the factory's.
      return this.arg$1._lambda$handleScrollGestureEvent$352(this.arg$2, this.arg$3, this.arg$4, this.arg$5, this.arg$6, this.arg$7, this.arg$8, this.arg$9, this.arg$10, this.arg$11, this.arg$12, this.arg$13, this.arg$14, this.arg$15, this.arg$16, this.arg$17);
   }

   /**
    * Creates a new supplier on each call; with seventeen parameters, callers must pass values in
    * exactly this order.
    */
   public static Supplier lambdaFactory$(GlassViewEventHandler handler, int arg2, View view, double arg4, double arg5, double arg6, double arg7, double arg8, double arg9, int arg10, int arg11, int arg12, int arg13, int arg14, int arg15, boolean arg16, boolean arg17) {
      return new GlassViewEventHandlerScrollGestureEventSupplier(handler, arg2, view, arg4, arg5, arg6, arg7, arg8, arg9, arg10, arg11, arg12, arg13, arg14, arg15, arg16, arg17);
   }
}
