/*
 * Packages a TextAreaSkin and a character index into a Runnable whose run passes that index to the
 * skin's _lambda$scrollCharacterToVisible$251.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm$Hidden;

final
class TextAreaSkin$$Lambda$22 implements Runnable {
    /**
     * The int is stored by value at construction, so a later run uses that index even if the
     * caller's variable has changed since.
     */
    private final TextAreaSkin skin;private final int index;
    
    private TextAreaSkin$$Lambda$22(TextAreaSkin skin, int index ) {
        this.skin = skin;this.index = index;
        
    }

    private static Runnable get$Lambda(TextAreaSkin skin, int index ) {
        
        return new TextAreaSkin$$Lambda$22( skin, index );
    }
    
    @Override
    @LambdaForm$Hidden
    public void run() {
        skin._lambda$scrollCharacterToVisible$251( index );
        
    }

    public static Runnable lambdaFactory$(TextAreaSkin skin, int index) {
        
        return new TextAreaSkin$$Lambda$22( skin, index );
    }
}
