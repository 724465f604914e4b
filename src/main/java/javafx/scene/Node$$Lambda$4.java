/*
 * Lets a node act as an EventDispatcher. dispatchEvent hands the event and the rest of the
 * dispatch chain to a method on the held node and returns whatever that method returns.
 */
package javafx.scene;

import java.lang.invoke.LambdaForm$Hidden;

import javafx.event.Event;
import javafx.event.EventDispatchChain;
import javafx.event.EventDispatcher;

final class Node$$Lambda$4 implements EventDispatcher {
    private final Node arg$1;

    private Node$$Lambda$4(Node node) {
        this.arg$1 = node;
    }

    private static EventDispatcher get$Lambda(Node node) {
        return new Node$$Lambda$4(node);
    }

    @Override
    @LambdaForm$Hidden
    public Event dispatchEvent(Event event, EventDispatchChain chain) {
        // Under the EventDispatcher contract, the returned event is what the chain goes on with,
        // and null means the event was consumed.
        return this.arg$1._lambda$buildEventDispatchChain$17(event, chain);
    }

    public static EventDispatcher lambdaFactory$(Node node) {
        return new Node$$Lambda$4(node);
    }
}
