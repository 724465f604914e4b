/*
 * Has the same shape as the listener that calls access$lambda$1, but routes invalidations to
 * access$lambda$2, so each listener reaches a different handler on the same node.
 */
package javafx.scene;

import java.lang.invoke.LambdaForm$Hidden;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;

final class Node$$Lambda$3 implements InvalidationListener {
    private final Node arg$1;

    private Node$$Lambda$3(Node node) {
        this.arg$1 = node;
    }

    private static InvalidationListener get$Lambda(Node node) {
        return new Node$$Lambda$3(node);
    }

    @Override
    @LambdaForm$Hidden
    public void invalidated(Observable observable) {
        // The listener keeps no state besides the node, so the handler sees only that node and the
        // observable.
        Node.access$lambda$2(this.arg$1, observable);
    }

    public static InvalidationListener lambdaFactory$(Node node) {
        return new Node$$Lambda$3(node);
    }
}
