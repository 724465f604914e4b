/*
 * Edits an enum option with a non-editable ComboBox listing the given constants. setValue selects
 * an item, and valueProperty lazily creates a property kept in step with the selection in both
 * directions: selection changes are copied into the property, and values set on the property are
 * pushed back through setValue.
 */
package com.gluonhq.impl.charm.option.editor;

import com.gluonhq.charm.glisten.control.settings.Option;
import com.gluonhq.charm.glisten.control.settings.OptionEditorBase;

import java.util.Collection;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.Property;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.scene.control.ComboBox;

final class EnumEditor extends OptionEditorBase {
    
    private ObjectProperty selectedItem;
    private Collection items;

    EnumEditor(Option option, ComboBox editor, Collection items) {
       super(option, editor);
       this.items = items;
    
        ((ComboBox)getEditor()).setItems(FXCollections.observableArrayList(items));
        ((ComboBox)getEditor()).setEditable(false);
    }
    
    @Override
    public final void setValue(Object value) {
        ((ComboBox)getEditor()).getSelectionModel().select(value);
    }

    @Override
    public final Property valueProperty() {
        if (selectedItem == null) {
            selectedItem = new SimpleObjectProperty<>();
            ((ComboBox)getEditor()).getSelectionModel().selectedItemProperty()
                .addListener((o, ov, nv) -> selectedItem.set(nv));
            // The round trip ends because setting a property to its current value, or selecting
            // the already selected item, fires no further change.
            selectedItem.addListener((o, ov, nv) -> setValue(nv));
        }
        return selectedItem;
    }

}
