package com.gluonhq.charm.glisten.control;

import com.gluonhq.impl.charm.skin.ArcSpinnerSkin;
import com.sun.javafx.css.converters.SizeConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.css.CssMetaData;
import javafx.css.SimpleStyleableDoubleProperty;
import javafx.css.Styleable;
import javafx.css.StyleableDoubleProperty;
import javafx.css.StyleableProperty;
import javafx.scene.control.Control;
import javafx.scene.control.Skin;

/**
 * <p>
 * A {@code ProgressIndicator} with its own skin and a radius that can be
 * set from code or through the {@code -fx-radius} CSS property.
 * </p>
 *
 * <p>
 * A ProgressIndicator can either be determinate or indeterminate. If the
 * ProgressIndicator is set to be determinate, then it will only progress when
 * {@link #setProgress(double)} is called. If it is indeterminate, then the
 * ProgressIndicator indicates that there is processing occurring,
 * but without giving an indication as to how much progress has been made.
 * </p>
 *
 */
public class ProgressIndicator extends javafx.scene.control.ProgressIndicator {
    
    /**
     * Creates a new instance of ProgressIndicator.
     */
    public ProgressIndicator() { 
        // setAll replaces every style class the superclass constructor added, so only
        // "progress-indicator" rules apply to this control.
        getStyleClass().setAll("progress-indicator");
    }
    
    /** {@inheritDoc} */
    @Override protected Skin<?> createDefaultSkin() {
        return new ArcSpinnerSkin(this);
    }
    
    /***************************************************************************
     *                                                                         *
     * Properties                                                              *
     *                                                                         *
     **************************************************************************/

    // --- Radius property
    private StyleableDoubleProperty radius = new SimpleStyleableDoubleProperty(radiusMetaData, this, "radius", 12.0);

    /**
     * Sets the value of the radius property.
     *
     * @param value a double value
     */
    final public void setRadius(double value) {
        radiusProperty().set(value);
    }

    /**
     * Returns the value of the radius property.
     *
     * @return the value of the radius property
     */
    final public double getRadius() {
        return radius.get();
    }

    /**
     * Gets the StyleableDoubleProperty for the radius property of the object, 
     * which can be styled through CSS.
     *
     * @return StyleableDoubleProperty
     */
    final public StyleableDoubleProperty radiusProperty() {
        return radius;
    }

    // --- Initialization of css Meta Data
    private static final CssMetaData<ProgressIndicator, Number> radiusMetaData
            = new CssMetaData<ProgressIndicator, Number>("-fx-radius",
                    SizeConverter.getInstance(), 12.0) {

        @Override
        public boolean isSettable(ProgressIndicator n) {
            // radius is still null while the superclass constructor runs, because field
            // initializers run afterwards. CSS may set the radius only while it is not bound, so a
            // binding always wins over a stylesheet.
            return n.radius == null || !n.radius.isBound();
        }

        @Override
        public StyleableProperty<Number> getStyleableProperty(ProgressIndicator n) {
            // This cast holds because StyleableDoubleProperty is a StyleableProperty of Number.
            return (StyleableProperty<Number>) n.radiusProperty();
        }
    };

    /**
     * Static fields initialize in textual order, so radiusMetaData must stay declared above the
     * static block below. Otherwise a null would be added to the list.
     */
    private static final List<CssMetaData<? extends Styleable, ?>> classCssMetaData;
    static {
        List<CssMetaData<? extends Styleable, ?>> styleables
                = new ArrayList<>(Control.getClassCssMetaData());
        styleables.add(radiusMetaData);
        classCssMetaData = Collections.unmodifiableList(styleables);
    }

    /**
     * Gets the list with metadata for CSS styling for the ProgressIndicator.
     *
     * @return a unmodifiable list with metadata for CSS styling
     */
    public static List<CssMetaData<? extends Styleable, ?>> getClassCssMetaData() {
        return classCssMetaData;
    }

    /**
     * Return the CssMetaData associated with this ProgressIndicator, which may
     * include the CssMetaData of its super classes.
     *
     * @return a list with metadata for CSS styling
     */
    @Override
    public List<CssMetaData<? extends Styleable, ?>> getControlCssMetaData() {
        // Every instance shares the same class-level list, so no per-instance metadata is added.
        return getClassCssMetaData();
    }

}
