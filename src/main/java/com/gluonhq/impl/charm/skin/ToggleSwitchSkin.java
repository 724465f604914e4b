/*
 * Positions and animates the switch's parts. layoutChildren sizes the thumb and track at their
 * preferred sizes and stores those sizes, which animateThumb and the track's click handler then
 * use. animateThumb reuses one TranslateTransition to move the thumb to the track's right end when
 * selected, or back to 0. It takes 150 ms after a selection change and 1 ms after each layout.
 */
package com.gluonhq.impl.charm.skin;

import javafx.animation.TranslateTransition;
import javafx.scene.control.SkinBase;
import javafx.scene.control.ToggleButton;
import javafx.scene.layout.Region;
import javafx.util.Duration;

/**
 * A skin for a ToggleButton that shows a track and a thumb that can be moved along the track's
 * horizontal axis.
 */
public class ToggleSwitchSkin extends SkinBase<ToggleButton> {

    private final Region thumb = new Region();
    private final Region track = new Region();
    private double thumbWidth;
    private double thumbHeight;
    private double trackWidth;
    private double trackHeight;
    private ToggleButton toggleButton;

    private final TranslateTransition thumbTransition = new TranslateTransition(Duration.millis(1), thumb);

    public ToggleSwitchSkin(ToggleButton toggleButton) {
        super(toggleButton);
        this.toggleButton = toggleButton;

        thumbTransition.setByX(1);
        thumbTransition.setCycleCount(1);
        thumbTransition.setAutoReverse(false);

        thumb.getStyleClass().setAll("thumb");
        // Releasing the mouse on the thumb flips the selection. The thumb is added after the track
        // and is drawn on top, so those releases reach the thumb and not the track.
        thumb.setOnMouseReleased(event -> {
            toggleButton.setSelected(!toggleButton.isSelected());
        });

        getSkinnable().selectedProperty().addListener(observable -> {
            animateThumb(true);
        });

        track.getStyleClass().setAll("track");
        track.setOnMouseReleased(event -> {
            // Picks the state from the half of the track that was released; for a 40 wide track, x
            // = 25 selects and x = 15 deselects.
            toggleButton.setSelected(event.getX() >= trackWidth/2);
        });

        getChildren().clear();
        getChildren().addAll(track, thumb);
    }

    @Override
    protected void layoutChildren(double x, double y, double w, double h) {

        thumbWidth = snapSize(thumb.prefWidth(-1));
        thumbHeight = snapSize(thumb.prefHeight(-1));
        // Centres the thumb vertically; for h = 30 and a thumb 20 high, it sits 5 below y.
        thumb.resizeRelocate(0, snapPosition(y + ((h - thumbHeight) / 2)), thumbWidth, thumbHeight);

        trackWidth = snapSize(track.prefWidth(-1));
        trackHeight = snapSize(track.prefHeight(-1));
        track.resizeRelocate(0, snapPosition(y + ((h - trackHeight) / 2)), trackWidth, trackHeight);

        // Repositions the thumb on every layout, so after a size change it matches the new track
        // width almost at once.
        animateThumb(false);
    }

    private void animateThumb(boolean animated) {
        thumbTransition.setDuration(Duration.millis(animated ? 150 : 1));
        // For a 40 wide track and a 20 wide thumb, the selected position is x = 20, which puts the
        // thumb's right edge at the end of the track.
        thumbTransition.setToX(toggleButton.isSelected() ? snapPosition(trackWidth - thumbWidth) : 0);
        thumbTransition.play();
    }
}
