/*
 * Binds a PaginationSkin and a Pagination together into one EventHandler. Each event is cast to
 * TouchEvent and passed, after the captured Pagination, to the skin's
 * _lambda$initializeSwipeAndTouchHandlers$415 method. Both references are final and set together
 * at construction.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm.Hidden;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.control.Pagination;
import javafx.scene.input.TouchEvent;

final class PaginationSkinSwipeHandler implements EventHandler<Event> {
    private final PaginationSkin skin;
    private final Pagination pagination;

    private PaginationSkinSwipeHandler(PaginationSkin skin, Pagination pagination) {
        this.skin = skin;
        this.pagination = pagination;
    }

    private static EventHandler<Event> get$Lambda(PaginationSkin skin, Pagination pagination) {
        return new PaginationSkinSwipeHandler(skin, pagination);
    }

    /**
     * The Pagination comes first and the event second, matching the target's parameter order. An
     * event that is not a TouchEvent throws ClassCastException here.
     */
    @Hidden @Override public void handle(Event event) {
        skin._lambda$initializeSwipeAndTouchHandlers$415(pagination, (TouchEvent) event);
    }

    public static EventHandler<Event> lambdaFactory$(PaginationSkin skin, Pagination pagination) {
        return new PaginationSkinSwipeHandler(skin, pagination);
    }
}
