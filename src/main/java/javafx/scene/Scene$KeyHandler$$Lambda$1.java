/*
 * Forwards invalidations to a handler on a scene KeyHandler, binding that handler instance when
 * the listener is created.
 */
package javafx.scene;

import java.lang.invoke.LambdaForm$Hidden;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;

final class Scene$KeyHandler$$Lambda$1 implements InvalidationListener {
    private final Scene.KeyHandler arg$1;

    private Scene$KeyHandler$$Lambda$1(Scene.KeyHandler handler) {
        this.arg$1 = handler;
    }

    private static InvalidationListener get$Lambda(Scene.KeyHandler handler) {
        return new Scene$KeyHandler$$Lambda$1(handler);
    }

    @Override
    @LambdaForm$Hidden
    public void invalidated(Observable observable) {
        // The observable that fired is passed on unchanged, and the listener keeps no state of its
        // own besides the handler.
        this.arg$1._lambda$new$11(observable);
    }

    public static InvalidationListener lambdaFactory$(Scene.KeyHandler handler) {
        return new Scene$KeyHandler$$Lambda$1(handler);
    }
}
