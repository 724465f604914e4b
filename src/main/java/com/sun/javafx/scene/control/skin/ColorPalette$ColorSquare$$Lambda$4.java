/*
 * Forwards mouse events to a ColorPalette.ColorSquare's _lambda$new$311, together with a boolean
 * flag fixed when the handler is built. Each factory call makes a separate instance, so handlers
 * made with different flag values differ only in the flag they pass.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm$Hidden;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

final /* synthetic */ class ColorPalette$ColorSquare$$Lambda$4 implements EventHandler {
    private final /* synthetic */ ColorPalette.ColorSquare arg$1;
    private final /* synthetic */ boolean arg$2;

    private ColorPalette$ColorSquare$$Lambda$4(ColorPalette.ColorSquare colorSquare, boolean z) {
        this.arg$1 = colorSquare;
        this.arg$2 = z;
    }

    private static EventHandler get$Lambda(ColorPalette.ColorSquare colorSquare, boolean z) {
        return new ColorPalette$ColorSquare$$Lambda$4(colorSquare, z);
    }

    @Override
    @LambdaForm$Hidden
    public void handle(Event event) {
        // The captured flag goes first and the event second; a non-mouse event fails the cast.
        this.arg$1._lambda$new$311(this.arg$2, (MouseEvent) event);
    }

    public static EventHandler lambdaFactory$(ColorPalette.ColorSquare colorSquare, boolean z) {
        return new ColorPalette$ColorSquare$$Lambda$4(colorSquare, z);
    }
}
