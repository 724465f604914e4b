/*
 * Adapts a TextAreaSkin and a TextArea into an InvalidationListener; on each invalidation the
 * skin's _lambda$new$246 receives the captured area first, then the observable.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm$Hidden;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.scene.control.TextArea;

final
class TextAreaSkin$$Lambda$17 implements InvalidationListener {
    /**
     * Both references are fixed when either static factory builds the instance, so every later
     * notification hands the skin the same area.
     */
    private final TextAreaSkin skin;private final TextArea area;
    
    private TextAreaSkin$$Lambda$17(TextAreaSkin skin, TextArea area ) {
        this.skin = skin;this.area = area;
        
    }

    private static InvalidationListener get$Lambda(TextAreaSkin skin, TextArea area ) {
        
        return new TextAreaSkin$$Lambda$17( skin, area );
    }
    
    @Override
    @LambdaForm$Hidden
    public void invalidated(Observable observable) {
        skin._lambda$new$246( area, observable );
        
    }

    public static InvalidationListener lambdaFactory$(TextAreaSkin skin, TextArea area) {
        
        return new TextAreaSkin$$Lambda$17( skin, area );
    }
}
