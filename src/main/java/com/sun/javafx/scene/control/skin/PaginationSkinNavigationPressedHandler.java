/*
 * Forwards events to a PaginationSkin.NavigationControl after casting them to MouseEvent. Each
 * event goes to the control's _lambda$new$419 method. The handler is declared for the general
 * Event type, so registration does not restrict which events arrive.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm.Hidden;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

final class PaginationSkinNavigationPressedHandler implements EventHandler<Event> {
    private final PaginationSkin.NavigationControl control;

    private PaginationSkinNavigationPressedHandler(PaginationSkin.NavigationControl control) {
        this.control = control;
    }

    private static EventHandler<Event> get$Lambda(PaginationSkin.NavigationControl control) {
        return new PaginationSkinNavigationPressedHandler(control);
    }

    /**
     * A non-mouse event reaching this handler fails the cast with ClassCastException before the
     * control is called.
     */
    @Hidden @Override public void handle(Event event) {
        control._lambda$new$419((MouseEvent) event);
    }

    public static EventHandler<Event> lambdaFactory$(PaginationSkin.NavigationControl control) {
        return new PaginationSkinNavigationPressedHandler(control);
    }
}
