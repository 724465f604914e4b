/*
 * Packages a node snapshot request as a Runnable. It holds a node, snapshot parameters, a target
 * image and a callback. Running it passes the last three to the node's snapshot method, so the
 * capture can be queued and done later rather than when the object is built.
 */
package javafx.scene;

import java.lang.invoke.LambdaForm$Hidden;

import javafx.scene.image.WritableImage;
import javafx.util.Callback;

final class Node$$Lambda$1 implements Runnable {
    private final Node arg$1;
    private final SnapshotParameters arg$2;
    private final WritableImage arg$3;
    private final Callback arg$4;

    private Node$$Lambda$1(Node node, SnapshotParameters parameters, WritableImage image, Callback callback) {
        this.arg$1 = node;
        this.arg$2 = parameters;
        this.arg$3 = image;
        this.arg$4 = callback;
    }

    /**
     * Both this and lambdaFactory$ build a fresh instance on each call, so separate snapshot
     * requests never share one object.
     */
    private static Runnable get$Lambda(Node node, SnapshotParameters parameters, WritableImage image, Callback callback) {
        return new Node$$Lambda$1(node, parameters, image, callback);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        // The node is the receiver, and the other three values go through unchanged in the order
        // they were captured.
        this.arg$1._lambda$snapshot$15(this.arg$2, this.arg$3, this.arg$4);
    }

    public static Runnable lambdaFactory$(Node node, SnapshotParameters parameters, WritableImage image,
            Callback callback) {
        return new Node$$Lambda$1(node, parameters, image, callback);
    }
}
