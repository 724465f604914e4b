/*
 * Pairs a MenuItemContainer with one MenuItem as an EventHandler. handle casts the event to
 * ActionEvent and calls the container's _lambda$new$338 with the stored item first and the event
 * second.
 */
package com.sun.javafx.scene.control.skin;

import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.control.MenuItem;

final class ContextMenuContent$MenuItemContainer$$Lambda$2 implements EventHandler {
    private final ContextMenuContent.MenuItemContainer container;
    /**
     * The item is captured once at construction, so a handler built for one MenuItem keeps passing
     * that same item for every later event, and each item needs its own handler.
     */
    private final MenuItem item;

    private ContextMenuContent$MenuItemContainer$$Lambda$2(ContextMenuContent.MenuItemContainer container, MenuItem item) {
        this.container = container;
        this.item = item;
    }

    private static EventHandler newInstance(ContextMenuContent.MenuItemContainer container, MenuItem item) {
        return new ContextMenuContent$MenuItemContainer$$Lambda$2(container, item);
    }

    @Override
    public void handle(Event event) {
        container._lambda$new$338(item, (ActionEvent) event);
    }

    public static EventHandler lambdaFactory$(ContextMenuContent.MenuItemContainer container, MenuItem item) {
        return new ContextMenuContent$MenuItemContainer$$Lambda$2(container, item);
    }
}
