/*
 * Wraps a GlassViewEventHandler as a PrivilegedAction whose run calls the handler's no-argument
 * _lambda$null$363 and returns its result; only the handler reference is captured, so each run on
 * the same instance makes the identical call.
 */
package com.sun.javafx.tk.quantum;

import java.lang.invoke.LambdaForm$Hidden;
import java.security.PrivilegedAction;

final class GlassViewEventHandlerEndTouchEventAction implements PrivilegedAction {
   private final GlassViewEventHandler arg$1;

   private GlassViewEventHandlerEndTouchEventAction(GlassViewEventHandler handler) {
      this.arg$1 = handler;
   }

   private static PrivilegedAction get$Lambda(GlassViewEventHandler handler) {
      return new GlassViewEventHandlerEndTouchEventAction(handler);
   }

   @Override
   @LambdaForm$Hidden
   public Object run() {
      return this.arg$1._lambda$null$363();
   }

   public static PrivilegedAction lambdaFactory$(GlassViewEventHandler handler) {
      return new GlassViewEventHandlerEndTouchEventAction(handler);
   }
}
