/*
 * Draws a pull-to-refresh indicator: a white background circle behind a group that shows either a
 * pull arc or a spinning ProgressIndicator. The choice depends on whether the skinnable's state is
 * REFRESHING. Each pull progress change rebuilds the arc path, growing and rotating it, and the
 * radius listener resizes the circles and the spinner. The colour comes from a CSS-settable
 * -fx-color property, pushed to the arc and, as an inline style, to the spinner. layoutChildren
 * centres the background circle and the group in the content area.
 */
package com.gluonhq.impl.charm.skin;

import com.gluonhq.charm.glisten.control.ProgressIndicator;
import com.gluonhq.impl.charm.refresh.RefreshIndicator;
import com.sun.javafx.css.converters.PaintConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javafx.css.CssMetaData;
import javafx.css.SimpleStyleableObjectProperty;
import javafx.css.Styleable;
import javafx.css.StyleableObjectProperty;
import javafx.css.StyleableProperty;
import javafx.scene.Group;
import javafx.scene.control.Control;
import javafx.scene.control.SkinBase;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.scene.shape.ArcTo;
import javafx.scene.shape.Circle;
import javafx.scene.shape.ClosePath;
import javafx.scene.shape.LineTo;
import javafx.scene.shape.MoveTo;
import javafx.scene.shape.Path;

public class RefreshIndicatorSkin extends SkinBase<RefreshIndicator> {

    /**
     * Backs the -fx-color CSS property through colorCssMetaData. The constructor reads its first
     * value directly, and later values arrive through the colour listener.
     */
    private StyleableObjectProperty<Paint> colorProperty = new SimpleStyleableObjectProperty<>(colorCssMetaData,
            RefreshIndicatorSkin.this, "color", Paint.valueOf("#3C87EE"));

    private ProgressIndicator progressIndicator;
    private Circle backgroundCircle;
    private Circle transparentCircle;

    private final Group spinnerGroup;
    private Path arcPath;

    /**
     * Starts at 300 and is rewritten only while pull progress is below 1, so beyond 1 the arc
     * keeps its last length.
     */
    private double arcLength = 300.0;

    private double r = 0;
    private double rotation = 0;

