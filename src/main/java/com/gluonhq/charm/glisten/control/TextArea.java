package com.gluonhq.charm.glisten.control;

import com.gluonhq.impl.charm.glisten.control.skin.TextAreaSkin;

import javafx.scene.control.Skin;

/**
 * Control that allows multiline text input. 
 */
public class TextArea extends TextInput {

    /**
     * Creates a {@code TextArea} with an empty text string.
     */
    public TextArea() {
        this("");
    }

    /**
     * Creates a {@code TextArea} with the specified text.
     *
     * @param text A string for the text of the {@code TextArea}
     */
    public TextArea(String text) {
        setText(text);
        // setAll drops any style classes added by the TextInput constructor, leaving only
        // "charm-text-area".
        getStyleClass().setAll("charm-text-area");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Skin<?> createDefaultSkin() {
        return new TextAreaSkin(this);
    }
}
