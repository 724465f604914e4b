/*
 * Forwards invalidations to a handler on a NodeTransformation and holds that transformation, so
 * the handler acts on its state. Each factory call makes a distinct listener, so removing it needs
 * the same instance that was added.
 */
package javafx.scene;

import java.lang.invoke.LambdaForm$Hidden;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;

final class Node$NodeTransformation$$Lambda$1 implements InvalidationListener {
    private final Node.NodeTransformation arg$1;

    private Node$NodeTransformation$$Lambda$1(Node.NodeTransformation transformation) {
        this.arg$1 = transformation;
    }

    private static InvalidationListener get$Lambda(Node.NodeTransformation transformation) {
        return new Node$NodeTransformation$$Lambda$1(transformation);
    }

    @Override
    @LambdaForm$Hidden
    public void invalidated(Observable observable) {
        // The observable that fired is passed to the transformation's handler unchanged.
        this.arg$1._lambda$getLocalToSceneInvalidationListener$16(observable);
    }

    public static InvalidationListener lambdaFactory$(Node.NodeTransformation transformation) {
        return new Node$NodeTransformation$$Lambda$1(transformation);
    }
}
