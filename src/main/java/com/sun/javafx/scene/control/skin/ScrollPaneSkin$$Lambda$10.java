/*
 * Merges two EventDispatcher objects into one: lambdaFactory$ captures the pair, and dispatchEvent
 * passes both, together with the event and chain, to the static
 * ScrollPaneSkin._lambda$initialize$453, returning whatever Event it gives back. No skin instance
 * is held.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm$Hidden;

import javafx.event.Event;
import javafx.event.EventDispatchChain;
import javafx.event.EventDispatcher;

final class ScrollPaneSkin$$Lambda$10 implements EventDispatcher {
    /**
     * Kept in the same position it had in the lambdaFactory$ call, so swapping the arguments there
     * swaps them in the static method.
     */
    private final EventDispatcher first;
    private final EventDispatcher second;

    private ScrollPaneSkin$$Lambda$10(EventDispatcher first, EventDispatcher second) {
        this.first = first;
        this.second = second;
    }

    private static EventDispatcher createInstance(EventDispatcher first, EventDispatcher second) {
        return new ScrollPaneSkin$$Lambda$10(first, second);
    }

    @Override @LambdaForm$Hidden
    public Event dispatchEvent(Event event, EventDispatchChain eventDispatchChain) {
        // The returned Event, possibly null, comes straight from the static method unchanged.
        return ScrollPaneSkin._lambda$initialize$453(this.first, this.second, event, eventDispatchChain);
    }

    public static EventDispatcher lambdaFactory$(EventDispatcher first, EventDispatcher second) {
        return createInstance(first, second);
    }
}
