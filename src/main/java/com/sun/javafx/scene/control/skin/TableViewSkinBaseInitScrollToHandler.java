/*
 * Wraps a TableViewSkinBase as an EventHandler that treats each handled event as a ScrollToEvent
 * and forwards it to the skin's _lambda$init$67 method.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm$Hidden;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.control.ScrollToEvent;

final class TableViewSkinBaseInitScrollToHandler implements EventHandler {

    private final TableViewSkinBase skin;

    private TableViewSkinBaseInitScrollToHandler(TableViewSkinBase skin) { this.skin = skin; }

    private static EventHandler getLambda(TableViewSkinBase skin) {
        return new TableViewSkinBaseInitScrollToHandler(skin);
    }

    @LambdaForm$Hidden
    @Override public void handle(Event event) { skin._lambda$init$67((ScrollToEvent)event); }

    public static EventHandler lambdaFactory$(TableViewSkinBase skin) { return getLambda(skin); }

}
