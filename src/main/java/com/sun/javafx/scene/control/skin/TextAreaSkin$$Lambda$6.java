/*
 * Adapts a TextAreaSkin into a ChangeListener that forwards each change notification, with the
 * observable and its old and new values, to the skin's _lambda$new$234.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm$Hidden;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

final
class TextAreaSkin$$Lambda$6 implements ChangeListener {
    private final TextAreaSkin skin;
    
    private TextAreaSkin$$Lambda$6(TextAreaSkin skin ) {
        this.skin = skin;
        
    }

    private static ChangeListener get$Lambda(TextAreaSkin skin ) {
        
        return new TextAreaSkin$$Lambda$6( skin );
    }
    
    @Override
    @LambdaForm$Hidden
    public void changed(ObservableValue observable, Object oldValue, Object newValue) {
        // Both values are cast to Number, so this listener fits only observables holding numbers;
        // other value types throw ClassCastException.
        skin._lambda$new$234( observable, (Number) oldValue, (Number) newValue );
        
    }

    public static ChangeListener lambdaFactory$(TextAreaSkin skin) {
        
        return new TextAreaSkin$$Lambda$6( skin );
    }
}
