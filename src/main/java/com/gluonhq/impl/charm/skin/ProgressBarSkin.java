/*
 * Draws the ProgressBar control as a thin track with two bars over it, all coloured from a
 * CSS-styleable -fx-color. A listener on width and progress stores the bar geometry in the skin's
 * width and offset fields, and layoutChildren places the bars from those fields. When the control
 * is indeterminate, layoutChildren starts an IndeterminateTransition that rewrites the same fields
 * on every frame and requests layout. The progress listener stops that animation and resets the
 * geometry, so the next layout starts a fresh one if still needed.
 */
package com.gluonhq.impl.charm.skin;

import com.gluonhq.charm.glisten.control.ProgressBar;
import com.sun.javafx.css.converters.PaintConverter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.animation.Animation;
import javafx.animation.Interpolator;
import javafx.animation.Transition;
import javafx.beans.InvalidationListener;
import javafx.css.CssMetaData;
import javafx.css.SimpleStyleableObjectProperty;
import javafx.css.Styleable;
import javafx.css.StyleableObjectProperty;
import javafx.css.StyleableProperty;
import javafx.geometry.Insets;
import javafx.scene.control.Control;
import javafx.scene.control.SkinBase;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.util.Duration;

public class ProgressBarSkin extends SkinBase<ProgressBar> {

    private StackPane track;
    private StackPane bar;
    private StackPane indeterminateBar;
    /**
     * Widths of the two bars and their offsets from the track's left edge; the progress listener
     * and the transition write them, and layoutChildren reads them.
     */
    private double barWidth, indeterminateBarWidth;
    private double barOffset, indeterminateBarOffset;
    /**
     * Non-null only while an indeterminate animation exists; layoutChildren creates one only when
     * this is null.
     */
    private Animation animation;

    /**
     * FX_COLOR links this property to -fx-color, so a stylesheet can replace the default paint.
     */
    private StyleableObjectProperty<Paint> color = new SimpleStyleableObjectProperty<>(FX_COLOR, this, "color", Paint.valueOf("#3C87EE"));

    /**
     * Keeps the hue and saturation, multiplies brightness and cuts opacity to a quarter, so the
     * track is a faint, lighter form of the bar colour.
     */
    private static Color toTrackColor(Color color) {
        return color.deriveColor(0,
                1.0, 1.0 + 9.0,  // brightness factor of 10
                0.25);
    }

