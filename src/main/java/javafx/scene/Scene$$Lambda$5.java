/*
 * A stateless PrivilegedAction that returns the result of a static Scene method. One shared
 * instance is reused on every factory call.
 */
package javafx.scene;

import java.lang.invoke.LambdaForm$Hidden;
import java.security.PrivilegedAction;

final class Scene$$Lambda$5 implements PrivilegedAction {
    private static final Scene$$Lambda$5 instance = new Scene$$Lambda$5();

    private Scene$$Lambda$5() {}

    @Override
    @LambdaForm$Hidden
    public Object run() {
        return Scene._lambda$static$12();
    }

    /**
     * Returns the instance built when the class loads and never allocates another.
     */
    public static PrivilegedAction lambdaFactory$() {
        return instance;
    }
}
