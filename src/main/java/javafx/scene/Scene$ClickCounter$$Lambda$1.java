/*
 * Turns ActionEvents into calls on a ClickCounter's start handler, holding the counter it belongs
 * to.
 */
package javafx.scene;

import java.lang.invoke.LambdaForm$Hidden;

import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;

final class Scene$ClickCounter$$Lambda$1 implements EventHandler {
    private final Scene.ClickCounter arg$1;

    private Scene$ClickCounter$$Lambda$1(Scene.ClickCounter counter) {
        this.arg$1 = counter;
    }

    private static EventHandler get$Lambda(Scene.ClickCounter counter) {
        return new Scene$ClickCounter$$Lambda$1(counter);
    }

    @Override
    @LambdaForm$Hidden
    public void handle(Event event) {
        // The parameter is typed as Event, so the cast works only when ActionEvents are delivered.
        // Any other event type throws ClassCastException here before the counter is reached.
        this.arg$1._lambda$start$10((ActionEvent)event);
    }

    public static EventHandler lambdaFactory$(Scene.ClickCounter counter) {
        return new Scene$ClickCounter$$Lambda$1(counter);
    }
}
