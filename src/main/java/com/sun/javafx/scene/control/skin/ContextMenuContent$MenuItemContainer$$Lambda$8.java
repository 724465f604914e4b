/*
 * Binds a MenuItemContainer and one CustomMenuItem into an EventHandler. handle casts the event to
 * MouseEvent and calls the container's _lambda$createNodeMenuItemChildren$344 with the stored item
 * and the event.
 */
package com.sun.javafx.scene.control.skin;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.control.CustomMenuItem;
import javafx.scene.input.MouseEvent;

final class ContextMenuContent$MenuItemContainer$$Lambda$8 implements EventHandler {
    private final ContextMenuContent.MenuItemContainer container;
    /**
     * This field is set once at construction, so every event this handler receives is paired with
     * the same CustomMenuItem, and each item needs its own handler from lambdaFactory$.
     */
    private final CustomMenuItem item;

    private ContextMenuContent$MenuItemContainer$$Lambda$8(ContextMenuContent.MenuItemContainer container, CustomMenuItem item) {
        this.container = container;
        this.item = item;
    }

    private static EventHandler newInstance(ContextMenuContent.MenuItemContainer container, CustomMenuItem item) {
        return new ContextMenuContent$MenuItemContainer$$Lambda$8(container, item);
    }

    @Override
    public void handle(Event event) {
        container._lambda$createNodeMenuItemChildren$344(item, (MouseEvent) event);
    }

    public static EventHandler lambdaFactory$(ContextMenuContent.MenuItemContainer container, CustomMenuItem item) {
        return new ContextMenuContent$MenuItemContainer$$Lambda$8(container, item);
    }
}
