/*
 * Transition that drives an AvatarPaneSkin's expand progress and asks the pane for a new layout on
 * each frame.
 */
package com.gluonhq.impl.charm.skin;

import com.gluonhq.charm.glisten.control.AvatarPane;

import javafx.animation.Transition;

/**
 * Animates the expand progress of an AvatarPaneSkin.
 */
final class AvatarPaneSkin$1 extends Transition {
    private boolean expanding;
    private AvatarPaneSkin skin;

    AvatarPaneSkin$1(AvatarPaneSkin avatarPaneSkin, boolean expanding) {
        this.skin = avatarPaneSkin;
        this.expanding = expanding;
        setCycleDuration(AvatarPaneSkin.CYCLE_DURATION);
    }

    /**
     * When collapsing, the progress runs backwards, so a frac of 0.25 gives a progress of 0.75.
     */
    @Override protected final void interpolate(double frac) {
        //fraction of time elapsed
        skin.expandProgress = expanding ? frac : 1.0 - frac;
        ((AvatarPane) skin.getSkinnable()).requestLayout();
    }
}
