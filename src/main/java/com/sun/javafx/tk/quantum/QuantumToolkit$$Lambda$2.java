/*
 * Binds one QuantumToolkit into a Runnable whose run() calls that toolkit's _lambda$startup$385.
 * Each lambdaFactory$ call yields a new wrapper.
 */
package com.sun.javafx.tk.quantum;

import java.lang.invoke.LambdaForm$Hidden;

final class QuantumToolkit$$Lambda$2 implements Runnable {
    /**
     * Set once by the private constructor; a null receiver fails only when run() executes.
     */
    private final QuantumToolkit arg$1;
    
    private QuantumToolkit$$Lambda$2(QuantumToolkit lambdaReceiver) {
        this.arg$1 = lambdaReceiver;
    }
    
    @Override
    @LambdaForm$Hidden
    public void run() {
        this.arg$1._lambda$startup$385();
    }
    
    private static Runnable get$Lambda(QuantumToolkit lambdaReceiver) {
        return new QuantumToolkit$$Lambda$2(lambdaReceiver);
    }
    
    public static Runnable lambdaFactory$(QuantumToolkit lambdaReceiver) {
        return QuantumToolkit$$Lambda$2.get$Lambda(lambdaReceiver);
    }
}
