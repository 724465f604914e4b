/*
 * Captures a PaginationSkin and a Pagination once, and on each event calls the skin's
 * _lambda$initializeSwipeAndTouchHandlers$416 method with that Pagination and the event cast to
 * TouchEvent. Its shape matches the handler that targets
 * _lambda$initializeSwipeAndTouchHandlers$415, but it calls a different method.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm.Hidden;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.control.Pagination;
import javafx.scene.input.TouchEvent;

final class PaginationSkinTouchEndHandler implements EventHandler<Event> {
    private final PaginationSkin skin;
    private final Pagination pagination;

    private PaginationSkinTouchEndHandler(PaginationSkin skin, Pagination pagination) {
        this.skin = skin;
        this.pagination = pagination;
    }

    private static EventHandler<Event> get$Lambda(PaginationSkin skin, Pagination pagination) {
        return new PaginationSkinTouchEndHandler(skin, pagination);
    }

    /**
     * Registering this handler for non-touch event types would make this cast throw
     * ClassCastException at dispatch.
     */
    @Hidden @Override public void handle(Event event) {
        skin._lambda$initializeSwipeAndTouchHandlers$416(pagination, (TouchEvent) event);
    }

    public static EventHandler<Event> lambdaFactory$(PaginationSkin skin, Pagination pagination) {
        return new PaginationSkinTouchEndHandler(skin, pagination);
    }
}
