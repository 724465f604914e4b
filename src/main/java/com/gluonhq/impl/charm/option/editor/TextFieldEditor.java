/*
 * Edits a string option with a TextField whose text property serves directly as the value
 * property, so every keystroke changes the value. The field selects all its text whenever it gains
 * focus.
 */
package com.gluonhq.impl.charm.option.editor;

import com.gluonhq.charm.glisten.control.settings.Option;
import com.gluonhq.charm.glisten.control.settings.OptionEditorBase;

import javafx.application.Platform;
import javafx.beans.property.Property;
import javafx.scene.control.TextField;
import javafx.scene.control.TextInputControl;

final class TextFieldEditor extends OptionEditorBase {
    
    TextFieldEditor(Option option, TextField editor) {
        super(option, editor);
        TextInputControl textInput = (TextInputControl) getEditor();
        textInput.focusedProperty().addListener((o,ov,nv) -> {
            if (nv) {
                // The select-all runs later on the FX thread, after the focus change has been
                // processed.
                Platform.runLater(() -> textInput.selectAll());
            }
        });
    }

    @Override
    public final void setValue(Object value) {
        String valueString = (String) value;
        ((TextField)getEditor()).setText(valueString);
    }

    @Override
    public final Property valueProperty() {
        return ((TextField)getEditor()).textProperty();
    }

}
