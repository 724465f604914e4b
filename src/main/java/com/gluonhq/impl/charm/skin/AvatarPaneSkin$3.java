/*
 * Transition lasting 250 ms that raises an AvatarPaneSkin's collapse progress from 0 to 1, laying
 * out the content pane and the avatar pane again on each frame.
 */
package com.gluonhq.impl.charm.skin;

import com.gluonhq.charm.glisten.control.AvatarPane;

import javafx.animation.Transition;
import javafx.util.Duration;

/**
 * Animates the collapse progress of an AvatarPaneSkin.
 */
final class AvatarPaneSkin$3 extends Transition {
    private AvatarPaneSkin skin;

    AvatarPaneSkin$3(AvatarPaneSkin avatarPaneSkin) {
        this.skin = avatarPaneSkin;
        setCycleDuration(Duration.millis(250));
    }

    /**
     * Both the content pane and the skinnable are asked for a new layout, so each picks up the new
     * progress.
     */
    @Override protected final void interpolate(double frac) {
        //fraction of time elapsed
        skin.collapseProgress = frac;
        skin.contentPane.requestLayout();
        ((AvatarPane) skin.getSkinnable()).requestLayout();
    }
}
