/*
 * Draws an Avatar as an image cropped to a circle, with a styled circle outline drawn on top. The
 * control's radius drives a circular clip, the decoration circle and a diameter binding that sets
 * the control's preferred size. The image is loaded into the image view immediately, or after
 * background loading reaches full progress, and the fit is then bound to the diameter.
 */
package com.gluonhq.impl.charm.skin;

import com.gluonhq.charm.glisten.control.Avatar;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.binding.DoubleBinding;
import javafx.scene.Node;
import javafx.scene.control.SkinBase;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.shape.Circle;

/**
 * An implementation class for the Avatar control
 * 
 * @see com.gluonhq.charm.glisten.control.Avatar
 */
public class AvatarSkin extends SkinBase<Avatar> {

    /**
     * Circular clip on the control whose radius follows the control's radius.
     */
    private final Circle clip = new Circle();
    /**
     * Outline circle styled through the "decoration" style class and drawn above the image.
     */
    private final Circle decoration = new Circle();
    /**
     * The image view reports the diameter as both its preferred and maximum size, so the layout
     * never grows it beyond the circle.
     */
    private final ImageView imageView = new ImageView() {
        @Override
        public double prefWidth(double height) {
            return getSkinnable().getRadius() * 2;
        }

        @Override
        public double prefHeight(double width) {
            return getSkinnable().getRadius() * 2;
        }

        @Override
        public double maxWidth(double height) {
            return getSkinnable().getRadius() * 2;
        }

        @Override
        public double maxHeight(double width) {
            return getSkinnable().getRadius() * 2;
        }
    };

    private final DoubleBinding sizeBinding;

    /**
     * Constructs a new Skin for the Avatar control
     *
     * @param avatar The Avatar control
     */
    public AvatarSkin(Avatar avatar) {
        super(avatar);

        final Avatar control = avatar;
        control.setClip(clip);
        // If an image is still loading in the background, the update waits for full progress;
        // otherwise it happens at once.
        InvalidationListener imageListener = c -> {
            Image image = control.getImage();
            if (image != null && image.isBackgroundLoading() && image.getProgress() < 1) {
                InvalidationListener progressListener = new InvalidationListener() {
                    @Override
                    public void invalidated(Observable observable) {
                        if (image.getProgress() == 1) {
                            // The listener removes itself once loading completes, so each image
                            // triggers only one update.
                            image.progressProperty().removeListener(this);
                            updateImage();
                        }
                    }
                };
                image.progressProperty().addListener(progressListener);
            } else {
                updateImage();
            }
        };
        control.imageProperty().addListener(imageListener);
        
        decoration.getStyleClass().add("decoration");

        getChildren().addAll(imageView, decoration);

        clip.radiusProperty().bind(control.radiusProperty());
        clip.centerXProperty().bind(clip.radiusProperty());
        clip.centerYProperty().bind(clip.radiusProperty());

        // The radius is reduced by half the stroke width so the stroke stays inside the clip; for
        // example, radius 20 with stroke 4 gives 18.
        decoration.radiusProperty().bind(clip.radiusProperty().subtract(decoration.strokeWidthProperty().divide(2)));
        decoration.centerXProperty().bind(clip.radiusProperty());
        decoration.centerYProperty().bind(clip.radiusProperty());

        // The diameter, twice the radius, is bound to the control's preferred width and height and
        // to the image fit.
        sizeBinding = clip.radiusProperty().multiply(2);

        imageView.setPreserveRatio(true);
        control.prefWidthProperty().bind(sizeBinding);
        control.prefHeightProperty().bind(sizeBinding);
        // Runs the listener once by hand so an image set before the skin was created is shown.
        imageListener.invalidated(control.imageProperty());
    }

    @Override
    protected void layoutChildren(double x, double y, double w, double h) {
        for (Node node : getChildren()) {
            // Every child fills the whole control area.
            node.resizeRelocate(0, 0, w, h);
        }
    }

    @Override
    protected double computeMaxWidth(double height, double topInset, double rightInset, double bottomInset, double leftInset) {
        // The maximum size equals the preferred size, so the avatar does not stretch.
        return computePrefWidth(height, topInset, rightInset, bottomInset, leftInset);
    }

    @Override
    protected double computeMaxHeight(double width, double topInset, double rightInset, double bottomInset, double leftInset) {
        return computePrefHeight(width, topInset, rightInset, bottomInset, leftInset);
    }

    private void updateImage() {
        // Both fits are unbound first, because only one of them is bound again below.
        imageView.fitWidthProperty().unbind();
        imageView.fitHeightProperty().unbind();
        Image image = getSkinnable().getImage();
        if (image != null) {
            imageView.setImage(null);
            // Fitting the shorter side to the diameter lets the image cover the whole circle; the
            // clip crops the overflow on the longer side.
            if (image.getWidth() < image.getHeight()) {
                imageView.fitWidthProperty().bind(sizeBinding);
            } else {
                imageView.fitHeightProperty().bind(sizeBinding);
            }
        }
        imageView.setImage(image);
        getSkinnable().requestLayout();
    }
}
