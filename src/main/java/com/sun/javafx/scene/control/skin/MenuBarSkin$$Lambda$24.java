/*
 * Another mouse handler tied to a MenuBarButton and a Menu, routing events to the skin's
 * _lambda$rebuildUI$403; it matches MenuBarSkin$$Lambda$22 except for the target method.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm$Hidden;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.control.Menu;
import javafx.scene.input.MouseEvent;

final class MenuBarSkin$$Lambda$24 implements EventHandler {
    private final MenuBarSkin skin;
    private final MenuBarSkin.MenuBarButton button;
    private final Menu menu;

    private MenuBarSkin$$Lambda$24(MenuBarSkin skin, MenuBarSkin.MenuBarButton button, Menu menu) {
        this.skin = skin;
        this.button = button;
        this.menu = menu;
    }

    private static EventHandler get$Lambda(MenuBarSkin skin, MenuBarSkin.MenuBarButton button, Menu menu) {
        return new MenuBarSkin$$Lambda$24(skin, button, menu);
    }

    @Override
    @LambdaForm$Hidden
    public void handle(Event event) {
        // Button, menu and event are passed in that fixed order, and the skin method sees the same
        // button and menu for every event this handler receives.
        skin._lambda$rebuildUI$403(button, menu, (MouseEvent) event);
    }

    /**
     * A fresh handler per call, so detaching it later requires this same instance.
     */
    public static EventHandler lambdaFactory$(MenuBarSkin skin, MenuBarSkin.MenuBarButton button, Menu menu) {
        return new MenuBarSkin$$Lambda$24(skin, button, menu);
    }
}
