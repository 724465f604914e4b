/*
 * Makes an EventHandler that hands any Event, without narrowing its type, to a
 * ContextMenuContent's _lambda$initialize$329.
 */
package com.sun.javafx.scene.control.skin;

import javafx.event.Event;
import javafx.event.EventHandler;

final class ContextMenuContent$$Lambda$6 implements EventHandler {
    private final ContextMenuContent content;

    private ContextMenuContent$$Lambda$6(ContextMenuContent content) {
        this.content = content;
    }

    private static EventHandler newInstance(ContextMenuContent content) {
        return new ContextMenuContent$$Lambda$6(content);
    }

    @Override
    public void handle(Event event) {
        // With no cast here, any event subtype the handler is registered for reaches the content
        // without a ClassCastException.
        content._lambda$initialize$329(event);
    }

    public static EventHandler lambdaFactory$(ContextMenuContent content) {
        return new ContextMenuContent$$Lambda$6(content);
    }
}
