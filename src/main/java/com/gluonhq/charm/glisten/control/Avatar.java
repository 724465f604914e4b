package com.gluonhq.charm.glisten.control;

import com.gluonhq.impl.charm.glisten.control.skin.AvatarSkin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.beans.DefaultProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.css.CssMetaData;
import javafx.css.StyleConverter;
import javafx.css.Styleable;
import javafx.css.StyleableDoubleProperty;
import javafx.css.StyleableProperty;
import javafx.scene.control.Control;
import javafx.scene.image.Image;

/**
 * An avatar shows an image, typically representing a user.
 *
 * By default, the avatar has a radius of 18px; it can be changed with
 * {@code radiusProperty()} or with the "-charm-radius" CSS property.
 */
@DefaultProperty("image")
public class Avatar extends Control {

    /**
     * Constructs an avatar with a radius of 18 px.
     */
    public Avatar() {
        getStyleClass().setAll("avatar");
        // The skin is set here, in the constructor, rather than created lazily through
        // createDefaultSkin.
        setSkin(new AvatarSkin(this));
    }
    /**
     * Constructs an avatar with the given radius.
     *
     * @param radius The radius in pixels.
     */
    public Avatar(double radius) {
        this();
        // Chaining this() first ensures the style class and skin exist before the radius and image
        // are applied.
        radiusProperty().set(radius);
    }
    /**
     * Constructs an avatar with the given radius and image.
     *
     * @param radius The radius in pixels.
     * @param image The Image we will use.
     */
    public Avatar(double radius, Image image) {
        this(radius);
        setImage(image);
    }

    /**
     * The radius of the circle. Default value is 18 px.
     *
     * @return the radius property
     */
    public final DoubleProperty radiusProperty() {
        return radius;
    }
    public final double getRadius() {
        return radiusProperty().get();
    }
    public final void setRadius(final double radius) {
        radiusProperty().set(radius);
    }
    /**
     * The default radius is 18 px; the stylesheet can override it through "-charm-radius" unless
     * the property is bound.
     */
    private final DoubleProperty radius = new StyleableDoubleProperty(18) {
        @Override
        public CssMetaData<? extends Styleable, Number> getCssMetaData() {
            return radiusCssMetaData;
        }
        @Override
        public Object getBean() {
            return Avatar.this;
        }
        @Override
        public String getName() {
            return "radius";
        }
    };

    /**
     * The avatar image.
     *
     * @return the image
     */
    public final ObjectProperty<Image> imageProperty() {
        return image;
    }
    public final void setImage(javafx.scene.image.Image image) {
        this.image.set(image);
    }
    public final Image getImage() {
        return image.get();
    }
    private final ObjectProperty<Image> image = new SimpleObjectProperty<>(this, "image");

    private static final CssMetaData<Avatar, Number> radiusCssMetaData = new CssMetaData<Avatar, Number>("-charm-radius",
            StyleConverter.getSizeConverter(), 0.0) {

        @Override
        public boolean isSettable(Avatar n) {
            // CSS is applied only while the radius is unbound.
            return n.radius == null || !n.radius.isBound();
        }

        @Override
        public StyleableProperty<Number> getStyleableProperty(Avatar n) {
            // The cast holds because radius is created as a StyleableDoubleProperty.
            return (StyleableProperty<Number>) n.radius;
        }
    };

    private static final List<CssMetaData<? extends Styleable, ?>> classCssMetaData;
    static {
        final List<CssMetaData<? extends Styleable, ?>> styleables = new ArrayList<>(Control.getClassCssMetaData());
        styleables.add(radiusCssMetaData);
        classCssMetaData = Collections.unmodifiableList(styleables);
    }

    public static List<CssMetaData<? extends Styleable, ?>> getClassCssMetaData() {
        return classCssMetaData;
    }

    @Override
    protected List<CssMetaData<? extends Styleable, ?>> getControlCssMetaData() {
        return getClassCssMetaData();
    }

}
