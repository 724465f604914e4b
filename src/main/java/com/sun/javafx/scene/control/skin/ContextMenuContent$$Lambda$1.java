/*
 * Turns a ContextMenuContent into an InvalidationListener. The content is fixed at construction,
 * and each invalidation is passed straight through to its _lambda$new$327 with the same
 * Observable.
 */
package com.sun.javafx.scene.control.skin;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;

final class ContextMenuContent$$Lambda$1 implements InvalidationListener {
    private final ContextMenuContent content;

    private ContextMenuContent$$Lambda$1(ContextMenuContent content) {
        this.content = content;
    }

    private static InvalidationListener newInstance(ContextMenuContent content) {
        return new ContextMenuContent$$Lambda$1(content);
    }

    @Override
    public void invalidated(Observable observable) {
        // No cast occurs, so any Observable, null included, reaches the content.
        content._lambda$new$327(observable);
    }

    public static InvalidationListener lambdaFactory$(ContextMenuContent content) {
        return new ContextMenuContent$$Lambda$1(content);
    }
}
