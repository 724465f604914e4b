/*
 * Adapts a TextAreaSkin into a ChangeListener that forwards each change, with the observable and
 * its old and new values, to the skin's _lambda$addParagraphNode$250.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm$Hidden;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.text.TextBoundsType;

final
class TextAreaSkin$$Lambda$21 implements ChangeListener {
    private final TextAreaSkin skin;
    
    private TextAreaSkin$$Lambda$21(TextAreaSkin skin ) {
        this.skin = skin;
        
    }

    private static ChangeListener get$Lambda(TextAreaSkin skin ) {
        
        return new TextAreaSkin$$Lambda$21( skin );
    }
    
    @Override
    @LambdaForm$Hidden
    public void changed(ObservableValue observable, Object oldValue, Object newValue) {
        // Both values are cast to TextBoundsType, so this listener fits only observables holding
        // that enum; a value of any other type throws ClassCastException.
        skin._lambda$addParagraphNode$250( observable, (TextBoundsType) oldValue, (TextBoundsType) newValue );
        
    }

    public static ChangeListener lambdaFactory$(TextAreaSkin skin) {
        
        return new TextAreaSkin$$Lambda$21( skin );
    }
}
