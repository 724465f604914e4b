/*
 * Renders a ProgressIndicator as one stroked Arc and animates it either as an endless spin when
 * indeterminate or as a sweep whose length follows progress. The constructor builds the arc and
 * installs listeners. layoutChildren centres the arc and, while animationStarted is false, starts
 * whichever animation matches the current mode. An indeterminate toggle therefore stops the spin,
 * clears that flag and requests layout so the next pass restarts in the new mode. The stroke
 * colour comes from a styleable property that CSS can set as -fx-color through colorMetaData.
 */
package com.gluonhq.impl.charm.skin;

import com.gluonhq.charm.glisten.control.ProgressIndicator;
import com.sun.javafx.css.converters.PaintConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.animation.Interpolator;
import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.css.CssMetaData;
import javafx.css.SimpleStyleableObjectProperty;
import javafx.css.Styleable;
import javafx.css.StyleableObjectProperty;
import javafx.css.StyleableProperty;
import javafx.scene.control.Control;
import javafx.scene.control.SkinBase;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.scene.shape.Arc;
import javafx.util.Duration;

/**
 * ArcSpinner is a sketchy spinning arc.
 * It performs also a transition from determinate to indeterminate state.
 * The color and the radius of the arc can be changed.
 */
public class ArcSpinnerSkin extends SkinBase<ProgressIndicator> {
    /**
     * Owned by the skin and defaulting to the same paint as colorMetaData. colorMetaData is
     * static, so it is already initialised when this instance field is created, even though it is
     * declared further down.
     */
    private StyleableObjectProperty<Paint> color = new SimpleStyleableObjectProperty<Paint>(colorMetaData,
            this, "color", Paint.valueOf("#3C87EE"));

    /**
     * Bound in the constructor to the control's indeterminate property and read by the progress
     * listener and by layoutChildren.
     */
    private final BooleanProperty indeterminate = new SimpleBooleanProperty(false);

    /**
     * False until layoutChildren starts an animation; the indeterminate listener clears it so the
     * next layout pass restarts.
     */
    private boolean animationStarted;
    /**
     * Set once the intro timeline is started; nothing in this class clears it, so later progress
     * values are applied directly.
     */
    private boolean initialAnimationPlayed;

    private Arc arc;

    /**
     * Created lazily by startIndeterminateAnimation and reused after that. It is stopped on a mode
     * toggle and before the determinate intro.
     */
    private Timeline spinTimeline;

    public ArcSpinnerSkin(ProgressIndicator control) {
        super(control);
        indeterminate.bind(getSkinnable().indeterminateProperty());

        double radius = control.getRadius();
        // Full circle centred at the origin; layoutChildren moves the centre into the skin's area.
        arc = new Arc(0, 0, radius, radius, 90, 360);
        arc.setStrokeWidth(3);
        arc.setFill(Color.TRANSPARENT);
        arc.getStyleClass().setAll("spinner");
        arc.strokeProperty().set(color.get());

        // Both radii follow the control's radius, and layout is requested because the centre and
        // the fixed size depend on it.
        control.radiusProperty().addListener(o -> {
            arc.setRadiusX(control.getRadius());
            arc.setRadiusY(control.getRadius());
            control.requestLayout();
        });
        color.addListener((o, old, color) -> {
            // A null paint from CSS or code leaves the previous stroke in place.
            if (color != null) {
                arc.strokeProperty().set(color);
            }
        });

        getChildren().setAll(arc);
        
        getSkinnable().indeterminateProperty().addListener((ob, ov, nv) -> {
            if (spinTimeline != null) spinTimeline.stop();
            animationStarted = false;
            getSkinnable().requestLayout();
        });

        getSkinnable().progressProperty().addListener((ob, ov, nv) -> {
            if (! indeterminate.get()) {
                animateProgress(nv.doubleValue());
            }
        });

        if (indeterminate.get()) {
            startIndeterminateAnimation();
        } else {
            double progress = getSkinnable().getProgress();
            animateProgress(progress);
        }
        control.requestLayout();
    }

