/*
 * Shows a text field with an optional "length/max" counter label under the input. It also sets the
 * ERROR pseudo-class once the typed length passes the maximum. Changes to the max length rebuild
 * the counter through updateCounter. Layout and height methods make room for the label only when
 * it exists. The length listener is created in uninstallListeners when it is still null, and
 * installListeners attaches it to the inner input's length.
 */
package com.gluonhq.impl.charm.skin;

import com.gluonhq.charm.glisten.control.TextField;

import javafx.beans.value.ChangeListener;
import javafx.scene.control.Label;

public class CounterTextFieldSkin extends TextFieldSkinBase {
    
    private Label counterLabel;
    private ChangeListener<Number> lengthListener;    
     
    public CounterTextFieldSkin(TextField textField) {
        super(textField, new javafx.scene.control.TextField(), 0);

        // Any change of maxLength rebuilds or drops the counter label through updateCounter.
        textField.maxLengthProperty().addListener(l -> updateCounter());        
    }
    
    @Override
    protected void layoutChildren(double x, double y, double w, double h) {
        super.layoutChildren(x, y, w, h);
        
        // With a floating prompt the input moves 10 px down, leaving room for the prompt above it.
        double shift = floatingPrompt == null ? snapPosition(y) : snapPosition(y) + 10;
        double eHeight = textInput.prefHeight(w);
        textInput.resizeRelocate(x, shift, w, eHeight);
        
        if (counterLabel != null) {
            final double counterWidth = counterLabel.prefWidth(-1);
            // The counter is right-aligned 5 px under the input: with w=200 and counterWidth=30 it
            // starts at x+170.
            counterLabel.resizeRelocate(x + w - counterWidth, shift + eHeight + 5, counterWidth, counterLabel.prefHeight(-1));
        }

    }
    
    @Override
    protected double computePrefHeight(double w, double t, double r, double b, double l) {
        final double height = super.computePrefHeight(w, t, r, b, l);
        // The 5 px matches the gap used in layoutChildren, and nothing is added while a helper
        // node is present. Example: super height 40 and label height 16 give 61.
        return height + ((counterLabel == null || helperNode != null) ? 0 : counterLabel.prefHeight(-1) + 5 );
    }

    @Override
    protected double computeMinHeight(double w, double t, double r, double b, double l) {
        // Min height equals pref height, so the field cannot shrink below the room kept for the
        // counter.
        return computePrefHeight(w, t, r, b, l);
    }

    @Override
    final void updateCounter() {
        super.updateCounter();
        
        final TextField field = (TextField) textControl;
        // Only a positive max length gets a counter; the old label is unbound and removed before a
        // new label replaces the reference.
        if (counterLabel != null) {
            if (this.counterLabel.textProperty().isBound()) {
                this.counterLabel.textProperty().unbind();
            }
            getChildren().remove(counterLabel);
            this.counterLabel = null;
        }
        if (field.getMaxLength() > 0) {
            this.counterLabel = new Label();
            counterLabel.setFocusTraversable(false);
            counterLabel.getStyleClass().setAll("counter");
            // Both length and maxLength are live, so the text reads e.g. "7/20" and follows a
            // change to either.
            this.counterLabel.textProperty().bind(textInput.lengthProperty().asString().concat("/").concat(((TextField)textControl).maxLengthProperty()));
            getChildren().add(counterLabel);
        }
    }
    
    @Override
    final void installListeners() {
        super.installListeners();
        textInput.lengthProperty().addListener(lengthListener);        
    }

    @Override
    final void uninstallListeners() {    
        super.uninstallListeners();
        if (lengthListener == null) {
            // Error is on only when maxLength is positive and the new length exceeds it: max 10
            // with 11 characters sets it, and 10 clears it.
            lengthListener = (o, ov, nv) -> textControl.pseudoClassStateChanged(ERROR, (((TextField) textControl).getMaxLength() > 0 && nv.intValue() > ((TextField) textControl).getMaxLength()));
        }
        textInput.lengthProperty().removeListener(lengthListener);    
    }

}
