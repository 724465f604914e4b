/*
 * Adapts a PaginationSkin.NavigationControl into an EventHandler for ActionEvent. Each action
 * event goes unchanged to the control's _lambda$initializeNavigationHandlers$425 method. The
 * handler keeps no state beyond the control it was built with.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm.Hidden;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

final class PaginationSkinNavigationFirstActionHandler implements EventHandler<ActionEvent> {
    private final PaginationSkin.NavigationControl control;

    private PaginationSkinNavigationFirstActionHandler(PaginationSkin.NavigationControl control) {
        this.control = control;
    }

    private static EventHandler<ActionEvent> get$Lambda(PaginationSkin.NavigationControl control) {
        return new PaginationSkinNavigationFirstActionHandler(control);
    }

    @Hidden @Override public void handle(ActionEvent event) {
        control._lambda$initializeNavigationHandlers$425(event);
    }

    /**
     * A new handler is made per call. Adding the result twice to the same source therefore
     * registers two distinct handlers.
     */
    public static EventHandler<ActionEvent> lambdaFactory$(PaginationSkin.NavigationControl control) {
        return new PaginationSkinNavigationFirstActionHandler(control);
    }
}
