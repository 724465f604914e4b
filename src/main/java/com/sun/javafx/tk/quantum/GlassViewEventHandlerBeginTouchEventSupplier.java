/*
 * Holds a GlassViewEventHandler with a long, two ints and a boolean, and on get forwards them in
 * factory order to the handler's _lambda$handleBeginTouchEvent$360, returning its result as an
 * untyped Object.
 */
package com.sun.javafx.tk.quantum;

import java.lang.invoke.LambdaForm$Hidden;
import java.util.function.Supplier;

final class GlassViewEventHandlerBeginTouchEventSupplier implements Supplier {
   private final GlassViewEventHandler arg$1;
   private final long arg$2;
   private final int arg$3;
   private final boolean arg$4;
   private final int arg$5;

   private GlassViewEventHandlerBeginTouchEventSupplier(GlassViewEventHandler handler, long arg2, int arg3, boolean arg4, int arg5) {
      this.arg$1 = handler;
      this.arg$2 = arg2;
      this.arg$3 = arg3;
      this.arg$4 = arg4;
      this.arg$5 = arg5;
   }

   private static Supplier get$Lambda(GlassViewEventHandler handler, long arg2, int arg3, boolean arg4, int arg5) {
      return new GlassViewEventHandlerBeginTouchEventSupplier(handler, arg2, arg3, arg4, arg5);
   }

   @Override
   @LambdaForm$Hidden
   public Object get() {
      // The argument order must match the constructor's: arg$3 and arg$5 are both ints, so
      // swapping them would still compile but pass the wrong values.
      return this.arg$1._lambda$handleBeginTouchEvent$360(this.arg$2, this.arg$3, this.arg$4, this.arg$5);
   }

   public static Supplier lambdaFactory$(GlassViewEventHandler handler, long arg2, int arg3, boolean arg4, int arg5) {
      return new GlassViewEventHandlerBeginTouchEventSupplier(handler, arg2, arg3, arg4, arg5);
   }
}
