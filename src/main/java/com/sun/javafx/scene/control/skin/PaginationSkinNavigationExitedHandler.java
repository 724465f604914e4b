/*
 * Forwards events to a PaginationSkin.NavigationControl by casting each to MouseEvent and calling
 * the control's _lambda$new$422 method. The control reference is set once in the private
 * constructor and never changes.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm.Hidden;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

final class PaginationSkinNavigationExitedHandler implements EventHandler<Event> {
    private final PaginationSkin.NavigationControl control;

    private PaginationSkinNavigationExitedHandler(PaginationSkin.NavigationControl control) {
        this.control = control;
    }

    private static EventHandler<Event> get$Lambda(PaginationSkin.NavigationControl control) {
        return new PaginationSkinNavigationExitedHandler(control);
    }

    /**
     * This handler must be registered only for mouse event types, because any other Event subtype
     * fails the cast with ClassCastException.
     */
    @Hidden @Override public void handle(Event event) {
        control._lambda$new$422((MouseEvent) event);
    }

    public static EventHandler<Event> lambdaFactory$(PaginationSkin.NavigationControl control) {
        return new PaginationSkinNavigationExitedHandler(control);
    }
}
