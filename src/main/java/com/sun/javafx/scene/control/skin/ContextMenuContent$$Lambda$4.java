/*
 * Forwards Boolean changes from an observable to a ContextMenuContent's _lambda$new$333. It passes
 * the observable together with the old and new values after casting both to Boolean.
 */
package com.sun.javafx.scene.control.skin;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

final class ContextMenuContent$$Lambda$4 implements ChangeListener {
    private final ContextMenuContent content;

    private ContextMenuContent$$Lambda$4(ContextMenuContent content) {
        this.content = content;
    }

    private static ChangeListener newInstance(ContextMenuContent content) {
        return new ContextMenuContent$$Lambda$4(content);
    }

    @Override
    public void changed(ObservableValue value, Object oldValue, Object newValue) {
        // For a change from true to false the content receives (value, true, false). A non-Boolean
        // value instead throws ClassCastException.
        content._lambda$new$333(value, (Boolean) oldValue, (Boolean) newValue);
    }

    public static ChangeListener lambdaFactory$(ContextMenuContent content) {
        return new ContextMenuContent$$Lambda$4(content);
    }
}
