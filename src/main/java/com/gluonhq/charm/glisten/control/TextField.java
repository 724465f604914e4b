package com.gluonhq.charm.glisten.control;

import com.gluonhq.impl.charm.skin.CounterTextFieldSkin;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.scene.control.Skin;

/**
 * Control that allows single line text input. 
 */
public class TextField extends TextInput {

    /**
     * Creates a {@code TextField} with an empty text string.
     */
    public TextField() {
        this("");
    }

    /**
     * Creates a {@code TextField} with the specified text.
     *
     * @param text A string for the text of the {@code TextField}
     */
    public TextField(String text) {
        setText(text);
        // setAll drops any style classes added by the TextInput constructor, leaving only
        // "charm-text-field".
        getStyleClass().setAll("charm-text-field");
        
    }

    /**
     * The default is 0, and any int, including a negative one, is stored as given.
     */
    private final IntegerProperty maxLength
            = new SimpleIntegerProperty(0);

    /**
     * Defines the maximum length of the text field.
     * @param maxLength the maximum length of the text
     */
    public final void setMaxLength(int maxLength) {
        // Setting a new maximum does not change text already entered in this class.
        this.maxLength.set(maxLength);
    }

    /**
     * Retrieves the maximum length of the text field set by the user.
     * @return the maximum length of the text
     */
    public final int getMaxLength() {
        return maxLength.get();
    }

    /**
     * The {@code maxLength} property allows the user to set the maximum
     * length that the {@link TextField} should accept.
     * @return the max text length property
     */
    public final IntegerProperty maxLengthProperty() {
        return this.maxLength;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Skin<?> createDefaultSkin() {
        // The skin is given this control, so it can read maxLength and the text.
        return new CounterTextFieldSkin(this);
    }
}
