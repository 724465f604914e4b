/*
 * Adapts a TextAreaSkin and a TextArea into a ChangeListener; each change is forwarded to the
 * skin's _lambda$new$235 along with the captured area, the observable, and its old and new values.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm$Hidden;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.IndexRange;
import javafx.scene.control.TextArea;

final
class TextAreaSkin$$Lambda$7 implements ChangeListener {
    /**
     * Both references are fixed when either static factory builds the instance, so every
     * notification reaches the same skin with the same area.
     */
    private final TextAreaSkin skin;private final TextArea area;
    
    private TextAreaSkin$$Lambda$7(TextAreaSkin skin, TextArea area ) {
        this.skin = skin;this.area = area;
        
    }

    private static ChangeListener get$Lambda(TextAreaSkin skin, TextArea area ) {
        
        return new TextAreaSkin$$Lambda$7( skin, area );
    }
    
    @Override
    @LambdaForm$Hidden
    public void changed(ObservableValue observable, Object oldValue, Object newValue) {
        // The area comes first in the argument list; both values are cast to IndexRange, so other
        // value types throw ClassCastException.
        skin._lambda$new$235( area, observable, (IndexRange) oldValue, (IndexRange) newValue );
        
    }

    public static ChangeListener lambdaFactory$(TextAreaSkin skin, TextArea area) {
        
        return new TextAreaSkin$$Lambda$7( skin, area );
    }
}
