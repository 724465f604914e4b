/*
 * Pairs a runnable with an AccessControlContext. When run, it passes both to a static Scene
 * method, so the context captured when the task was wrapped travels with it to where it runs.
 */
package javafx.scene;

import java.lang.invoke.LambdaForm$Hidden;
import java.security.AccessControlContext;

final class Scene$$Lambda$2 implements Runnable {
    private final Runnable arg$1;
    private final AccessControlContext arg$2;

    /**
     * Both values are fixed at construction and cannot be replaced afterwards.
     */
    private Scene$$Lambda$2(Runnable runnable, AccessControlContext context) {
        this.arg$1 = runnable;
        this.arg$2 = context;
    }

    private static Runnable get$Lambda(Runnable runnable, AccessControlContext context) {
        return new Scene$$Lambda$2(runnable, context);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        // Both values go to a static method because this wrapper holds no scene.
        Scene._lambda$addSnapshotRunnable$8(this.arg$1, this.arg$2);
    }

    public static Runnable lambdaFactory$(Runnable runnable, AccessControlContext context) {
        return new Scene$$Lambda$2(runnable, context);
    }
}
