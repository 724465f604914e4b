package com.gluonhq.charm.glisten.control;

import com.gluonhq.charm.glisten.visual.MaterialDesignIcon;

import javafx.beans.DefaultProperty;
import javafx.beans.NamedArg;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.layout.Region;

/**
 * Control built for icons. Material Design icons are defined in {@link MaterialDesignIcon}.
 */
@DefaultProperty("content")
public final class Icon extends Region {

    private Label label;

    /**
     * Constructs a new instance of Icon with an empty icon
     */
    public Icon() {
        // setAll replaces any inherited style classes, leaving only "icon".
        getStyleClass().setAll("icon");
        // The EMPTY icon's graphic is a Label, and this cast relies on that.
        label = (Label) MaterialDesignIcon.EMPTY.graphic(null);
        label.setContentDisplay(ContentDisplay.CENTER);
        getChildren().add(label);
        // Only the label text tracks the icon; the label itself is reused. A null icon clears the
        // text.
        content.addListener(observable -> {
            label.setText(getContent() == null ? null : getContent().text);
        });
    }

    /**
     * Constructs a new instance of Icon
     * @param content the icon to be displayed
     */
    public Icon(@NamedArg("content") MaterialDesignIcon content) {
        this();
        setContent(content);
    }

    private final ObjectProperty<MaterialDesignIcon> content = new SimpleObjectProperty<>(null);
    /**
     * Controls which icon will be displayed
     */
    public final ObjectProperty<MaterialDesignIcon> contentProperty() {
        return content;
    }
    public final MaterialDesignIcon getContent() {
        return content.get();
    }
    public final void setContent(MaterialDesignIcon icon) {
        content.set(icon);
    }

    /** {@inheritDoc} */
    @Override
    protected final void layoutChildren() {
        // The label always fills the whole region, and CENTER content display keeps the glyph
        // centred inside it.
        label.resizeRelocate(0, 0, getWidth(), getHeight());
    }

}
