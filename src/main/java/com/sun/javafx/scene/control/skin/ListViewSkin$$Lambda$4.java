/*
 * Builds an EventHandler bound to one ListView; each handled event is cast to MouseEvent and
 * passed with that view to the static ListViewSkin._lambda$new$367, so no skin instance is held.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm$Hidden;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.control.ListView;
import javafx.scene.input.MouseEvent;

final class ListViewSkin$$Lambda$4 implements EventHandler {
    private final ListView view;
    
    private ListViewSkin$$Lambda$4(final ListView view) {
        this.view = view;
    }
    
    @Override
    @LambdaForm$Hidden
    public void handle(final Event event) {
        // Events that are not MouseEvent instances throw ClassCastException here.
        ListViewSkin._lambda$new$367(this.view, (MouseEvent)event);
    }
    
    private static EventHandler get(final ListView view) {
        return new ListViewSkin$$Lambda$4(view);
    }
    
    public static EventHandler lambdaFactory$(final ListView view) {
        return get(view);
    }
}
