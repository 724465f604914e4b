/*
 * Key event handler bound to a skin; each event is cast to KeyEvent and handed to the skin's
 * _lambda$null$391.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm$Hidden;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.input.KeyEvent;

final class MenuBarSkin$$Lambda$26 implements EventHandler {
    private final MenuBarSkin skin;

    private MenuBarSkin$$Lambda$26(MenuBarSkin skin) {
        this.skin = skin;
    }

    private static EventHandler get$Lambda(MenuBarSkin skin) {
        return new MenuBarSkin$$Lambda$26(skin);
    }

    @Override
    @LambdaForm$Hidden
    public void handle(Event event) {
        // A non-key event reaching this handler throws ClassCastException. The event is not
        // consumed here, so any consumption is left to the skin method.
        skin._lambda$null$391((KeyEvent) event);
    }

    public static EventHandler lambdaFactory$(MenuBarSkin skin) {
        return new MenuBarSkin$$Lambda$26(skin);
    }
}
