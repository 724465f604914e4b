/*
 * Wraps a static Scene method as a pulse listener. It captures nothing, so a single shared
 * instance is handed out.
 */
package javafx.scene;

import com.sun.javafx.tk.TKPulseListener;

import java.lang.invoke.LambdaForm$Hidden;

final class Scene$$Lambda$1 implements TKPulseListener {
    private static final Scene$$Lambda$1 instance = new Scene$$Lambda$1();

    private Scene$$Lambda$1() {}

    @Override
    @LambdaForm$Hidden
    public void pulse() {
        // Each pulse calls the static handler, and no scene reference is held.
        Scene._lambda$addSnapshotRunnable$6();
    }

    public static TKPulseListener lambdaFactory$() {
        return instance;
    }
}
