/*
 * Routes events from a node to a PaginationSkin.NavigationControl. Each event is cast to
 * MouseEvent and forwarded to the control's _lambda$new$421 method. The handler is declared for
 * Event, so it can be registered under any event type.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm.Hidden;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

final class PaginationSkinNavigationEnteredHandler implements EventHandler<Event> {
    private final PaginationSkin.NavigationControl control;

    private PaginationSkinNavigationEnteredHandler(PaginationSkin.NavigationControl control) {
        this.control = control;
    }

    private static EventHandler<Event> get$Lambda(PaginationSkin.NavigationControl control) {
        return new PaginationSkinNavigationEnteredHandler(control);
    }

    /**
     * The cast is not checked against the registration: an event that is not a MouseEvent throws
     * ClassCastException here and never reaches the control.
     */
    @Hidden @Override public void handle(Event event) {
        control._lambda$new$421((MouseEvent) event);
    }

    public static EventHandler<Event> lambdaFactory$(PaginationSkin.NavigationControl control) {
        return new PaginationSkinNavigationEnteredHandler(control);
    }
}
