/*
 * Forwards key events to one ColorPalette's _lambda$initNavigation$307, casting each Event to
 * KeyEvent first. The palette is captured once by lambdaFactory$ or get$Lambda, and each factory
 * call builds a new instance.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm$Hidden;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.input.KeyEvent;

final /* synthetic */ class ColorPalette$$Lambda$3 implements EventHandler {
    private final /* synthetic */ ColorPalette arg$1;

    private ColorPalette$$Lambda$3(ColorPalette palette) {
        this.arg$1 = palette;
    }

    private static EventHandler get$Lambda(ColorPalette palette) {
        return new ColorPalette$$Lambda$3(palette);
    }

    @Override
    @LambdaForm$Hidden
    public void handle(Event event) {
        // Any event that is not a KeyEvent fails this cast.
        this.arg$1._lambda$initNavigation$307((KeyEvent) event);
    }

    public static EventHandler lambdaFactory$(ColorPalette palette) {
        return new ColorPalette$$Lambda$3(palette);
    }
}
