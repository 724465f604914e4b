/*
 * Adapts a TextAreaSkin into an EventHandler: each handled event is cast to ScrollEvent and passed
 * to the skin's _lambda$new$232.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm$Hidden;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.input.ScrollEvent;

final
class TextAreaSkin$$Lambda$4 implements EventHandler {
    private final TextAreaSkin skin;
    
    private TextAreaSkin$$Lambda$4(TextAreaSkin skin ) {
        this.skin = skin;
        
    }

    private static EventHandler get$Lambda(TextAreaSkin skin ) {
        
        return new TextAreaSkin$$Lambda$4( skin );
    }
    
    @Override
    @LambdaForm$Hidden
    public void handle(Event event) {
        // The cast throws ClassCastException for any event that is not a ScrollEvent, so this
        // handler fits only scroll event types.
        skin._lambda$new$232( (ScrollEvent) event );
        
    }

    public static EventHandler lambdaFactory$(TextAreaSkin skin) {
        
        return new TextAreaSkin$$Lambda$4( skin );
    }
}
