/*
 * Forwards mouse events to a ColorPalette.ColorPickerGrid's _lambda$new$312, casting each Event to
 * MouseEvent. The grid is captured once when lambdaFactory$ or get$Lambda creates the handler.
 * Each factory call returns a new instance, so two calls give handlers that are distinct objects.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm$Hidden;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

final /* synthetic */ class ColorPalette$ColorPickerGrid$$Lambda$1 implements EventHandler {
    private final /* synthetic */ ColorPalette.ColorPickerGrid arg$1;

    private ColorPalette$ColorPickerGrid$$Lambda$1(ColorPalette.ColorPickerGrid colorPickerGrid) {
        this.arg$1 = colorPickerGrid;
    }

    private static EventHandler get$Lambda(ColorPalette.ColorPickerGrid colorPickerGrid) {
        return new ColorPalette$ColorPickerGrid$$Lambda$1(colorPickerGrid);
    }

    @Override
    @LambdaForm$Hidden
    public void handle(Event event) {
        // A non-mouse event makes the cast throw ClassCastException.
        this.arg$1._lambda$new$312((MouseEvent) event);
    }

    public static EventHandler lambdaFactory$(ColorPalette.ColorPickerGrid colorPickerGrid) {
        return new ColorPalette$ColorPickerGrid$$Lambda$1(colorPickerGrid);
    }
}