    public RefreshIndicatorSkin(RefreshIndicator refreshIndicator) {
        super(refreshIndicator);

        r = refreshIndicator.getRadius();

        // Ten pixels larger than the spinner radius. transparentCircle gets the same size, so the
        // group is as large as the background circle.
        backgroundCircle = new Circle(r+10, Color.WHITE);
        backgroundCircle.getStyleClass().setAll("circle");

        progressIndicator = new ProgressIndicator();
        progressIndicator.setRadius(r);
        arcPath = new Path();
        arcPath.setStroke(colorProperty.getValue());
        arcPath.setFill(colorProperty.getValue());

        transparentCircle = new Circle(r+10, Color.TRANSPARENT);

        // set initial state
        if (refreshIndicator.getState() == RefreshIndicator.State.REFRESHING) {
            showProgress();
        } else {
            showArc();
        }

        // The arc path itself uses the new r only at the next pull progress change.
        refreshIndicator.radiusProperty().addListener(e -> {
            r = refreshIndicator.getRadius();
            progressIndicator.setRadius(r);
            backgroundCircle.setRadius(r+10);
            transparentCircle.setRadius(r+10);
            refreshIndicator.requestLayout();
        });

        colorProperty.addListener((obs, ov, nv) -> {
            if (nv != null) {
                arcPath.setStroke(nv);
                arcPath.setFill(nv);
                // Example: Color.WHITE becomes "-fx-color: rgba(255,255,255,1.0);".
                progressIndicator.setStyle("-fx-color: " + toCss(nv) + ";");
            }
        });

        spinnerGroup = new Group(transparentCircle, arcPath, progressIndicator);
        // The background is added first, so it is drawn behind the group.
        getChildren().addAll(backgroundCircle, spinnerGroup);

        refreshIndicator.pullProgressProperty().addListener((obs, ov, nv) -> {
            double pullProgress = nv.doubleValue();
            if (pullProgress < 1.0) {
                arcPath.setOpacity(0.2);

                // While pulling (<1.0), the arc length and its rotation follow the pull progress
                arcLength = -pullProgress * 320;
                // Example: progress 0.5 gives arcLength -160 and rotation -30. At 1.5, rotation is
                // -75 while arcLength keeps its last value.
                rotation = -pullProgress * 60;
            } else {
                arcPath.setOpacity(1.0);

                // From 1.0 on, the arc keeps its length and only keeps rotating
                rotation = -pullProgress * 50;
            }

            // Build the arc as a closed path between an inner and an outer circle;
            // long arcs get a pointed end made of line segments

            double totalAngle = Math.abs(arcLength);
            double b = totalAngle > 30 ? 30 : totalAngle; // angle of the arc's end, capped at 30 degrees
            double c = totalAngle > 30 ? 30 : totalAngle; // same cap, used in radians below

            double tanTheta = Math.tan(Math.toRadians(b));
            double radianTheta = Math.toRadians(c);

            // lw is line width for the moon
            double lw = totalAngle > 30 ? (r / 6) : (r / 6 * totalAngle / 30);

            // Start of the inner edge at the rotation angle, at radius r - lw/2. y is negated
            // because screen y grows downward.
            double x0 = (r - lw / 2) * Math.cos(Math.toRadians(rotation));
            double y0 = -(r - lw / 2) * Math.sin(Math.toRadians(rotation));

            // End of the inner edge at arcLength + rotation + b. x7/y7 and x10/y10 are the
            // matching outer-edge points at radius r + lw/2.
            double x1 = (r - lw / 2) * Math.cos(Math.toRadians(arcLength + rotation + b));
            double y1 = -(r - lw / 2) * Math.sin(Math.toRadians(arcLength + rotation + b));
            // x4 and x6 lie at radius r(1 - θ·tanθ) and r(1 + θ·tanθ), with x5 offset by 2rθ·tanθ,
            // forming a pointed tip. With b=30 the factor θ·tanθ is about 0.30, so the tip's base
            // spans 0.70r to 1.30r, wider than the ring.
            double x4 = r * Math.cos(Math.toRadians(arcLength + rotation + b)) * (1 - radianTheta * tanTheta);
            double y4 = -r * Math.sin(Math.toRadians(arcLength + rotation + b)) * (1 - radianTheta * tanTheta);
            double x5 = r * Math.cos(Math.toRadians(arcLength + rotation + b)) * (1 - radianTheta * tanTheta) + 2 * r * radianTheta * tanTheta * Math.cos((Math.toRadians(60 - (arcLength + rotation) - b)));
            double y5 = -r * Math.sin(Math.toRadians(arcLength + rotation + b)) * (1 - radianTheta * tanTheta) + 2 * r * radianTheta * tanTheta * Math.sin((Math.toRadians(60 - (arcLength + rotation) - b)));
            double x6 = r * Math.cos(Math.toRadians(arcLength + rotation + b)) * (1 + radianTheta * tanTheta);
            double y6 = -r * Math.sin(Math.toRadians(arcLength + rotation + b)) * (1 + radianTheta * tanTheta);

            double x7 = (r + lw / 2) * Math.cos(Math.toRadians(arcLength + rotation + b));
            double y7 = -(r + lw / 2) * Math.sin(Math.toRadians(arcLength + rotation + b));
            double x10 = (r + lw / 2) * Math.cos(Math.toRadians(rotation));
            double y10 = -(r + lw / 2) * Math.sin(Math.toRadians(rotation));
            // The inner arc sweeps from the start to the end point, and the outer arc returns with
            // the opposite sweep, enclosing the ring segment.
            ArcTo inCircle = new ArcTo();
            inCircle.setX(x1);
            inCircle.setY(y1);
            inCircle.setRadiusX((r - lw / 2));
            inCircle.setRadiusY((r - lw / 2));
            inCircle.setSweepFlag(true);
            // While pulling, arcLength is negative and the inner arc spans totalAngle - b degrees,
            // so the large-arc flag is needed past 180 of those. With b=30, totalAngle 250 sets it
            // and 200 does not.
            inCircle.setLargeArcFlag(totalAngle > (b+180));

            ArcTo outCircle = new ArcTo();
            outCircle.setX(x10);
            outCircle.setY(y10);
            outCircle.setRadiusX((r + lw / 2));
            outCircle.setRadiusY((r + lw / 2));
            outCircle.setSweepFlag(false);
            outCircle.setLargeArcFlag(totalAngle > (b+180));

            // Below 115 degrees the end is a straight edge from inner to outer radius; from 115
            // on, the tip points go between them. setAll replaces the whole path on each update.
            if (totalAngle < 115) {
                arcPath.getElements().setAll(
                        new MoveTo(x0, y0), inCircle, new LineTo(x7, y7), outCircle, new ClosePath());
            } else {
                arcPath.getElements().setAll(
                        new MoveTo(x0, y0), inCircle, new LineTo(x4, y4), new LineTo(x5, y5), new LineTo(x6, y6), new LineTo(x7, y7), outCircle, new ClosePath());
            }

        });

        refreshIndicator.stateProperty().addListener((obs, ov, nv) -> {
            if (nv == RefreshIndicator.State.REFRESHING) {
                showProgress();
            } else {
                showArc();
            }
        });

        // The spinner's progress follows the skinnable's progress.
        progressIndicator.progressProperty().bind(refreshIndicator.progressProperty());

    }

