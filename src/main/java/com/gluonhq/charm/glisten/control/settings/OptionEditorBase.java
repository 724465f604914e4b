package com.gluonhq.charm.glisten.control.settings;

import javafx.scene.Node;

/**
 * The basic implementation of a {@link OptionEditor}.
 * <p>
 * If an Option is readOnly, the value property of the editor will not be bound bidirectionally
 * to the value property of the option.
 */
public abstract class OptionEditorBase<T, C extends Node> implements OptionEditor<T> {
    
    private final Option<T> option;
    private final C editor;
    
    /**
     * Creates a new OptionEditorBase. The editor value property will be bound bidirectionally
     * to the value property of the option, except this option has been marked as readonly, in which
     * case the value property will not be bound and must be manually maintained.
     *
     * @param option the option to bind to
     * @param edit the edit field
     */
    public OptionEditorBase(Option<T> option, C edit) {
        // A non-editable option makes the editor read-only, so its value is not bound.
        this(option, edit, !option.isEditable());
    }
    
    /**
     * Creates a new OptionEditorBase. If readonly is false, the editor value property will be bound 
     * bidirectionally to the value property of the option, otherwise the editor value property 
     * is not bound and must be manually maintained.
     * 
     * @param option the option to bind to
     * @param edit the edit field
     * @param readonly true if this option is not editable
     */
    public OptionEditorBase(Option<T> option, C edit, boolean readonly) {
        this.editor = edit;
        this.option = option;
        if (!readonly) {
            // Bidirectional binding copies the option's value into the editor at once and keeps
            // both in step afterwards; with readonly true the editor value is left for the
            // subclass to maintain.
            valueProperty().bindBidirectional(option.valueProperty());
        }
    }

    /**
     * Gets the {@link Option} that is editable through this editor.
     * @return the option editable through this editor
     */
    public final Option<T> getOption() {
        return option;
    }
    
    /** {@inheritDoc} */
    @Override
    public C getEditor() {
        return editor;
    }

    /** {@inheritDoc } */
    @Override
    public T getValue() {
        // Read from the editor's value property, which for a read-only editor may differ from the
        // option's value.
        return valueProperty().getValue();
    }
}