    /**
     * Stops and clears an existing timeline before rebuilding, so its key frames are always
     * replaced rather than appended to.
     */
    private void startIndeterminateAnimation() {
        if (spinTimeline == null) {
            spinTimeline = new Timeline();
            spinTimeline.setCycleCount(Timeline.INDEFINITE);
            spinTimeline.setRate(1);
            spinTimeline.setDelay(Duration.ZERO);
        } else {
            spinTimeline.stop();
            spinTimeline.getKeyFrames().clear();
        }
        ObservableList<KeyFrame> frames = FXCollections.observableArrayList();

        // Four 1.4 s cycles, where negative lengths and angles sweep clockwise. For i=1, angle
        // starts at -450, and the frames at 1.4, 1.8, 2.1 and 2.5 s set the start to -495, -540,
        // -585 and -885. Meanwhile the length grows from -5 to -250, holds, and shrinks back to
        // -5.
        for (int i = 0; i <= 3; i++) {
            int angle = -(450 * i);
            double time = 1.4 * i;

            ObservableList<KeyFrame> list = FXCollections.observableArrayList();
            list.addAll(
                    new KeyFrame(Duration.seconds(time),
                            new KeyValue(arc.lengthProperty(), -5),
                            new KeyValue(arc.startAngleProperty(), angle -= 45)),
                    new KeyFrame(Duration.seconds(time + 0.4),
                            new KeyValue(arc.lengthProperty(), -250),
                            new KeyValue(arc.startAngleProperty(), angle -= 45)),
                    new KeyFrame(Duration.seconds(time + 0.7),
                            new KeyValue(arc.lengthProperty(), -250),
                            new KeyValue(arc.startAngleProperty(), angle -= 45)),
                    new KeyFrame(Duration.seconds(time + 1.1),
                            new KeyValue(arc.lengthProperty(), -5),
                            new KeyValue(arc.startAngleProperty(), angle -= 300),
                            new KeyValue(arc.strokeProperty(), color.getValue(), Interpolator.EASE_BOTH)));
            frames.addAll(list);
        }
        // -1845 is where a fifth cycle would begin, exactly 1800 degrees (five turns) past the -45
        // of the first frame. Restarting the indefinite loop therefore causes no visible jump.
        frames.add(new KeyFrame(Duration.seconds(5.6),
                new KeyValue(arc.lengthProperty(), -5),
                new KeyValue(arc.startAngleProperty(), -1845)));

        spinTimeline.getKeyFrames().setAll(frames);
        spinTimeline.playFromStart();
    }

    /**
     * On the first call this plays a 2 s intro. The start angle turns once clockwise from 90 to
     * -270 while the length grows in quarter steps toward 95% of the target. For progress 0.5 the
     * lengths are -45, -90, -135 and then -171 after the int cast. Any later call sets the length
     * to -progress*360, which is -180 for 0.5.
     */
    private void animateProgress(double progress) {
        if (! initialAnimationPlayed) {
            if (spinTimeline != null) {
                spinTimeline.stop();
            }
            Timeline timeline = new Timeline();
            timeline.getKeyFrames().addAll(
                    new KeyFrame(Duration.seconds(0),
                            new KeyValue(arc.startAngleProperty(), 90),
                            new KeyValue(arc.lengthProperty(), 0)),
                    new KeyFrame(Duration.seconds(0.5),
                            new KeyValue(arc.startAngleProperty(), 0),
                            new KeyValue(arc.lengthProperty(), -progress * 0.25 * 360)),
                    new KeyFrame(Duration.seconds(1),
                            new KeyValue(arc.startAngleProperty(), -90),
                            new KeyValue(arc.lengthProperty(), -progress * 0.50 * 360)),
                    new KeyFrame(Duration.seconds(1.5),
                            new KeyValue(arc.startAngleProperty(), -180),
                            new KeyValue(arc.lengthProperty(), -progress * 0.75 * 360)),
                    new KeyFrame(Duration.seconds(2),
                            new KeyValue(arc.startAngleProperty(), -270, Interpolator.EASE_BOTH),
                            new KeyValue(arc.lengthProperty(), -(int) (progress * 0.95 * 360), Interpolator.EASE_BOTH))
            );
            timeline.setCycleCount(1);
            timeline.play();
            // The handler is installed after play() but still runs, because the timeline finishes
            // on a later pulse. Its recursive call now takes the direct branch and snaps to the
            // latest progress.
            timeline.setOnFinished(e -> {
                getSkinnable().requestLayout();
                animateProgress(getSkinnable().getProgress());
            });
            // Set right after play(), so progress changes arriving during the intro already use
            // the direct branch.
            initialAnimationPlayed = true;
        } else {
            arc.setLength(- progress * 360);
            getSkinnable().requestLayout();
        }
    }