    @Override
    protected void layoutChildren(double contentX, double contentY, double contentWidth, double contentHeight) {

        final double cx = snapSize(contentX + contentWidth / 2);
        final double cy = snapSize(contentY + contentHeight / 2);

        backgroundCircle.setCenterX(cx);
        backgroundCircle.setCenterY(cy);

        // Subtracting half the group's local width and height centres the group on the background
        // circle's centre.
        final double px = snapSize(cx - spinnerGroup.getBoundsInLocal().getWidth() / 2);
        final double py = snapSize(cy - spinnerGroup.getBoundsInLocal().getHeight() / 2);

        if (getSkinnable().getState() == RefreshIndicator.State.REFRESHING) {
            // while refreshing, the group is placed one pixel further right and down
            spinnerGroup.relocate(px + 1, py + 1);
        } else {
            spinnerGroup.relocate(px, py);
        }

    }

    /**
     * Colors become rgba with 0 to 255 channels and the opacity unchanged. Locale.ROOT keeps the
     * formatting independent of the default locale.
     */
    private static String toCss(Paint paint) {
        if (paint instanceof Color) {
            Color c = (Color) paint;
            return String.format(Locale.ROOT, "rgba(%d,%d,%d,%s)", (int) Math.round(c.getRed() * 255),
                    (int) Math.round(c.getGreen() * 255), (int) Math.round(c.getBlue() * 255), c.getOpacity());
        }
        // Gradients print themselves in CSS syntax
        return paint.toString();
    }

    /**
     * showArc and showProgress switch managed and visible together, so the hidden part is also
     * left out of layout. Only one mode is on at a time.
     */
    private void showArc() {
        arcPath.setManaged(true);
        arcPath.setVisible(true);
        transparentCircle.setManaged(true);
        transparentCircle.setVisible(true);
        progressIndicator.setManaged(false);
        progressIndicator.setVisible(false);
    }

    private void showProgress() {
        arcPath.setManaged(false);
        arcPath.setVisible(false);
        transparentCircle.setManaged(false);
        transparentCircle.setVisible(false);
        progressIndicator.setManaged(true);
        progressIndicator.setVisible(true);
    }

    //************* CSS Support **************************************************

    private static final CssMetaData<RefreshIndicator, Paint> colorCssMetaData = new CssMetaData<RefreshIndicator, Paint>("-fx-color",
            PaintConverter.getInstance(), Paint.valueOf("#3C87EE")) {
        // CSS may set the colour unless colorProperty is bound. The cast assumes the node's skin
        // is a RefreshIndicatorSkin.
        @Override
        public boolean isSettable(RefreshIndicator node) {
            final RefreshIndicatorSkin skin = (RefreshIndicatorSkin) node.getSkin();
            return skin.colorProperty == null || !skin.colorProperty.isBound();
        }

        @Override
        public StyleableProperty<Paint> getStyleableProperty(RefreshIndicator node) {
            final RefreshIndicatorSkin skin = (RefreshIndicatorSkin) node.getSkin();
            return (StyleableProperty<Paint>) skin.colorProperty;
        }
    };

    private static final List<CssMetaData<? extends Styleable, ?>> cssMetaDataList;

    static {
        // Control's class metadata is extended with -fx-color, made unmodifiable and shared by all
        // instances. getCssMetaData returns this same list.
        final List<CssMetaData<? extends Styleable, ?>> list = new ArrayList<>(Control.getClassCssMetaData());
        list.add(colorCssMetaData);
        cssMetaDataList = Collections.unmodifiableList(list);
    }

    public static List<CssMetaData<? extends Styleable, ?>> getCssMetaDataList() {
        return cssMetaDataList;
    }

    @Override
    public List<CssMetaData<? extends Styleable, ?>> getCssMetaData() {
        return getCssMetaDataList();
    }
}
