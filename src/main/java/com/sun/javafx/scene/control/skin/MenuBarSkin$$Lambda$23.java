/*
 * Handles mouse events for a single MenuBarButton by calling the skin's _lambda$rebuildUI$402 with
 * that button and the event; unlike the neighbouring handlers it carries no Menu.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm$Hidden;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

final class MenuBarSkin$$Lambda$23 implements EventHandler {
    private final MenuBarSkin skin;
    private final MenuBarSkin.MenuBarButton button;

    private MenuBarSkin$$Lambda$23(MenuBarSkin skin, MenuBarSkin.MenuBarButton button) {
        this.skin = skin;
        this.button = button;
    }

    private static EventHandler get$Lambda(MenuBarSkin skin, MenuBarSkin.MenuBarButton button) {
        return new MenuBarSkin$$Lambda$23(skin, button);
    }

    @Override
    @LambdaForm$Hidden
    public void handle(Event event) {
        // The cast happens for each event. An event that is not a MouseEvent throws
        // ClassCastException, and the skin method is not called.
        skin._lambda$rebuildUI$402(button, (MouseEvent) event);
    }

    public static EventHandler lambdaFactory$(MenuBarSkin skin, MenuBarSkin.MenuBarButton button) {
        return new MenuBarSkin$$Lambda$23(skin, button);
    }
}
