/*
 * Supplies a stateless PrivilegedAction whose run() calls the static
 * QuantumToolkit._lambda$static$383 and returns its result.
 */
package com.sun.javafx.tk.quantum;

import java.lang.invoke.LambdaForm$Hidden;
import java.security.PrivilegedAction;

final class QuantumToolkit$$Lambda$16 implements PrivilegedAction {
    /**
     * Built when the class initializes; lambdaFactory$ returns this same object on every call.
     */
    private static final QuantumToolkit$$Lambda$16 instance = new QuantumToolkit$$Lambda$16();
    
    private QuantumToolkit$$Lambda$16() {
    }
    
    @Override
    @LambdaForm$Hidden
    public Object run() {
        return QuantumToolkit._lambda$static$383();
    }
    
    public static PrivilegedAction lambdaFactory$() {
        return instance;
    }
}
