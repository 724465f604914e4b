/*
 * Forwards events to a PaginationSkin by casting each to TouchEvent and calling the skin's
 * _lambda$initializeSwipeAndTouchHandlers$414 method. Unlike the other touch handlers here, it
 * captures no Pagination and passes only the event.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm.Hidden;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.input.TouchEvent;

final class PaginationSkinTouchHandler implements EventHandler<Event> {
    private final PaginationSkin skin;

    private PaginationSkinTouchHandler(PaginationSkin skin) {
        this.skin = skin;
    }

    private static EventHandler<Event> get$Lambda(PaginationSkin skin) {
        return new PaginationSkinTouchHandler(skin);
    }

    /**
     * Only TouchEvent instances pass this cast. Any other event type raises ClassCastException.
     */
    @Hidden @Override public void handle(Event event) {
        skin._lambda$initializeSwipeAndTouchHandlers$414((TouchEvent) event);
    }

    public static EventHandler<Event> lambdaFactory$(PaginationSkin skin) {
        return new PaginationSkinTouchHandler(skin);
    }
}
