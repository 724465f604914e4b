/*
 * Acts as a MouseEvent handler for one MenuItemContainer, forwarding each event after a cast to
 * the container's _lambda$createChildren$343.
 */
package com.sun.javafx.scene.control.skin;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

final class ContextMenuContent$MenuItemContainer$$Lambda$7 implements EventHandler {
    private final ContextMenuContent.MenuItemContainer container;

    private ContextMenuContent$MenuItemContainer$$Lambda$7(ContextMenuContent.MenuItemContainer container) {
        this.container = container;
    }

    private static EventHandler newInstance(ContextMenuContent.MenuItemContainer container) {
        return new ContextMenuContent$MenuItemContainer$$Lambda$7(container);
    }

    @Override
    public void handle(Event event) {
        container._lambda$createChildren$343((MouseEvent) event);
    }

    public static EventHandler lambdaFactory$(ContextMenuContent.MenuItemContainer container) {
        // Builds a new handler each time, so adding two results to the same node makes
        // _lambda$createChildren$343 run twice per event.
        return new ContextMenuContent$MenuItemContainer$$Lambda$7(container);
    }
}
