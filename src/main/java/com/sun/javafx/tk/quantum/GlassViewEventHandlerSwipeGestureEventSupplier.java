/*
 * Holds a GlassViewEventHandler, an int, a View, six ints and a boolean, and on get forwards those
 * nine values in order to the handler's _lambda$handleSwipeGestureEvent$358, returning its result.
 */
package com.sun.javafx.tk.quantum;

import com.sun.glass.ui.View;

import java.lang.invoke.LambdaForm$Hidden;
import java.util.function.Supplier;

final class GlassViewEventHandlerSwipeGestureEventSupplier implements Supplier {
   private final GlassViewEventHandler arg$1;
   private final int arg$2;
   private final View arg$3;
   /**
    * arg$4 through arg$9 are six ints back to back; since the compiler cannot tell them apart,
    * their order in the constructor and in get must match the factory's parameter order exactly.
    */
   private final int arg$4;
   private final int arg$5;
   private final int arg$6;
   private final int arg$7;
   private final int arg$8;
   private final int arg$9;
   private final boolean arg$10;

   private GlassViewEventHandlerSwipeGestureEventSupplier(GlassViewEventHandler handler, int arg2, View view, int arg4, int arg5, int arg6, int arg7, int arg8, int arg9, boolean arg10) {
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
   }

   private static Supplier get$Lambda(GlassViewEventHandler handler, int arg2, View view, int arg4, int arg5, int arg6, int arg7, int arg8, int arg9, boolean arg10) {
      return new GlassViewEventHandlerSwipeGestureEventSupplier(handler, arg2, view, arg4, arg5, arg6, arg7, arg8, arg9, arg10);
   }

   @Override
   @LambdaForm$Hidden
   public Object get() {
      return this.arg$1._lambda$handleSwipeGestureEvent$358(this.arg$2, this.arg$3, this.arg$4, this.arg$5, this.arg$6, this.arg$7, this.arg$8, this.arg$9, this.arg$10);
   }

   /**
    * Returns a new supplier on each call; its values are fixed once built, so repeated get calls
    * pass the same nine values.
    */
   public static Supplier lambdaFactory$(GlassViewEventHandler handler, int arg2, View view, int arg4, int arg5, int arg6, int arg7, int arg8, int arg9, boolean arg10) {
      return new GlassViewEventHandlerSwipeGestureEventSupplier(handler, arg2, view, arg4, arg5, arg6, arg7, arg8, arg9, arg10);
   }
}
