/*
 * Adapts a ContextMenuContent to ListChangeListener, passing each Change exactly as received to
 * the captured content's _lambda$new$332.
 */
package com.sun.javafx.scene.control.skin;

import javafx.collections.ListChangeListener;

final class ContextMenuContent$$Lambda$3 implements ListChangeListener {
    private final ContextMenuContent content;

    private ContextMenuContent$$Lambda$3(ContextMenuContent content) {
        this.content = content;
    }

    private static ListChangeListener newInstance(ContextMenuContent content) {
        return new ContextMenuContent$$Lambda$3(content);
    }

    @Override
    public void onChanged(ListChangeListener.Change change) {
        // The Change is passed on without calling next(), which leaves positioning the change
        // cursor to _lambda$new$332.
        content._lambda$new$332(change);
    }

    public static ListChangeListener lambdaFactory$(ContextMenuContent content) {
        return new ContextMenuContent$$Lambda$3(content);
    }
}
