/*
 * Captures a GlassViewEventHandler along with eleven values (an int, a View, two doubles, five
 * ints and two booleans) and on get passes them in that order to the handler's
 * _lambda$handleRotateGestureEvent$356, returning its result as an Object.
 */
package com.sun.javafx.tk.quantum;

import com.sun.glass.ui.View;

import java.lang.invoke.LambdaForm$Hidden;
import java.util.function.Supplier;

final class GlassViewEventHandlerRotateGestureEventSupplier implements Supplier {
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
    * Each argument lands in the field matching its position, so arg$4 and arg$5 hold the two
    * doubles and arg$11 and arg$12 hold the two booleans; neighbours of the same type can be
    * swapped silently, so any edit here must be mirrored in get.
    */
   private GlassViewEventHandlerRotateGestureEventSupplier(GlassViewEventHandler handler, int arg2, View view, double arg4, double arg5, int arg6, int arg7, int arg8, int arg9, int arg10, boolean arg11, boolean arg12) {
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
   }

   private static Supplier get$Lambda(GlassViewEventHandler handler, int arg2, View view, double arg4, double arg5, int arg6, int arg7, int arg8, int arg9, int arg10, boolean arg11, boolean arg12) {
      return new GlassViewEventHandlerRotateGestureEventSupplier(handler, arg2, view, arg4, arg5, arg6, arg7, arg8, arg9, arg10, arg11, arg12);
   }

   @Override
   @LambdaForm$Hidden
   public Object get() {
      return this.arg$1._lambda$handleRotateGestureEvent$356(this.arg$2, this.arg$3, this.arg$4, this.arg$5, this.arg$6, this.arg$7, this.arg$8, this.arg$9, this.arg$10, this.arg$11, this.arg$12);
   }

   /**
    * Returns a fresh instance per call, so the same inputs give separate suppliers holding the
    * same captured values.
    */
   public static Supplier lambdaFactory$(GlassViewEventHandler handler, int arg2, View view, double arg4, double arg5, int arg6, int arg7, int arg8, int arg9, int arg10, boolean arg11, boolean arg12) {
      return new GlassViewEventHandlerRotateGestureEventSupplier(handler, arg2, view, arg4, arg5, arg6, arg7, arg8, arg9, arg10, arg11, arg12);
   }
}
