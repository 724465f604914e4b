/*
 * Adapts a PaginationSkin into an EventHandler for ActionEvent. Each handled event goes unchanged
 * to the skin's _lambda$handleControlPropertyChanged$418 method. The skin is captured once and
 * cannot be replaced.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm.Hidden;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

final class PaginationSkinControlActionHandler implements EventHandler<ActionEvent> {
    private final PaginationSkin skin;

    private PaginationSkinControlActionHandler(PaginationSkin skin) {
        this.skin = skin;
    }

    private static EventHandler<ActionEvent> get$Lambda(PaginationSkin skin) {
        return new PaginationSkinControlActionHandler(skin);
    }

    @Hidden @Override public void handle(ActionEvent event) {
        skin._lambda$handleControlPropertyChanged$418(event);
    }

    /**
     * Every call builds a new handler. Equality is not overridden, so removing a handler from an
     * event source needs the exact instance that was added.
     */
    public static EventHandler<ActionEvent> lambdaFactory$(PaginationSkin skin) {
        return new PaginationSkinControlActionHandler(skin);
    }
}
