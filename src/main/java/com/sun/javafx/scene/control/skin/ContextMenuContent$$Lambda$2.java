/*
 * Forwards value changes to a ContextMenuContent: changed casts the old and new values to Boolean
 * and calls _lambda$new$331 with the observable. A switch from false to true therefore arrives as
 * (value, false, true).
 */
package com.sun.javafx.scene.control.skin;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

final class ContextMenuContent$$Lambda$2 implements ChangeListener {
    private final ContextMenuContent content;

    private ContextMenuContent$$Lambda$2(ContextMenuContent content) {
        this.content = content;
    }

    private static ChangeListener newInstance(ContextMenuContent content) {
        return new ContextMenuContent$$Lambda$2(content);
    }

    @Override
    public void changed(ObservableValue value, Object oldValue, Object newValue) {
        // A non-Boolean value throws ClassCastException, while a null value passes the cast.
        content._lambda$new$331(value, (Boolean) oldValue, (Boolean) newValue);
    }

    public static ChangeListener lambdaFactory$(ContextMenuContent content) {
        return new ContextMenuContent$$Lambda$2(content);
    }
}