    @Override protected void layoutChildren(double x, double y, double w, double h) {
        // Offsets the centre by radius plus stroke width from the layout origin so the whole
        // stroke falls inside the area.
        arc.setCenterX(snapSize(x + getSkinnable().getRadius() + arc.getStrokeWidth()));
        arc.setCenterY(snapSize(y + getSkinnable().getRadius() + arc.getStrokeWidth()));

        // Runs once after each reset of animationStarted, starting the mode chosen by the current
        // indeterminate value.
        if (! animationStarted) {
            if (indeterminate.get()) {
                startIndeterminateAnimation();
            }
            if (! indeterminate.get()) {
                double progress = getSkinnable().getProgress();
                animateProgress(progress);
            }
            animationStarted = true;
        }
    }

    @Override protected double computePrefWidth(double height, double topInset, double rightInset, double bottomInset, double leftInset) {
        // Diameter plus stroke width plus 5, plus insets; with radius 10 and no insets this gives
        // 20 + 3 + 5 = 28.
        return leftInset + getSkinnable().getRadius() * 2 + arc.getStrokeWidth() + 5 + rightInset;
    }

    @Override protected double computeMinWidth(double height, double topInset, double rightInset, double bottomInset, double leftInset) {
        // Min and max both return the preferred size, so the skin cannot be stretched or shrunk.
        return computePrefWidth(height, topInset, rightInset, bottomInset, leftInset);
    }

    @Override protected double computeMaxWidth(double height, double topInset, double rightInset, double bottomInset, double leftInset) {
        return computePrefWidth(height, topInset, rightInset, bottomInset, leftInset);
    }

    @Override protected double computePrefHeight(double width, double topInset, double rightInset, double bottomInset, double leftInset) {
        return topInset + getSkinnable().getRadius() * 2 + arc.getStrokeWidth() + 5 + bottomInset;
    }

    @Override protected double computeMinHeight(double width, double topInset, double rightInset, double bottomInset, double leftInset) {
        return computePrefHeight(width, topInset, rightInset, bottomInset, leftInset);
    }

    @Override protected double computeMaxHeight(double width, double topInset, double rightInset, double bottomInset, double leftInset) {
        return computePrefHeight(width, topInset, rightInset, bottomInset, leftInset);
    }

    /**
     * Maps -fx-color onto the skin's colour property, with the same default paint.
     */
    private static final CssMetaData<ProgressIndicator,Paint> colorMetaData =
            new CssMetaData<ProgressIndicator,Paint>(
            "-fx-color", PaintConverter.getInstance(), Paint.valueOf("#3C87EE")) {

        @Override
        public boolean isSettable(ProgressIndicator n) {
            // Casts the control's current skin to this class.
            final ArcSpinnerSkin skin = (ArcSpinnerSkin) n.getSkin();
            // A bound colour blocks CSS from setting it.
            return skin.color == null || !skin.color.isBound();
        }

        @SuppressWarnings("unchecked")
        @Override
        public StyleableProperty<Paint> getStyleableProperty(ProgressIndicator n) {
            final ArcSpinnerSkin skin = (ArcSpinnerSkin) n.getSkin();
            // Returns the skin's colour property as the styleable property for -fx-color.
            return (StyleableProperty<Paint>) skin.color;
        }
    };

    /**
     * Control's own CSS metadata plus colorMetaData, built once in the static block and wrapped as
     * unmodifiable.
     */
    private static final List<CssMetaData<? extends Styleable, ?>> styleables;
    static {
        final List<CssMetaData<? extends Styleable, ?>> list =
                new ArrayList<>(Control.getClassCssMetaData());
        list.add(colorMetaData);
        styleables = Collections.unmodifiableList(list);
    }

    /**
     * @return The CssMetaData associated with this class, which may include the
     * CssMetaData of its superclasses.
     */
    public static List<CssMetaData<? extends Styleable, ?>> getStyleables() {
        return styleables;
    }

    @Override
    public List<CssMetaData<? extends Styleable, ?>> getCssMetaData() {
        // Hands the same static list to the CSS engine, so -fx-color is looked up on this skin.
        return getStyleables();
    }
}
