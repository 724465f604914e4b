/*
 * Adapts a TextAreaSkin into an InvalidationListener that passes each invalidated observable
 * straight to the skin's _lambda$new$241, with no casts and no other state.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm$Hidden;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;

final
class TextAreaSkin$$Lambda$13 implements InvalidationListener {
    /**
     * Set once at construction, so an instance always calls back into the same skin; get$Lambda
     * and lambdaFactory$ each build a fresh instance.
     */
    private final TextAreaSkin skin;
    
    private TextAreaSkin$$Lambda$13(TextAreaSkin skin ) {
        this.skin = skin;
        
    }

    private static InvalidationListener get$Lambda(TextAreaSkin skin ) {
        
        return new TextAreaSkin$$Lambda$13( skin );
    }
    
    @Override
    @LambdaForm$Hidden
    public void invalidated(Observable observable) {
        skin._lambda$new$241( observable );
        
    }

    public static InvalidationListener lambdaFactory$(TextAreaSkin skin) {
        
        return new TextAreaSkin$$Lambda$13( skin );
    }
}
