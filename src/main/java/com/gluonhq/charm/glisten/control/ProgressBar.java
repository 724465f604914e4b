package com.gluonhq.charm.glisten.control;

import com.gluonhq.impl.charm.glisten.control.skin.ProgressBarSkin;

import javafx.scene.control.Skin;

/**
 * A bar control indicates progress of an activity that consists of
 * indeterminate or a determinate progress level.
 *
 * <p>The following code example demonstrates how to display a determinate progress bar:</p>
 * <pre><code>
 * ProgressBar bar;
 * bar = new ProgressBar();
 * bar.setProgress(0.6);
 * </code></pre>
 *
 */
public class ProgressBar extends javafx.scene.control.ProgressIndicator {
    /**
     * Create a new indefinite ProgressBar, setting the style class to "progress-bar".
     */
    public ProgressBar() {
        // setAll drops the "progress-indicator" class set by the superclass, so only
        // "progress-bar" styling applies.
        getStyleClass().setAll("progress-bar");
    }

    @Override
    protected Skin<?> createDefaultSkin() {
        // This supplies a bar-shaped skin in place of the inherited indicator skin.
        return new ProgressBarSkin(this);
    }
}
