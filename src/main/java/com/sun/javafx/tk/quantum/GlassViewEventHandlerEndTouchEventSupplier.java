/*
 * Adapts a GlassViewEventHandler to Supplier: get calls its no-argument
 * _lambda$handleEndTouchEvent$364 and returns that result as an Object. The handler is the only
 * state held, and it stays reachable for as long as the supplier does.
 */
package com.sun.javafx.tk.quantum;

import java.lang.invoke.LambdaForm$Hidden;
import java.util.function.Supplier;

final class GlassViewEventHandlerEndTouchEventSupplier implements Supplier {
   private final GlassViewEventHandler arg$1;

   private GlassViewEventHandlerEndTouchEventSupplier(GlassViewEventHandler handler) {
      this.arg$1 = handler;
   }

   private static Supplier get$Lambda(GlassViewEventHandler handler) {
      return new GlassViewEventHandlerEndTouchEventSupplier(handler);
   }

   @Override
   @LambdaForm$Hidden
   public Object get() {
      return this.arg$1._lambda$handleEndTouchEvent$364();
   }

   public static Supplier lambdaFactory$(GlassViewEventHandler handler) {
      return new GlassViewEventHandlerEndTouchEventSupplier(handler);
   }
}
