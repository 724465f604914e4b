/*
 * Connects mouse events to a MenuItemContainer's _lambda$createChildren$342. The handler keeps the
 * container from construction and casts each incoming event to MouseEvent before calling it.
 */
package com.sun.javafx.scene.control.skin;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

final class ContextMenuContent$MenuItemContainer$$Lambda$6 implements EventHandler {
    private final ContextMenuContent.MenuItemContainer container;

    private ContextMenuContent$MenuItemContainer$$Lambda$6(ContextMenuContent.MenuItemContainer container) {
        this.container = container;
    }

    private static EventHandler newInstance(ContextMenuContent.MenuItemContainer container) {
        return new ContextMenuContent$MenuItemContainer$$Lambda$6(container);
    }

    @Override
    public void handle(Event event) {
        // Register this handler only for MouseEvent types: an event of any other class throws
        // ClassCastException at this cast, and the container method never runs.
        container._lambda$createChildren$342((MouseEvent) event);
    }

    public static EventHandler lambdaFactory$(ContextMenuContent.MenuItemContainer container) {
        return new ContextMenuContent$MenuItemContainer$$Lambda$6(container);
    }
}
