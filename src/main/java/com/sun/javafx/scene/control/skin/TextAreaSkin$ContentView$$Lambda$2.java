/*
 * Adapts a TextAreaSkin.ContentView into an EventHandler: each handled event is cast to MouseEvent
 * and passed to the view's _lambda$new$226.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm$Hidden;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

final
class TextAreaSkin$ContentView$$Lambda$2 implements EventHandler {
    /**
     * Set once at construction, so each instance always calls back into the same view; get$Lambda
     * and lambdaFactory$ each build a fresh instance.
     */
    private final TextAreaSkin.ContentView view;
    
    private TextAreaSkin$ContentView$$Lambda$2(TextAreaSkin.ContentView view ) {
        this.view = view;
        
    }

    private static EventHandler get$Lambda(TextAreaSkin.ContentView view ) {
        
        return new TextAreaSkin$ContentView$$Lambda$2( view );
    }
    
    @Override
    @LambdaForm$Hidden
    public void handle(Event event) {
        // The cast throws ClassCastException for any event that is not a MouseEvent.
        view._lambda$new$226( (MouseEvent) event );
        
    }

    public static EventHandler lambdaFactory$(TextAreaSkin.ContentView view) {
        
        return new TextAreaSkin$ContentView$$Lambda$2( view );
    }
}
