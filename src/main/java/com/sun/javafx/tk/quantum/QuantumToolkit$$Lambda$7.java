/*
 * Adapts a CountDownLatch into a CompletionListener. When done is called with a finished
 * RenderJob, the stored latch and that job are both passed to the static
 * QuantumToolkit._lambda$renderToImage$390.
 */
package com.sun.javafx.tk.quantum;

import com.sun.javafx.tk.CompletionListener;
import com.sun.javafx.tk.RenderJob;

import java.lang.invoke.LambdaForm$Hidden;
import java.util.concurrent.CountDownLatch;

final class QuantumToolkit$$Lambda$7 implements CompletionListener {
    /**
     * Each lambdaFactory$ call creates a new listener tied to the latch it was given, so separate
     * callers never share one.
     */
    private final CountDownLatch arg$1;
    
    private QuantumToolkit$$Lambda$7(CountDownLatch lambdaReceiver) {
        this.arg$1 = lambdaReceiver;
    }
    
    @Override
    @LambdaForm$Hidden
    public void done(final RenderJob renderJob) {
        QuantumToolkit._lambda$renderToImage$390(this.arg$1, renderJob);
    }
    
    private static CompletionListener get$Lambda(CountDownLatch lambdaReceiver) {
        return new QuantumToolkit$$Lambda$7(lambdaReceiver);
    }
    
    public static CompletionListener lambdaFactory$(CountDownLatch lambdaReceiver) {
        return QuantumToolkit$$Lambda$7.get$Lambda(lambdaReceiver);
    }
}
