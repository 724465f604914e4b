/*
 * Queues a scene snapshot as a Runnable. It holds the scene, a target image and a callback, and
 * running it hands the image and callback to the scene's snapshot method. Unlike the node version,
 * no SnapshotParameters are stored.
 */
package javafx.scene;

import java.lang.invoke.LambdaForm$Hidden;

import javafx.scene.image.WritableImage;
import javafx.util.Callback;

final class Scene$$Lambda$3 implements Runnable {
    private final Scene arg$1;
    private final WritableImage arg$2;
    private final Callback arg$3;

    private Scene$$Lambda$3(Scene scene, WritableImage image, Callback callback) {
        this.arg$1 = scene;
        this.arg$2 = image;
        this.arg$3 = callback;
    }

    private static Runnable get$Lambda(Scene scene, WritableImage image, Callback callback) {
        return new Scene$$Lambda$3(scene, image, callback);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        this.arg$1._lambda$snapshot$9(this.arg$2, this.arg$3);
    }

    /**
     * Nothing here checks the arguments, so a null value reaches the snapshot method only when run
     * is called.
     */
    public static Runnable lambdaFactory$(Scene scene, WritableImage image, Callback callback) {
        return new Scene$$Lambda$3(scene, image, callback);
    }
}
