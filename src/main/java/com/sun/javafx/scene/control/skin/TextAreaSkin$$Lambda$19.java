/*
 * Adapts a TextAreaSkin into an EventHandler: each handled event is cast to MouseEvent and passed
 * to the skin's _lambda$new$248.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm$Hidden;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

final
class TextAreaSkin$$Lambda$19 implements EventHandler {
    private final TextAreaSkin skin;
    
    private TextAreaSkin$$Lambda$19(TextAreaSkin skin ) {
        this.skin = skin;
        
    }

    private static EventHandler get$Lambda(TextAreaSkin skin ) {
        
        return new TextAreaSkin$$Lambda$19( skin );
    }
    
    @Override
    @LambdaForm$Hidden
    public void handle(Event event) {
        // The cast throws ClassCastException for any event that is not a MouseEvent, so this
        // handler fits only mouse event types.
        skin._lambda$new$248( (MouseEvent) event );
        
    }

    public static EventHandler lambdaFactory$(TextAreaSkin skin) {
        
        return new TextAreaSkin$$Lambda$19( skin );
    }
}
