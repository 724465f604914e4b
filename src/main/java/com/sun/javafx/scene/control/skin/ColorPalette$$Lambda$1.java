/*
 * Wraps a ColorPalette and an ObservableList into an EventHandler, so that an action event reaches
 * the palette's _lambda$buildCustomColors$305 along with that list. Both values are fixed when
 * lambdaFactory$ or get$Lambda builds the instance. They are reused, unchanged, for every event
 * handled.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm$Hidden;

import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;

final /* synthetic */ class ColorPalette$$Lambda$1 implements EventHandler {
    private final /* synthetic */ ColorPalette arg$1;
    private final /* synthetic */ ObservableList arg$2;

    private ColorPalette$$Lambda$1(ColorPalette palette, ObservableList observableList) {
        this.arg$1 = palette;
        this.arg$2 = observableList;
    }

    private static EventHandler get$Lambda(ColorPalette palette, ObservableList observableList) {
        return new ColorPalette$$Lambda$1(palette, observableList);
    }

    @Override
    @LambdaForm$Hidden
    public void handle(Event event) {
        // The cast assumes that only ActionEvents are delivered; any other event type throws
        // ClassCastException here.
        this.arg$1._lambda$buildCustomColors$305(this.arg$2, (ActionEvent) event);
    }

    public static EventHandler lambdaFactory$(ColorPalette palette, ObservableList observableList) {
        return new ColorPalette$$Lambda$1(palette, observableList);
    }
}
