/*
 * ActionEvent handler that forwards each event to the captured skin's _lambda$new$394.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm$Hidden;

import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;

final class MenuBarSkin$$Lambda$4 implements EventHandler {
    private final MenuBarSkin skin;

    private MenuBarSkin$$Lambda$4(MenuBarSkin skin) {
        this.skin = skin;
    }

    private static EventHandler get$Lambda(MenuBarSkin skin) {
        return new MenuBarSkin$$Lambda$4(skin);
    }

    @Override
    @LambdaForm$Hidden
    public void handle(Event event) {
        // The handler is raw-typed and the cast to ActionEvent happens here, so any other event
        // type reaching it throws ClassCastException instead of reaching the skin.
        skin._lambda$new$394((ActionEvent) event);
    }

    public static EventHandler lambdaFactory$(MenuBarSkin skin) {
        return new MenuBarSkin$$Lambda$4(skin);
    }
}
