/*
 * Casts each incoming event to MouseEvent and forwards it to the _lambda$new$420 method of the
 * PaginationSkin.NavigationControl captured at construction. The handler holds that single
 * reference and nothing else.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm.Hidden;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

final class PaginationSkinNavigationReleasedHandler implements EventHandler<Event> {
    private final PaginationSkin.NavigationControl control;

    private PaginationSkinNavigationReleasedHandler(PaginationSkin.NavigationControl control) {
        this.control = control;
    }

    private static EventHandler<Event> get$Lambda(PaginationSkin.NavigationControl control) {
        return new PaginationSkinNavigationReleasedHandler(control);
    }

    /**
     * The cast makes MouseEvent a precondition: registering this handler for another event type
     * leads to ClassCastException at dispatch.
     */
    @Hidden @Override public void handle(Event event) {
        control._lambda$new$420((MouseEvent) event);
    }

    public static EventHandler<Event> lambdaFactory$(PaginationSkin.NavigationControl control) {
        return new PaginationSkinNavigationReleasedHandler(control);
    }
}
