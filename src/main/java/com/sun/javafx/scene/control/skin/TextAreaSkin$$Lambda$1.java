/*
 * Adapts a TextAreaSkin into an EventHandler: each handled event is cast to ActionEvent and passed
 * to the skin's _lambda$new$229.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm$Hidden;

import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;

final
class TextAreaSkin$$Lambda$1 implements EventHandler {
    private final TextAreaSkin skin;
    
    private TextAreaSkin$$Lambda$1(TextAreaSkin skin ) {
        this.skin = skin;
        
    }

    private static EventHandler get$Lambda(TextAreaSkin skin ) {
        
        return new TextAreaSkin$$Lambda$1( skin );
    }
    
    @Override
    @LambdaForm$Hidden
    public void handle(Event event) {
        // The cast throws ClassCastException if this handler is registered for events that are not
        // ActionEvent instances, so it fits only action event sources.
        skin._lambda$new$229( (ActionEvent) event );
        
    }

    public static EventHandler lambdaFactory$(TextAreaSkin skin) {
        
        return new TextAreaSkin$$Lambda$1( skin );
    }
}
