/*
 * Adapts a PaginationSkin.NavigationControl into an ActionEvent handler. Each event is forwarded
 * unchanged to the control's _lambda$initializeNavigationHandlers$426 method. Apart from the
 * target method, it matches the handler that calls _lambda$initializeNavigationHandlers$425 on the
 * same control type.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm.Hidden;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

final class PaginationSkinNavigationSecondActionHandler implements EventHandler<ActionEvent> {
    private final PaginationSkin.NavigationControl control;

    private PaginationSkinNavigationSecondActionHandler(PaginationSkin.NavigationControl control) {
        this.control = control;
    }

    private static EventHandler<ActionEvent> get$Lambda(PaginationSkin.NavigationControl control) {
        return new PaginationSkinNavigationSecondActionHandler(control);
    }

    @Hidden @Override public void handle(ActionEvent event) {
        control._lambda$initializeNavigationHandlers$426(event);
    }

    /**
     * Every call allocates a new handler bound to the given control.
     */
    public static EventHandler<ActionEvent> lambdaFactory$(PaginationSkin.NavigationControl control) {
        return new PaginationSkinNavigationSecondActionHandler(control);
    }
}
