/*
 * Holds one ContextMenuContent.ArrowMenuItem and acts as its EventHandler. It casts each incoming
 * event to MouseEvent and passes it to that item's _lambda$new$334.
 */
package com.sun.javafx.scene.control.skin;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

final class ContextMenuContent$ArrowMenuItem$$Lambda$1 implements EventHandler {
    private final ContextMenuContent.ArrowMenuItem item;

    private ContextMenuContent$ArrowMenuItem$$Lambda$1(ContextMenuContent.ArrowMenuItem item) {
        this.item = item;
    }

    private static EventHandler newInstance(ContextMenuContent.ArrowMenuItem item) {
        return new ContextMenuContent$ArrowMenuItem$$Lambda$1(item);
    }

    @Override
    public void handle(Event event) {
        // The item is fixed when lambdaFactory$ builds the handler, so every event it handles goes
        // to the same ArrowMenuItem. Events of other types throw ClassCastException here.
        item._lambda$new$334((MouseEvent) event);
    }

    public static EventHandler lambdaFactory$(ContextMenuContent.ArrowMenuItem item) {
        return new ContextMenuContent$ArrowMenuItem$$Lambda$1(item);
    }
}
