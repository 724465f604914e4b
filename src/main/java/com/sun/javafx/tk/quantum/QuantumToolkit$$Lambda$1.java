/*
 * Wraps one QuantumToolkit as a PrivilegedAction whose run() forwards to that toolkit's
 * _lambda$init$384 method and returns its result unchanged. Instances are built only through
 * lambdaFactory$, which delegates to get$Lambda.
 */
package com.sun.javafx.tk.quantum;

import java.lang.invoke.LambdaForm$Hidden;
import java.security.PrivilegedAction;

final class QuantumToolkit$$Lambda$1 implements PrivilegedAction {
    /**
     * Bound once in the constructor and never checked, so a null receiver surfaces as a
     * NullPointerException only when run() is called.
     */
    private final QuantumToolkit arg$1;
    
    private QuantumToolkit$$Lambda$1(QuantumToolkit lambdaReceiver) {
        this.arg$1 = lambdaReceiver;
    }
    
    @Override
    @LambdaForm$Hidden
    public Object run() {
        return this.arg$1._lambda$init$384();
    }
    
    private static PrivilegedAction get$Lambda(QuantumToolkit lambdaReceiver) {
        return new QuantumToolkit$$Lambda$1(lambdaReceiver);
    }
    
    public static PrivilegedAction lambdaFactory$(QuantumToolkit lambdaReceiver) {
        return QuantumToolkit$$Lambda$1.get$Lambda(lambdaReceiver);
    }
}