    public ProgressBarSkin(ProgressBar progressBar) {
        super(progressBar);
        final double trackThickness = 3.0;

        Color col0 = null;
        // The paint is cast to Color here and in the listener below, so the styled colour has to
        // be a plain Color.
        Color col1 = (Color) color.get();
        if (col1 != null)
            col0 = toTrackColor(col1);

        track = new StackPane();
        track.setPrefHeight(trackThickness);
        track.getStyleClass().setAll("pb-track");
        track.setBackground(new Background(new BackgroundFill(col0, CornerRadii.EMPTY, Insets.EMPTY)));

        bar = new StackPane();
        bar.setPrefHeight(trackThickness);
        bar.getStyleClass().setAll("pb-bar");
        bar.setBackground(new Background(new BackgroundFill(col1, CornerRadii.EMPTY, Insets.EMPTY)));

        indeterminateBar = new StackPane();
        indeterminateBar.setPrefHeight(trackThickness);
        indeterminateBar.getStyleClass().setAll("pb-bar");
        indeterminateBar.setBackground(new Background(new BackgroundFill(col1, CornerRadii.EMPTY, Insets.EMPTY)));

        getChildren().setAll(track, bar, indeterminateBar);

        // A null colour leaves the previous backgrounds in place.
        color.addListener((observable, oldValue, newValue) -> {
            if( newValue != null )
            {
                track.setBackground(new Background(new BackgroundFill(toTrackColor((Color) newValue), CornerRadii.EMPTY, Insets.EMPTY)));
                bar.setBackground(new Background(new BackgroundFill(newValue, CornerRadii.EMPTY, Insets.EMPTY)));
                indeterminateBar.setBackground(new Background(new BackgroundFill(newValue, CornerRadii.EMPTY, Insets.EMPTY)));
            }
        });

        // Fires on width and progress changes; any running animation is stopped and all four
        // geometry fields are zeroed before the new values are worked out.
        InvalidationListener progressListener = observable -> {
            final ProgressBar b = getSkinnable();
            boolean isIndeterminate = b.isIndeterminate();

            if (animation != null) {
                animation.stop();
                animation = null;
                barWidth = indeterminateBarWidth = barOffset = indeterminateBarOffset = 0;
            }

            // barWidth is recomputed except when the bar is indeterminate now and also was on the
            // previous run.
            if (!isIndeterminate || !wasIndeterminate) {
                final double w = b.getWidth() - snappedLeftInset() - snappedRightInset();
                final double prog = Math.min(1, Math.max(0, b.getProgress()));
                // Truncates the width to whole pixels before scaling; for w = 200.7 and progress
                // 0.5, iw = 400 and barWidth = 400 * 0.5 / 2 = 100.
                final int iw = (int)w << 1;
                barWidth = iw * prog / 2;
            }
            wasIndeterminate = isIndeterminate;
            getSkinnable().requestLayout();
        };
        progressBar.widthProperty().addListener(progressListener);
        progressBar.progressProperty().addListener(progressListener);
        progressBar.requestLayout();
    }

    /**
     * Instance field initialisers run before the constructor body, so this is false before the
     * listener can first read it.
     */
    private boolean wasIndeterminate = false;

    /**
     * Holds the skin weakly so an endless animation does not keep a discarded skin alive, and
     * stops itself once the skin is gone. The track width is read once, at creation.
     */
    static final class IndeterminateTransition extends Transition {

        private final WeakReference<ProgressBarSkin> skinRef;
        private double trackWidth;

        IndeterminateTransition(ProgressBarSkin skin) {
            skinRef = new WeakReference<>(skin);
            if (skin != null) trackWidth = skin.track.getWidth();
            setInterpolator(Interpolator.LINEAR);
            setCycleCount(Animation.INDEFINITE);
            setCycleDuration(Duration.seconds(2));
        }

        /**
         * One linear 2 s cycle in phases. To 0.25 the first bar grows to 0.625 of the track. To
         * 0.375 it slides until its right edge reaches the end. To 0.625 it shrinks to nothing
         * with its right edge held at the end (offset plus width stays trackWidth). From 0.5 the
         * second bar grows to 0.6, then slides and shrinks until, at 0.9, its right edge is at the
         * end and its width is 0. After 0.9 everything is zero.
         */
        @Override
        protected final void interpolate(double frac) {
            final ProgressBarSkin skin = skinRef.get();
            if (skin == null) {
                stop();
                return;
            }
            // Once the control is no longer indeterminate, the offsets go back to 0 so the
            // determinate bar starts at the left edge.
            if (!skin.getSkinnable().isIndeterminate()) {
                skin.barOffset = skin.indeterminateBarOffset = 0;
            } else {
                if (frac <= 0.25) {
                    skin.barWidth = frac * 2.5 * trackWidth;
                } else if (frac > .25 && frac <= .375) {
                    skin.barOffset = (frac * 3 - .75) * trackWidth;
                } else if (frac > .375 && frac <= .625) {
                    final double w = (-2.5 * frac + 1.5625);
                    skin.barWidth = w * trackWidth;
                    skin.barOffset = trackWidth - w * trackWidth;
                    if (frac > .5) skin.indeterminateBarWidth = (4 * frac - 2.0) * trackWidth;
                } else if (frac > .625 && frac <= .75) {
                    if (frac < 0.65) {
                        skin.indeterminateBarWidth = (4 * frac - 2.0) * trackWidth;
                    }
                    skin.indeterminateBarOffset = (2.64 * frac - 1.65) * trackWidth;
                    skin.barWidth = skin.barOffset = 0;
                } else if (frac > .75 && frac <= .9) {
                    skin.indeterminateBarWidth = (-4 * frac + 3.6) * trackWidth;
                    skin.indeterminateBarOffset = (frac * 4.466 - 3.0194) * trackWidth;
                } else if (frac > .9) {
                    skin.barWidth = skin.barOffset = skin.indeterminateBarWidth = skin.indeterminateBarOffset = 0;
                }
            }
            skin.getSkinnable().requestLayout();
        }
    }

