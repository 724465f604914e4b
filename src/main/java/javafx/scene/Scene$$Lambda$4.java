/*
 * Exposes a runnable as a PrivilegedAction. Its run passes the runnable to a static Scene method
 * and returns that method's result, the form AccessController.doPrivileged accepts.
 */
package javafx.scene;

import java.lang.invoke.LambdaForm$Hidden;
import java.security.PrivilegedAction;

final class Scene$$Lambda$4 implements PrivilegedAction {
    private final Runnable arg$1;

    private Scene$$Lambda$4(Runnable runnable) {
        this.arg$1 = runnable;
    }

    private static PrivilegedAction get$Lambda(Runnable runnable) {
        return new Scene$$Lambda$4(runnable);
    }

    @Override
    @LambdaForm$Hidden
    public Object run() {
        // PrivilegedAction requires an Object result, so whatever the static method yields is
        // returned as is.
        return Scene._lambda$null$7(this.arg$1);
    }

    public static PrivilegedAction lambdaFactory$(Runnable runnable) {
        return new Scene$$Lambda$4(runnable);
    }
}
