/*
 * Holds a GlassViewEventHandler with a long, two ints and a boolean, and on run forwards the four
 * values to that handler's _lambda$null$359, returning what it returns.
 */
package com.sun.javafx.tk.quantum;

import java.lang.invoke.LambdaForm$Hidden;
import java.security.PrivilegedAction;

final class GlassViewEventHandlerBeginTouchEventAction implements PrivilegedAction {
   private final GlassViewEventHandler arg$1;
   private final long arg$2;
   private final int arg$3;
   private final boolean arg$4;
   private final int arg$5;

   private GlassViewEventHandlerBeginTouchEventAction(GlassViewEventHandler handler, long arg2, int arg3, boolean arg4, int arg5) {
      this.arg$1 = handler;
      this.arg$2 = arg2;
      this.arg$3 = arg3;
      this.arg$4 = arg4;
      this.arg$5 = arg5;
   }

   private static PrivilegedAction get$Lambda(GlassViewEventHandler handler, long arg2, int arg3, boolean arg4, int arg5) {
      return new GlassViewEventHandlerBeginTouchEventAction(handler, arg2, arg3, arg4, arg5);
   }

   @Override
   @LambdaForm$Hidden
   public Object run() {
      return this.arg$1._lambda$null$359(this.arg$2, this.arg$3, this.arg$4, this.arg$5);
   }

   /**
    * Builds a fresh action on each call and caches nothing; since every field is final, repeated
    * run calls reuse the same captured values.
    */
   public static PrivilegedAction lambdaFactory$(GlassViewEventHandler handler, long arg2, int arg3, boolean arg4, int arg5) {
      return new GlassViewEventHandlerBeginTouchEventAction(handler, arg2, arg3, arg4, arg5);
   }
}
