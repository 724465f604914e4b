/*
 * Serves as an EventHandler for an ArrowMenuItem: each event is cast to ActionEvent and passed to
 * the item's _lambda$startTimeline$336.
 */
package com.sun.javafx.scene.control.skin;

import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;

final class ContextMenuContent$ArrowMenuItem$$Lambda$3 implements EventHandler {
    private final ContextMenuContent.ArrowMenuItem item;

    private ContextMenuContent$ArrowMenuItem$$Lambda$3(ContextMenuContent.ArrowMenuItem item) {
        this.item = item;
    }

    private static EventHandler newInstance(ContextMenuContent.ArrowMenuItem item) {
        return new ContextMenuContent$ArrowMenuItem$$Lambda$3(item);
    }

    @Override
    public void handle(Event event) {
        // Only ActionEvent instances pass this cast, and any other event type raises
        // ClassCastException. A null item field raises NullPointerException on this call.
        item._lambda$startTimeline$336((ActionEvent) event);
    }

    public static EventHandler lambdaFactory$(ContextMenuContent.ArrowMenuItem item) {
        return new ContextMenuContent$ArrowMenuItem$$Lambda$3(item);
    }
}
