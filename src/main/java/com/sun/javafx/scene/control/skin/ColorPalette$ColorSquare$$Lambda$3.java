/*
 * Routes each mouse event, cast to MouseEvent, to _lambda$new$310 on the ColorPalette.ColorSquare
 * given at construction. lambdaFactory$ and get$Lambda both return a new instance holding that
 * square.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm$Hidden;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

final /* synthetic */ class ColorPalette$ColorSquare$$Lambda$3 implements EventHandler {
    private final /* synthetic */ ColorPalette.ColorSquare arg$1;

    private ColorPalette$ColorSquare$$Lambda$3(ColorPalette.ColorSquare colorSquare) {
        this.arg$1 = colorSquare;
    }

    private static EventHandler get$Lambda(ColorPalette.ColorSquare colorSquare) {
        return new ColorPalette$ColorSquare$$Lambda$3(colorSquare);
    }

    @Override
    @LambdaForm$Hidden
    public void handle(Event event) {
        // Only a MouseEvent survives this cast; any other type throws ClassCastException.
        this.arg$1._lambda$new$310((MouseEvent) event);
    }

    public static EventHandler lambdaFactory$(ColorPalette.ColorSquare colorSquare) {
        return new ColorPalette$ColorSquare$$Lambda$3(colorSquare);
    }
}
