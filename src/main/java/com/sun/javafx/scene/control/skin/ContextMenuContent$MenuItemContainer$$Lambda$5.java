/*
 * Gives a MenuItemContainer an EventHandler for mouse input, sending each event, cast to
 * MouseEvent, to its _lambda$createChildren$341.
 */
package com.sun.javafx.scene.control.skin;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

final class ContextMenuContent$MenuItemContainer$$Lambda$5 implements EventHandler {
    private final ContextMenuContent.MenuItemContainer container;

    private ContextMenuContent$MenuItemContainer$$Lambda$5(ContextMenuContent.MenuItemContainer container) {
        this.container = container;
    }

    private static EventHandler newInstance(ContextMenuContent.MenuItemContainer container) {
        return new ContextMenuContent$MenuItemContainer$$Lambda$5(container);
    }

    @Override
    public void handle(Event event) {
        // The container field is final and set once, so all events handled by this instance reach
        // the same container. Events of other types throw ClassCastException.
        container._lambda$createChildren$341((MouseEvent) event);
    }

    public static EventHandler lambdaFactory$(ContextMenuContent.MenuItemContainer container) {
        return new ContextMenuContent$MenuItemContainer$$Lambda$5(container);
    }
}
