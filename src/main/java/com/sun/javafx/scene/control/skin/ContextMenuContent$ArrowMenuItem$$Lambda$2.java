/*
 * Binds an ArrowMenuItem to an EventHandler whose handle casts the event to MouseEvent and
 * forwards it to the item's _lambda$new$335.
 */
package com.sun.javafx.scene.control.skin;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

final class ContextMenuContent$ArrowMenuItem$$Lambda$2 implements EventHandler {
    private final ContextMenuContent.ArrowMenuItem item;

    private ContextMenuContent$ArrowMenuItem$$Lambda$2(ContextMenuContent.ArrowMenuItem item) {
        this.item = item;
    }

    private static EventHandler newInstance(ContextMenuContent.ArrowMenuItem item) {
        return new ContextMenuContent$ArrowMenuItem$$Lambda$2(item);
    }

    @Override
    public void handle(Event event) {
        item._lambda$new$335((MouseEvent) event);
    }

    /**
     * Builds a new handler around the given item on each call. Since equals is not overridden,
     * removing the handler requires the exact instance returned here.
     */
    public static EventHandler lambdaFactory$(ContextMenuContent.ArrowMenuItem item) {
        return new ContextMenuContent$ArrowMenuItem$$Lambda$2(item);
    }
}
