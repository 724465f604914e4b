/*
 * Wraps one ComboBoxPopupControl as an EventHandler. lambdaFactory$ binds the control, and every
 * handle call casts its event to MouseEvent and forwards it to that control's
 * _lambda$createPopup$295.
 */
package com.sun.javafx.scene.control.skin;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

final class ComboBoxPopupControl$$Lambda$7 implements EventHandler {
    private final ComboBoxPopupControl control;

    private ComboBoxPopupControl$$Lambda$7(ComboBoxPopupControl control) {
        this.control = control;
    }

    private static EventHandler newInstance(ComboBoxPopupControl control) {
        return new ComboBoxPopupControl$$Lambda$7(control);
    }

    @Override
    public void handle(Event event) {
        // Any event that is not a MouseEvent throws ClassCastException here, before the control
        // runs.
        control._lambda$createPopup$295((MouseEvent) event);
    }

    public static EventHandler lambdaFactory$(ComboBoxPopupControl control) {
        return new ComboBoxPopupControl$$Lambda$7(control);
    }
}
