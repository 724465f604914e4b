/*
 * Adapts a node to InvalidationListener. Each invalidation goes, with the observable that fired,
 * to a static accessor on Node together with the held node.
 */
package javafx.scene;

import java.lang.invoke.LambdaForm$Hidden;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;

final class Node$$Lambda$2 implements InvalidationListener {
    private final Node arg$1;

    private Node$$Lambda$2(Node node) {
        this.arg$1 = node;
    }

    private static InvalidationListener get$Lambda(Node node) {
        return new Node$$Lambda$2(node);
    }

    @Override
    @LambdaForm$Hidden
    public void invalidated(Observable observable) {
        // The node is passed as an argument because the target is static and has no receiver of
        // its own.
        Node.access$lambda$1(this.arg$1, observable);
    }

    public static InvalidationListener lambdaFactory$(Node node) {
        return new Node$$Lambda$2(node);
    }
}
