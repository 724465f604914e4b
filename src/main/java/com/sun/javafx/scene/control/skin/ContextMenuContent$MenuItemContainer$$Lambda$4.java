/*
 * Wraps a MenuItemContainer as an EventHandler that narrows each event to MouseEvent and passes it
 * on to the container's _lambda$createChildren$340.
 */
package com.sun.javafx.scene.control.skin;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

final class ContextMenuContent$MenuItemContainer$$Lambda$4 implements EventHandler {
    private final ContextMenuContent.MenuItemContainer container;

    private ContextMenuContent$MenuItemContainer$$Lambda$4(ContextMenuContent.MenuItemContainer container) {
        this.container = container;
    }

    private static EventHandler newInstance(ContextMenuContent.MenuItemContainer container) {
        return new ContextMenuContent$MenuItemContainer$$Lambda$4(container);
    }

    @Override
    public void handle(Event event) {
        container._lambda$createChildren$340((MouseEvent) event);
    }

    public static EventHandler lambdaFactory$(ContextMenuContent.MenuItemContainer container) {
        // Every call returns a fresh handler bound to the given container. Because equality is
        // identity, only the instance that was added can later be removed.
        return new ContextMenuContent$MenuItemContainer$$Lambda$4(container);
    }
}
