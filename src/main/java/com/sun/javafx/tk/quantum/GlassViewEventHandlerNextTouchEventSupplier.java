/*
 * Holds a GlassViewEventHandler plus an int, a View, a long and four ints, and on get hands those
 * seven values to the handler's _lambda$handleNextTouchEvent$362, returning its result unchanged
 * as an Object.
 */
package com.sun.javafx.tk.quantum;

import com.sun.glass.ui.View;

import java.lang.invoke.LambdaForm$Hidden;
import java.util.function.Supplier;

final class GlassViewEventHandlerNextTouchEventSupplier implements Supplier {
   private final GlassViewEventHandler arg$1;
   private final int arg$2;
   /**
    * The View is held by reference, so get passes the same View object given to the factory, in
    * whatever state it has at that time.
    */
   private final View arg$3;
   private final long arg$4;
   private final int arg$5;
   private final int arg$6;
   private final int arg$7;
   private final int arg$8;

   private GlassViewEventHandlerNextTouchEventSupplier(GlassViewEventHandler handler, int arg2, View view, long arg4, int arg5, int arg6, int arg7, int arg8) {
      this.arg$1 = handler;
      this.arg$2 = arg2;
      this.arg$3 = view;
      this.arg$4 = arg4;
      this.arg$5 = arg5;
      this.arg$6 = arg6;
      this.arg$7 = arg7;
      this.arg$8 = arg8;
   }

   private static Supplier get$Lambda(GlassViewEventHandler handler, int arg2, View view, long arg4, int arg5, int arg6, int arg7, int arg8) {
      return new GlassViewEventHandlerNextTouchEventSupplier(handler, arg2, view, arg4, arg5, arg6, arg7, arg8);
   }

   @Override
   @LambdaForm$Hidden
   public Object get() {
      return this.arg$1._lambda$handleNextTouchEvent$362(this.arg$2, this.arg$3, this.arg$4, this.arg$5, this.arg$6, this.arg$7, this.arg$8);
   }

   /**
    * Every call returns a new supplier whose values never change after construction.
    */
   public static Supplier lambdaFactory$(GlassViewEventHandler handler, int arg2, View view, long arg4, int arg5, int arg6, int arg7, int arg8) {
      return new GlassViewEventHandlerNextTouchEventSupplier(handler, arg2, view, arg4, arg5, arg6, arg7, arg8);
   }
}
