/*
 * Edits a boolean option with a ToggleButton styled as a switch, whose selected property serves
 * directly as the value property.
 */
package com.gluonhq.impl.charm.option.editor;

import com.gluonhq.charm.glisten.control.settings.Option;
import com.gluonhq.charm.glisten.control.settings.OptionEditorBase;

import javafx.beans.property.Property;
import javafx.scene.control.ToggleButton;

final class SwitchEditor extends OptionEditorBase {
    
    SwitchEditor(Option option, ToggleButton editor) {
        super(option, editor);
        ((ToggleButton)getEditor()).getStyleClass().add("switch");
    }

    @Override
    public final void setValue(Object value) {
        // The value must be a non-null Boolean; null fails when unboxed for setSelected.
        Boolean selected = (Boolean) value;
        ((ToggleButton)getEditor()).setSelected(selected);
    }

    @Override
    public final Property valueProperty() {
        return ((ToggleButton)getEditor()).selectedProperty();
    }

}
