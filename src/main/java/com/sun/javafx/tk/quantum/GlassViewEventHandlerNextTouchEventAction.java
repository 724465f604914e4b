/*
 * Captures a GlassViewEventHandler, an int, a View, a long and four ints, and on run forwards
 * those seven values to the handler's _lambda$null$361, returning its result as the action's
 * result.
 */
package com.sun.javafx.tk.quantum;

import com.sun.glass.ui.View;

import java.lang.invoke.LambdaForm$Hidden;
import java.security.PrivilegedAction;

final class GlassViewEventHandlerNextTouchEventAction implements PrivilegedAction {
   private final GlassViewEventHandler arg$1;
   private final int arg$2;
   private final View arg$3;
   private final long arg$4;
   private final int arg$5;
   private final int arg$6;
   private final int arg$7;
   private final int arg$8;

   /**
    * Field order mirrors parameter order: the View sits second and the long third, while the four
    * trailing ints can be swapped without a compile error, so keep them aligned with run.
    */
   private GlassViewEventHandlerNextTouchEventAction(GlassViewEventHandler handler, int arg2, View view, long arg4, int arg5, int arg6, int arg7, int arg8) {
      this.arg$1 = handler;
      this.arg$2 = arg2;
      this.arg$3 = view;
      this.arg$4 = arg4;
      this.arg$5 = arg5;
      this.arg$6 = arg6;
      this.arg$7 = arg7;
      this.arg$8 = arg8;
   }

   private static PrivilegedAction get$Lambda(GlassViewEventHandler handler, int arg2, View view, long arg4, int arg5, int arg6, int arg7, int arg8) {
      return new GlassViewEventHandlerNextTouchEventAction(handler, arg2, view, arg4, arg5, arg6, arg7, arg8);
   }

   @Override
   @LambdaForm$Hidden
   public Object run() {
      return this.arg$1._lambda$null$361(this.arg$2, this.arg$3, this.arg$4, this.arg$5, this.arg$6, this.arg$7, this.arg$8);
   }

   /**
    * Makes a new action per call; none is shared.
    */
   public static PrivilegedAction lambdaFactory$(GlassViewEventHandler handler, int arg2, View view, long arg4, int arg5, int arg6, int arg7, int arg8) {
      return new GlassViewEventHandlerNextTouchEventAction(handler, arg2, view, arg4, arg5, arg6, arg7, arg8);
   }
}
