/*
 * Ties one ScrollPaneSkin to an EventHandler for scroll input: handle casts each event to
 * ScrollEvent and calls _lambda$initialize$454 on the skin from lambdaFactory$.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm$Hidden;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.input.ScrollEvent;

final class ScrollPaneSkin$$Lambda$11 implements EventHandler {
    private final ScrollPaneSkin skin;

    private ScrollPaneSkin$$Lambda$11(ScrollPaneSkin skin) {
        this.skin = skin;
    }

    private static EventHandler createInstance(ScrollPaneSkin skin) {
        return new ScrollPaneSkin$$Lambda$11(skin);
    }

    @Override
    @LambdaForm$Hidden
    public void handle(Event event) {
        // Any event that is not a ScrollEvent makes this cast throw ClassCastException.
        skin._lambda$initialize$454((ScrollEvent)event);
    }

    public static EventHandler lambdaFactory$(ScrollPaneSkin skin) {
        return createInstance(skin);
    }
}
