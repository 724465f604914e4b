/*
 * Binds one QuantumToolkit into a Runnable whose run() calls that toolkit's
 * _lambda$runToolkit$387. Each lambdaFactory$ call yields a new wrapper.
 */
package com.sun.javafx.tk.quantum;

import java.lang.invoke.LambdaForm$Hidden;

final class QuantumToolkit$$Lambda$4 implements Runnable {
    /**
     * Set once by the private constructor; a null receiver fails only when run() executes.
     */
    private final QuantumToolkit arg$1;
    
    private QuantumToolkit$$Lambda$4(QuantumToolkit lambdaReceiver) {
        this.arg$1 = lambdaReceiver;
    }
    
    @Override
    @LambdaForm$Hidden
    public void run() {
        this.arg$1._lambda$runToolkit$387();
    }
    
    private static Runnable get$Lambda(QuantumToolkit lambdaReceiver) {
        return new QuantumToolkit$$Lambda$4(lambdaReceiver);
    }
    
    public static Runnable lambdaFactory$(QuantumToolkit lambdaReceiver) {
        return QuantumToolkit$$Lambda$4.get$Lambda(lambdaReceiver);
    }
}
