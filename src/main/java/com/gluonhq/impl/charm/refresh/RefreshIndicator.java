/*
 * A control that holds refresh progress, pull progress and a PULLING or REFRESHING state for
 * RefreshIndicatorSkin to draw. It also has a radius that CSS can set through -fx-radius. That
 * radius is tied to static CssMetaData. A static initializer adds this metadata once to a copy of
 * the inherited Control list, and every instance reports that shared list.
 */
package com.gluonhq.impl.charm.refresh;

import com.gluonhq.impl.charm.skin.RefreshIndicatorSkin;
import com.sun.javafx.css.converters.SizeConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.css.CssMetaData;
import javafx.css.SimpleStyleableDoubleProperty;
import javafx.css.Styleable;
import javafx.css.StyleableDoubleProperty;
import javafx.css.StyleableProperty;
import javafx.scene.control.Control;
import javafx.scene.control.Skin;

/**
 * The control used to indicate the different states of the refresh
 */
public final class RefreshIndicator extends Control {

    public RefreshIndicator() {
        // setAll replaces any existing style classes, so only "refresh-indicator" selects this
        // control in stylesheets.
        getStyleClass().setAll("refresh-indicator");
    }

    /**
     * Defaults to -1, while pullProgress defaults to 0; neither setter here clamps the value to a
     * range.
     */
    private DoubleProperty progress = new SimpleDoubleProperty(this, "progress", -1);
    public final DoubleProperty progressProperty() { return progress; }

    private DoubleProperty pullProgress = new SimpleDoubleProperty(this, "pullProgress", 0);
    public final DoubleProperty pullProgressProperty() { return pullProgress; }
    public final void setPullProgress(double pullProgress) {
        this.pullProgress.set(pullProgress);
    }

    /**
     * Refresh states
     */
    public enum RefreshState {
        PULLING,
        REFRESHING
    }

    /**
     * A new indicator starts in PULLING until setState changes it.
     */
    private final ObjectProperty<RefreshState> state = new SimpleObjectProperty<>(RefreshState.PULLING);
    public final RefreshState getState() {
        return state.get();
    }
    public final void setState(RefreshState state) {
        this.state.set(state);
    }
    public final ObjectProperty<RefreshState> stateProperty() {
        return state;
    }

    @Override
    protected final Skin<?> createDefaultSkin() {
        return new RefreshIndicatorSkin(this);
    }

    /**
     * Initializing the CSS Styleable Properties
     */
    private StyleableDoubleProperty radius = new SimpleStyleableDoubleProperty(radiusMetaData, this, "radius", 12.0);
    public final double getRadius() {
        return radius.get();
    }
    public final StyleableDoubleProperty radiusProperty() {
        return radius;
    }

    /**
     * Because this is static, it exists once the class is initialized, before any instance's
     * radius field initializer passes it to the property. Its default of 12.0 matches the
     * property's own initial value.
     */
    private static final CssMetaData<RefreshIndicator, Number> radiusMetaData = new CssMetaData<RefreshIndicator, Number>("-fx-radius",
            SizeConverter.getInstance(), 12.0) {
        @Override public final boolean isSettable(Styleable control) {
            final RefreshIndicator refresh = (RefreshIndicator) control;
            // Returns false only when radius exists and is bound, so a stylesheet never overrides
            // a binding.
            return refresh.radius == null || !refresh.radius.isBound();
        }

        @Override public final StyleableProperty<Number> getStyleableProperty(Styleable control) {
            final RefreshIndicator refresh = (RefreshIndicator) control;
            return refresh.radiusProperty();
        }

    };

    private static final List<CssMetaData<? extends Styleable, ?>> cssMetaDataList;
    static {
        // Copies the inherited Control metadata before appending radius, so both sets stay
        // styleable. The unmodifiable wrapper keeps callers from changing the shared list.
        final List<CssMetaData<? extends Styleable, ?>> list = new ArrayList<>(Control.getClassCssMetaData());
        list.add(radiusMetaData);
        cssMetaDataList = Collections.unmodifiableList(list);
    }

    @Override
    public final List<CssMetaData<? extends Styleable, ?>> getControlCssMetaData() {
        return cssMetaDataList;
    }
}
