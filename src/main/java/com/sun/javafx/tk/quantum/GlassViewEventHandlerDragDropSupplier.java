/*
 * Holds a GlassViewEventHandler, five ints and a ClipboardAssistance, and when get is called hands
 * all six captured values to the handler's _lambda$handleDragDrop$345, giving back its result as a
 * raw Object.
 */
package com.sun.javafx.tk.quantum;

import com.sun.glass.ui.ClipboardAssistance;

import java.lang.invoke.LambdaForm$Hidden;
import java.util.function.Supplier;

final class GlassViewEventHandlerDragDropSupplier implements Supplier {
   private final GlassViewEventHandler arg$1;
   private final int arg$2;
   private final int arg$3;
   private final int arg$4;
   private final int arg$5;
   private final int arg$6;
   private final ClipboardAssistance arg$7;

   /**
    * Stores each parameter in the field of the same position; because arg$2 through arg$6 are all
    * ints, a mix-up here or in get compiles cleanly yet delivers values to the wrong slots.
    */
   private GlassViewEventHandlerDragDropSupplier(GlassViewEventHandler handler, int arg2, int arg3, int arg4, int arg5, int arg6, ClipboardAssistance assistance) {
      this.arg$1 = handler;
      this.arg$2 = arg2;
      this.arg$3 = arg3;
      this.arg$4 = arg4;
      this.arg$5 = arg5;
      this.arg$6 = arg6;
      this.arg$7 = assistance;
   }

   private static Supplier get$Lambda(GlassViewEventHandler handler, int arg2, int arg3, int arg4, int arg5, int arg6, ClipboardAssistance assistance) {
      return new GlassViewEventHandlerDragDropSupplier(handler, arg2, arg3, arg4, arg5, arg6, assistance);
   }

   @Override
   @LambdaForm$Hidden
   public Object get() {
      return this.arg$1._lambda$handleDragDrop$345(this.arg$2, this.arg$3, this.arg$4, this.arg$5, this.arg$6, this.arg$7);
   }

   /**
    * Returns a new instance on every call.
    */
   public static Supplier lambdaFactory$(GlassViewEventHandler handler, int arg2, int arg3, int arg4, int arg5, int arg6, ClipboardAssistance assistance) {
      return new GlassViewEventHandlerDragDropSupplier(handler, arg2, arg3, arg4, arg5, arg6, assistance);
   }
}
