/*
 * Wraps a ColorPalette, an ObservableList and one ColorSquare into an EventHandler for key events.
 * Each key event then reaches _lambda$buildCustomColors$306 with the captured list and square. The
 * three captured values are set once by either factory method and are never reassigned.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm$Hidden;

import javafx.collections.ObservableList;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.input.KeyEvent;

final /* synthetic */ class ColorPalette$$Lambda$2 implements EventHandler {
    private final /* synthetic */ ColorPalette arg$1;
    private final /* synthetic */ ObservableList arg$2;
    /**
     * The square is passed second, between the list and the event, matching the parameter order of
     * _lambda$buildCustomColors$306.
     */
    private final /* synthetic */ ColorPalette.ColorSquare arg$3;

    private ColorPalette$$Lambda$2(ColorPalette palette, ObservableList observableList, ColorPalette.ColorSquare colorSquare) {
        this.arg$1 = palette;
        this.arg$2 = observableList;
        this.arg$3 = colorSquare;
    }

    private static EventHandler get$Lambda(ColorPalette palette, ObservableList observableList, ColorPalette.ColorSquare colorSquare) {
        return new ColorPalette$$Lambda$2(palette, observableList, colorSquare);
    }

    @Override
    @LambdaForm$Hidden
    public void handle(Event event) {
        // A non-key event makes this cast throw ClassCastException.
        this.arg$1._lambda$buildCustomColors$306(this.arg$2, this.arg$3, (KeyEvent) event);
    }

    public static EventHandler lambdaFactory$(ColorPalette palette, ObservableList observableList, ColorPalette.ColorSquare colorSquare) {
        return new ColorPalette$$Lambda$2(palette, observableList, colorSquare);
    }
}
