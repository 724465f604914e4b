/*
 * Captures a GlassViewEventHandler and one int, and on get passes that int to the handler's
 * _lambda$handleDragEnd$348, returning its result unchanged.
 */
package com.sun.javafx.tk.quantum;

import java.lang.invoke.LambdaForm$Hidden;
import java.util.function.Supplier;

final class GlassViewEventHandlerDragEndSupplier implements Supplier {
   private final GlassViewEventHandler arg$1;
   private final int arg$2;

   private GlassViewEventHandlerDragEndSupplier(GlassViewEventHandler handler, int arg2) {
      this.arg$1 = handler;
      this.arg$2 = arg2;
   }

   private static Supplier get$Lambda(GlassViewEventHandler handler, int arg2) {
      return new GlassViewEventHandlerDragEndSupplier(handler, arg2);
   }

   @Override
   @LambdaForm$Hidden
   public Object get() {
      return this.arg$1._lambda$handleDragEnd$348(this.arg$2);
   }

   /**
    * Creates a new supplier per call, so each one keeps its own int, and calling get twice repeats
    * the same call.
    */
   public static Supplier lambdaFactory$(GlassViewEventHandler handler, int arg2) {
      return new GlassViewEventHandlerDragEndSupplier(handler, arg2);
   }
}
