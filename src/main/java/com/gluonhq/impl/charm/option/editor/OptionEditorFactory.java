/*
 * Chooses an editor for a settings option from the runtime class of its current value, returning
 * null when the value is null or no editor fits. A custom editor factory set on the option is
 * checked first and wins over every built-in choice; after it come, in order, strings, the types
 * in NUMERIC_TYPES, booleans, LocalDate, Color or Paint, and enums, each paired with a newly
 * created control.
 */
package com.gluonhq.impl.charm.option.editor;

import com.gluonhq.charm.glisten.control.settings.Option;
import com.gluonhq.charm.glisten.control.settings.OptionEditor;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import javafx.scene.control.ColorPicker;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleButton;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.util.Callback;

public final class OptionEditorFactory<T> implements Callback {

    private static final Class[] NUMERIC_TYPES = {byte.class, Byte.class, short.class, Short.class, int.class, Integer.class,
            long.class, Long.class, float.class, Float.class, double.class, Double.class, BigInteger.class, BigDecimal.class};

    /**
     * Matches by identity against the table, so a subclass of a listed type does not count as
     * numeric.
     */
    private static boolean isNumeric(Class type) {
        if (null == type) {
            return false;
        }
        for (Class classType : NUMERIC_TYPES) {
            if (type == classType) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final Object call(Object argument) {
        final Option option = (Option) argument;
        // Options with a null value get no editor, since the value's class decides which editor to
        // build.
        if (option.valueProperty().getValue() == null) {
            return null;
        }
        final Class valueClass = option.valueProperty().getValue().getClass();

        if (option.editorFactoryProperty().isPresent()) {
            Function customEditorFactory = (Function) option.editorFactoryProperty().get();
            return (OptionEditor) customEditorFactory.apply(option);
        } else if (valueClass == String.class) {
            return new TextFieldEditor(option, new TextField());
        } else if (isNumeric(valueClass)) {
            // The option is passed twice because NumberEditor takes it both for its base class and
            // for reading the value type.
            return new NumberEditor(option, new TextField(), option);
        } else if (valueClass == Boolean.class || valueClass == boolean.class) {
            return new SwitchEditor(option, new ToggleButton());
        } else if (valueClass == LocalDate.class) {
            return new DateEditor(option, new DatePicker());
        } else if (valueClass == Color.class || valueClass == Paint.class) {
            return new ColorEditor(option, new ColorPicker());
        } else if (valueClass != null && valueClass.isEnum()) {
            List items = Arrays.asList(valueClass.getEnumConstants());
            return new EnumEditor(option, new ComboBox(), items);
        } else {
            // Unsupported types are reported on standard error and the method falls through to
            // return null.
            System.err.println("type " + valueClass + ": No editor found for " + option.getCaption());
        }
        return null;
    }

}
