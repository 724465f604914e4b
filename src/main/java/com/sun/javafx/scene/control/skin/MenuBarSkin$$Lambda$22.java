/*
 * Mouse event handler for one MenuBarButton and its Menu. Each event is cast to MouseEvent and
 * passed, with both, to the skin's _lambda$rebuildUI$401.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm$Hidden;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.control.Menu;
import javafx.scene.input.MouseEvent;

final class MenuBarSkin$$Lambda$22 implements EventHandler {
    private final MenuBarSkin skin;
    private final MenuBarSkin.MenuBarButton button;
    private final Menu menu;

    private MenuBarSkin$$Lambda$22(MenuBarSkin skin, MenuBarSkin.MenuBarButton button, Menu menu) {
        this.skin = skin;
        this.button = button;
        this.menu = menu;
    }

    private static EventHandler get$Lambda(MenuBarSkin skin, MenuBarSkin.MenuBarButton button, Menu menu) {
        return new MenuBarSkin$$Lambda$22(skin, button, menu);
    }

    @Override
    @LambdaForm$Hidden
    public void handle(Event event) {
        // The handler is raw-typed, so registering it for a non-mouse event type compiles but
        // fails here with ClassCastException when such an event arrives.
        skin._lambda$rebuildUI$401(button, menu, (MouseEvent) event);
    }

    /**
     * Returns a new handler each time, and equality is by identity, so removing the handler from
     * the button requires keeping this reference.
     */
    public static EventHandler lambdaFactory$(MenuBarSkin skin, MenuBarSkin.MenuBarButton button, Menu menu) {
        return new MenuBarSkin$$Lambda$22(skin, button, menu);
    }
}
