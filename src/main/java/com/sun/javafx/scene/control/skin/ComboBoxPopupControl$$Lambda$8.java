/*
 * Binds one ComboBoxPopupControl into an EventHandler that passes each event on as a WindowEvent
 * to _lambda$createPopup$296. Instances come from lambdaFactory$, which builds a new handler on
 * every call.
 */
package com.sun.javafx.scene.control.skin;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.stage.WindowEvent;

final class ComboBoxPopupControl$$Lambda$8 implements EventHandler {
    private final ComboBoxPopupControl control;

    private ComboBoxPopupControl$$Lambda$8(ComboBoxPopupControl control) {
        this.control = control;
    }

    private static EventHandler newInstance(ComboBoxPopupControl control) {
        return new ComboBoxPopupControl$$Lambda$8(control);
    }

    @Override
    public void handle(Event event) {
        // A null control field shows up only here, as a NullPointerException, because the
        // constructor stores it without a check.
        control._lambda$createPopup$296((WindowEvent) event);
    }

    public static EventHandler lambdaFactory$(ComboBoxPopupControl control) {
        return new ComboBoxPopupControl$$Lambda$8(control);
    }
}