    @Override
    protected void layoutChildren(double x, double y, double w, double h) {
        // The track is resized before the transition is created below, so the transition reads the
        // current width as its trackWidth.
        track.resizeRelocate(x, y, w, h);
        bar.resizeRelocate(x + barOffset, y, barWidth, h);
        indeterminateBar.resizeRelocate(x + indeterminateBarOffset, y, indeterminateBarWidth, h);

        final boolean isIndeterminate = getSkinnable().isIndeterminate();

        if (isIndeterminate && animation == null) {
            animation = new IndeterminateTransition(this);
            animation.play();
        }
    }

    @Override
    protected double computePrefWidth(double height,
            double topInset, double rightInset, double bottomInset, double leftInset) {
        // Never less than 100 wide.
        return Math.max(100, leftInset + bar.prefWidth(getSkinnable().getWidth()) + rightInset);
    }

    @Override
    protected double computePrefHeight(double width,
        double topInset, double rightInset, double bottomInset, double leftInset) {
        return topInset + bar.prefHeight(width) + bottomInset;
    }

    @Override
    protected double computeMaxWidth(double height,
            double topInset, double rightInset, double bottomInset, double leftInset)
    {
        // Max size equals pref size, so layouts do not stretch the bar beyond its preferred size.
        return getSkinnable().prefWidth(height);
    }

    @Override
    protected double computeMaxHeight(double width,
            double topInset, double rightInset, double bottomInset, double leftInset) {
        return getSkinnable().prefHeight(width);
    }

    /**
     * Both methods reach the property through control.getSkin(), so they rely on the control's
     * skin being a ProgressBarSkin.
     */
    private static final CssMetaData<ProgressBar, Paint> FX_COLOR =
            new CssMetaData<ProgressBar, Paint>("-fx-color",
                    PaintConverter.getInstance(), Paint.valueOf("#3C87EE")) {

        @Override
        public boolean isSettable(Styleable control) {
            ProgressBarSkin skin = (ProgressBarSkin) ((ProgressBar) control).getSkin();
            return skin.color == null || !skin.color.isBound();
        }

        @Override
        public StyleableProperty<Paint> getStyleableProperty(Styleable control) {
            ProgressBarSkin skin = (ProgressBarSkin) ((ProgressBar) control).getSkin();
            return (StyleableProperty<Paint>) skin.color;
        }
    };

    private static final List<CssMetaData<? extends Styleable, ?>> styleables;
    /**
     * FX_COLOR is declared earlier in the class, so it is already set when it is added to the list
     * here.
     */
    static
    {
        final List<CssMetaData<? extends Styleable, ?>> list = new ArrayList<>(Control.getClassCssMetaData());
        list.add(FX_COLOR);
        styleables = Collections.unmodifiableList(list);
    }

    /**
     * Adds -fx-color to the Control's own CSS metadata; getCssMetaData returns this list, so the
     * property is among those CSS can style.
     */
    public static List<CssMetaData<? extends Styleable, ?>> getStyleables() {
        return ProgressBarSkin.styleables;
    }

    @Override
    public List<CssMetaData<? extends Styleable, ?>> getCssMetaData() {
        return getStyleables();
    }

}
