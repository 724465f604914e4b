/*
 * Routes mouse events to one ScrollPaneSkin: lambdaFactory$ fixes the skin, and handle casts each
 * event to MouseEvent and calls _lambda$initialize$449 on it.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm$Hidden;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

final class ScrollPaneSkin$$Lambda$6 implements EventHandler {
    private final ScrollPaneSkin skin;

    private ScrollPaneSkin$$Lambda$6(ScrollPaneSkin skin) {
        this.skin = skin;
    }

    private static EventHandler createInstance(ScrollPaneSkin skin) {
        return new ScrollPaneSkin$$Lambda$6(skin);
    }

    @Override @LambdaForm$Hidden
    public void handle(Event event) {
        // Any event that is not a MouseEvent throws ClassCastException at this cast.
        skin._lambda$initialize$449((MouseEvent)event);
    }

    public static EventHandler lambdaFactory$(ScrollPaneSkin skin) {
        return createInstance(skin);
    }
}
