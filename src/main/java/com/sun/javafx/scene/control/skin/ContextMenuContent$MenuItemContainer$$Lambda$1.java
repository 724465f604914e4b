/*
 * Adapts a ContextMenuContent.MenuItemContainer into a javafx.util.Callback. call casts its
 * argument to String, passes it to the container's _lambda$new$337 and returns that method's
 * result unchanged.
 */
package com.sun.javafx.scene.control.skin;

import javafx.util.Callback;

final class ContextMenuContent$MenuItemContainer$$Lambda$1 implements Callback {
    private final ContextMenuContent.MenuItemContainer container;

    private ContextMenuContent$MenuItemContainer$$Lambda$1(ContextMenuContent.MenuItemContainer container) {
        this.container = container;
    }

    private static Callback newInstance(ContextMenuContent.MenuItemContainer container) {
        return new ContextMenuContent$MenuItemContainer$$Lambda$1(container);
    }

    @Override
    public Object call(Object value) {
        // A null argument casts to String without error, but a non-String argument throws
        // ClassCastException before the container is reached.
        return container._lambda$new$337((String) value);
    }

    public static Callback lambdaFactory$(ContextMenuContent.MenuItemContainer container) {
        return new ContextMenuContent$MenuItemContainer$$Lambda$1(container);
    }
}
