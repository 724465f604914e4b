/*
 * Supplies one shared, stateless EventDispatcher: lambdaFactory$ returns the same instance on
 * every call, and dispatchEvent hands the event and chain to the static
 * ScrollPaneSkin._lambda$initialize$451, returning its result.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm$Hidden;

import javafx.event.Event;
import javafx.event.EventDispatchChain;
import javafx.event.EventDispatcher;

final class ScrollPaneSkin$$Lambda$8 implements EventDispatcher {
    /**
     * Created once when the class initializes; holding no fields, this one object serves every
     * caller.
     */
    private final static ScrollPaneSkin$$Lambda$8 instance = new ScrollPaneSkin$$Lambda$8();

    private ScrollPaneSkin$$Lambda$8() {

    }

    @Override @LambdaForm$Hidden
    public Event dispatchEvent(Event event, EventDispatchChain eventDispatchChain) {
        return ScrollPaneSkin._lambda$initialize$451(event, eventDispatchChain);
    }

    public static EventDispatcher lambdaFactory$() {
        return instance;
    }
}
