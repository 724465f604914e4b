/*
 * Adapts a TextAreaSkin into a ChangeListener that forwards each change notification, with the
 * observable and its old and new values, to the skin's _lambda$new$236.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm$Hidden;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

final
class TextAreaSkin$$Lambda$8 implements ChangeListener {
    private final TextAreaSkin skin;
    
    private TextAreaSkin$$Lambda$8(TextAreaSkin skin ) {
        this.skin = skin;
        
    }

    private static ChangeListener get$Lambda(TextAreaSkin skin ) {
        
        return new TextAreaSkin$$Lambda$8( skin );
    }
    
    @Override
    @LambdaForm$Hidden
    public void changed(ObservableValue observable, Object oldValue, Object newValue) {
        // Both values are cast to Boolean, so this listener fits only observables holding
        // booleans; any other value type throws ClassCastException here.
        skin._lambda$new$236( observable, (Boolean) oldValue, (Boolean) newValue );
        
    }

    public static ChangeListener lambdaFactory$(TextAreaSkin skin) {
        
        return new TextAreaSkin$$Lambda$8( skin );
    }
}
