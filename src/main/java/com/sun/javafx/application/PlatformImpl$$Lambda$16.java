/*
 * PrivilegedAction bound to one Scene that, when run, returns the result of
 * PlatformImpl._lambda$addNoTransparencyStylesheetToScene$166 for that scene.
 */
package com.sun.javafx.application;

import java.lang.invoke.LambdaForm$Hidden;
import java.security.PrivilegedAction;

import javafx.scene.Scene;

final class PlatformImpl$$Lambda$16 implements PrivilegedAction {
    /**
     * Fixed at construction, so every run call targets the same scene.
     */
    private final Scene scene;

    private PlatformImpl$$Lambda$16(Scene scene) {
        this.scene = scene;
    }

    private static java.security.PrivilegedAction get$Lambda(Scene scene) {
        return new PlatformImpl$$Lambda$16(scene);
    }

    @LambdaForm$Hidden
    public Object run() {
        return PlatformImpl._lambda$addNoTransparencyStylesheetToScene$166(scene);
    }

    /**
     * Returns a new object per call because each one carries its own scene; get$Lambda builds the
     * same object but is private.
     */
    public static java.security.PrivilegedAction lambdaFactory$(javafx.scene.Scene scene) { return new PlatformImpl$$Lambda$16(scene); }
}
