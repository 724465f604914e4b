/*
 * Edits a numeric option in a TextField whose TextFormatter accepts a change only when the whole
 * new text parses as a number fitting the option's type, storing each accepted number in the value
 * property as the user types. The type comes from the runtime class of the option's current value,
 * read once in the constructor: integer types get an integer-only format, the rest a decimal one,
 * both from the default locale without grouping. valueProperty creates the property lazily, and
 * its listener writes programmatic changes back into the text through formatValue.
 */
package com.gluonhq.impl.charm.option.editor;

import com.gluonhq.charm.glisten.control.settings.Option;
import com.gluonhq.charm.glisten.control.settings.OptionEditorBase;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.Property;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;
import javafx.scene.control.TextInputControl;

final class NumberEditor extends OptionEditorBase {
    
    private ObjectProperty<Number> value;
    private Class<? extends Number> numberType;
    private DecimalFormat format;
    private boolean updating; // set while the text formatter updates the value, so the listener does not reformat the text
    private Option option; 

    NumberEditor(Option option0, TextField editor, Option option) {
        super(option0, editor);
        this.option = option;
        // The option must hold a non-null value here, since its class fixes the parsing mode; the
        // factory builds no editor for null values.
        this.numberType = (Class<? extends Number>) option.valueProperty().getValue().getClass();
        this.updating = false;
        TextInputControl textInput = (TextInputControl) getEditor();
        textInput.focusedProperty().addListener((o,ov,nv) -> {
            if (nv) {
                // The select-all runs later on the FX thread, after the focus change has been
                // processed.
                Platform.runLater(() -> textInput.selectAll());
            }
        });

        this.format = (DecimalFormat) NumberFormat.getNumberInstance();
        if (numberType == byte.class || numberType == Byte.class || 
            numberType == short.class || numberType == Short.class ||  
            numberType == int.class || numberType == Integer.class || 
            numberType == long.class || numberType == Long.class ||
            numberType == BigInteger.class) {
            format.setParseIntegerOnly(true);
            format.setMaximumFractionDigits(0);
            format.setGroupingUsed(false);
            format.setDecimalSeparatorAlwaysShown(false);
            // BigInteger text is parsed to a BigDecimal so large values keep full precision and
            // the cast below holds.
            format.setParseBigDecimal(numberType == BigInteger.class);
            ((TextField) getEditor()).setTextFormatter(new TextFormatter<>(c -> {
                // Empty text is accepted so the field can be cleared, but it leaves the value
                // unchanged.
                if (c.getControlNewText().isEmpty()) {
                    return c;
                }

                ParsePosition parsePosition = new ParsePosition(0);
                Number v = format.parse(c.getControlNewText(), parsePosition);
                // Parsing must consume the whole text: for "12a" the index stops at 2 of 3 and the
                // edit is rejected. Except for long and BigInteger, the number must also survive
                // int conversion, so "3000000000" is rejected because its intValue differs from
                // its longValue.
                boolean valid = v != null && parsePosition.getIndex() >= c.getControlNewText().length()
                        && (numberType == long.class || numberType == Long.class
                            || numberType == BigInteger.class || v.longValue() == v.intValue());
                if (valid) {
                    // Both formatter paths write into value, which exists only once valueProperty
                    // has been called.
                    updating = true;
                    // Only long types keep a Long and BigInteger keeps a BigInteger; the other
                    // integer types are stored through intValue().
                    if (numberType == long.class || numberType == Long.class) {
                        value.setValue(v.longValue());
                    } else if (numberType == BigInteger.class) {
                        value.setValue(((BigDecimal) v).toBigInteger());
                    } else {
                        value.setValue(v.intValue());
                    }
                    updating = false;
                    return c;
                } else {
                    // Returning null vetoes the edit, leaving the previous text in place.
                    return null;
                }
            }));
        } else {
            format.setGroupingUsed(false);
            ((TextField) getEditor()).setTextFormatter(new TextFormatter<>(c -> {
                if (c.getControlNewText().isEmpty()) {
                    return c;
                }

                ParsePosition parsePosition = new ParsePosition(0);
                // The text is uppercased with the root locale so letter matching does not depend
                // on the default locale.
                Number v = format.parse(c.getControlNewText().toUpperCase(Locale.ROOT), parsePosition);

                boolean valid = v != null && parsePosition.getIndex() >= c.getControlNewText().length();
                if (valid) {
                    updating = true;
                    value.setValue(v.doubleValue());
                    updating = false;
                    return c;
                } else {
                    return null;
                }
            }));
        }
    }

    private void formatValue(Number t) {
        String formatted = format.format(t);
        ((TextField)getEditor()).setText(formatted);
    }

    @Override
    public final Object getValue() {
        return value.get();
    }

    @Override
    public final void setValue(Object value) {
        Number v = (Number) value;
        formatValue(v);
    }

    @Override
    public final Property valueProperty() {
        if (value == null) {
            value = new SimpleObjectProperty<>();    
            value.addListener((o,ov,t) -> {
                if (t != null && format != null && !updating) {
                    formatValue(t);
                }
            });
        }
        return (Property) value;
    }
}
