/*
 * Provides one shared, stateless Supplier whose get() returns whatever the static
 * QuantumToolkit._lambda$exit$388 returns; lambdaFactory$ always hands back that single instance.
 */
package com.sun.javafx.tk.quantum;

import java.lang.invoke.LambdaForm$Hidden;
import java.util.function.Supplier;

final class QuantumToolkit$$Lambda$5 implements Supplier {
    private static final QuantumToolkit$$Lambda$5 instance = new QuantumToolkit$$Lambda$5();
    
    private QuantumToolkit$$Lambda$5() {
    }
    
    @Override
    @LambdaForm$Hidden
    public Object get() {
        return QuantumToolkit._lambda$exit$388();
    }
    
    public static Supplier lambdaFactory$() {
        return instance;
    }
}
