/*
 * Forwards mouse events to a MenuItemContainer: handle casts each event to MouseEvent and calls
 * _lambda$createChildren$339 on the container held since lambdaFactory$ built this handler.
 */
package com.sun.javafx.scene.control.skin;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

final class ContextMenuContent$MenuItemContainer$$Lambda$3 implements EventHandler {
    private final ContextMenuContent.MenuItemContainer container;

    private ContextMenuContent$MenuItemContainer$$Lambda$3(ContextMenuContent.MenuItemContainer container) {
        this.container = container;
    }

    private static EventHandler newInstance(ContextMenuContent.MenuItemContainer container) {
        return new ContextMenuContent$MenuItemContainer$$Lambda$3(container);
    }

    @Override
    public void handle(Event event) {
        // A non-mouse event fails here with ClassCastException. A null container fails with
        // NullPointerException, because the constructor does not check it.
        container._lambda$createChildren$339((MouseEvent) event);
    }

    public static EventHandler lambdaFactory$(ContextMenuContent.MenuItemContainer container) {
        return new ContextMenuContent$MenuItemContainer$$Lambda$3(container);
    }
}
