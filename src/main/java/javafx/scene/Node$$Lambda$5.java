/*
 * Supplies Node's static geometric-bounds computation as a BoundsAccessor. It captures nothing, so
 * one shared instance serves every caller.
 */
package javafx.scene;

import com.sun.javafx.geom.BaseBounds;
import com.sun.javafx.geom.transform.BaseTransform;
import com.sun.javafx.scene.BoundsAccessor;

import java.lang.invoke.LambdaForm$Hidden;

final class Node$$Lambda$5 implements BoundsAccessor {
    /**
     * Created once when the class loads, and the private constructor keeps it the only instance.
     */
    private static final Node$$Lambda$5 instance = new Node$$Lambda$5();

    private Node$$Lambda$5() {}

    @Override
    @LambdaForm$Hidden
    public BaseBounds getGeomBounds(BaseBounds bounds, BaseTransform transform, Node node) {
        return Node._lambda$static$18(bounds, transform, node);
    }

    /**
     * Returns the shared instance instead of allocating a new one.
     */
    public static BoundsAccessor lambdaFactory$() {
        return instance;
    }
}
