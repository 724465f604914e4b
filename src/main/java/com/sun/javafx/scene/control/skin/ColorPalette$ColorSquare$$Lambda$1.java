/*
 * Adapts a ColorPalette.ColorSquare into a ChangeListener, forwarding the observable and its old
 * and new values to _lambda$new$308. The square is captured once by lambdaFactory$ or get$Lambda.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm$Hidden;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

final /* synthetic */ class ColorPalette$ColorSquare$$Lambda$1 implements ChangeListener {
    private final /* synthetic */ ColorPalette.ColorSquare arg$1;

    private ColorPalette$ColorSquare$$Lambda$1(ColorPalette.ColorSquare colorSquare) {
        this.arg$1 = colorSquare;
    }

    private static ChangeListener get$Lambda(ColorPalette.ColorSquare colorSquare) {
        return new ColorPalette$ColorSquare$$Lambda$1(colorSquare);
    }

    @Override
    @LambdaForm$Hidden
    public void changed(ObservableValue observableValue, Object obj, Object obj2) {
        // The raw Object values are cast to Boolean, so a non-Boolean observable throws
        // ClassCastException; a null value passes the cast as null.
        this.arg$1._lambda$new$308(observableValue, (Boolean) obj, (Boolean) obj2);
    }

    public static ChangeListener lambdaFactory$(ColorPalette.ColorSquare colorSquare) {
        return new ColorPalette$ColorSquare$$Lambda$1(colorSquare);
    }
}
