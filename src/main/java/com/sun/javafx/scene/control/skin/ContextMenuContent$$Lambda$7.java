/*
 * Routes scroll events to a ContextMenuContent: handle casts each event to ScrollEvent and calls
 * the captured content's _lambda$initialize$330.
 */
package com.sun.javafx.scene.control.skin;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.input.ScrollEvent;

final class ContextMenuContent$$Lambda$7 implements EventHandler {
    private final ContextMenuContent content;

    private ContextMenuContent$$Lambda$7(ContextMenuContent content) {
        this.content = content;
    }

    private static EventHandler newInstance(ContextMenuContent content) {
        return new ContextMenuContent$$Lambda$7(content);
    }

    @Override
    public void handle(Event event) {
        // Registering this handler for a non-scroll event type makes this cast throw
        // ClassCastException on the first delivery.
        content._lambda$initialize$330((ScrollEvent) event);
    }

    public static EventHandler lambdaFactory$(ContextMenuContent content) {
        return new ContextMenuContent$$Lambda$7(content);
    }
}
