/*
 * Connects a ContextMenuContent to a boolean-valued observable: changed casts both the old and new
 * values to Boolean and calls _lambda$initialize$328 on the held content.
 */
package com.sun.javafx.scene.control.skin;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

final class ContextMenuContent$$Lambda$5 implements ChangeListener {
    private final ContextMenuContent content;

    private ContextMenuContent$$Lambda$5(ContextMenuContent content) {
        this.content = content;
    }

    private static ChangeListener newInstance(ContextMenuContent content) {
        return new ContextMenuContent$$Lambda$5(content);
    }

    @Override
    public void changed(ObservableValue value, Object oldValue, Object newValue) {
        content._lambda$initialize$328(value, (Boolean) oldValue, (Boolean) newValue);
    }

    /**
     * Each call yields a distinct listener object, so adding the results of two calls registers
     * two listeners that both reach the same content.
     */
    public static ChangeListener lambdaFactory$(ContextMenuContent content) {
        return new ContextMenuContent$$Lambda$5(content);
    }
}
