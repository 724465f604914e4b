package com.gluonhq.charm.glisten.control;

import com.gluonhq.impl.charm.glisten.control.skin.AutoCompleteTextFieldSkin;

import java.util.List;
import java.util.function.Function;

import javafx.beans.NamedArg;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.MapChangeListener;
import javafx.event.Event;
import javafx.event.EventTarget;
import javafx.event.EventType;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.Skin;
import javafx.scene.layout.StackPane;
import javafx.util.Duration;

/**
 * The AutoCompleteTextField is a search field which allows the 
 * definition of a completer. The completer is called with the text and
 * returns the results to show.
 * <p></p>
 * Example:
 * <pre><code>
 *   AutoCompleteTextField<City> tf = new AutoCompleteTextField<>();
 *   tf.setCompleter(text -> cities.stream()
 *                 .filter(c -> c.getName().startsWith(text))
 *                 .collect(Collectors.toCollection(ArrayList::new)));
 *   
 * </code></pre>
 * 
 * The completer is provided a string, and it returns a list of objects from
 * which the view shows a visual representation. This visual representation
 * can be set by a call to {@link #setResultNodeFactory(Function)}. By default
 * this will be a {@link Label} showing the result of the toString()
 * method.
 * 
 * @param <T> The type of object the completer is releasing.
 */
public class AutoCompleteTextField<T> extends TextField {

    public AutoCompleteTextField() {
        getStyleClass().setAll("auto-complete-text-field");

        // a "setValue" entry added to the properties map sets the value
        getProperties().addListener((MapChangeListener.Change<? extends Object, ? extends Object> c) -> {
            if (c.wasAdded() && "setValue".equals(c.getKey())) {
                // This is an unchecked cast; a value of the wrong type fails only later, when it
                // is read as T.
                T v = (T) c.getValueAdded();
                value.set(v);
            }
        });
    }

    private final ObjectProperty<Function<String, List<T>>> completer = new SimpleObjectProperty<>();

    /**
     * Set the function which should handle the completion.
     * @param handler a function which gets a string and returns a list of objects of type T.
     */
    public final void setCompleter(Function<String, List<T>> handler) {
        completer.set(handler);
    }

    /**
     * Returns the completer function of type Function<String, List<T>
     * @return the completer
     */
    public final Function<String, List<T>> getCompleter() {
        return completer.get();
    }

    public final ObjectProperty<Function<String, List<T>>> completerProperty() {
        return completer;
    }

    /**
     * By default the search starts automatically, and the wait before it starts is zero.
     */
    private final ObjectProperty<CompleterMode> completerMode = new SimpleObjectProperty<>(CompleterMode.SEARCH_AUTOMATICALLY);

    /**
     *
     * @return The completer mode
     */
    public final CompleterMode getCompleterMode() {
        return completerMode.get();
    }

    /**
     * Defines the mode for completion handling.
     *
     * @param completerMode Possible values are: "SEARCH_AUTOMATICALLY" and "SEARCH_ON_REQUEST"
     */
    public final void setCompleterMode(CompleterMode completerMode) {
        this.completerMode.set(completerMode);
    }

    public final ObjectProperty<CompleterMode> completerModeProperty() {
        return completerMode;
    }

    private final ObjectProperty<Duration> completerWaitDuration = new SimpleObjectProperty<>(Duration.ZERO);

    /**
     *
     * @return currently set completer wait duration.
     */
    public final Duration getCompleterWaitDuration() {
        return completerWaitDuration.get();
    }

    /**
     * Defines the delay before the completion starts.
     *
     * @param number the wait duration
     */
    public final void setCompleterWaitDuration(Duration number) {
        this.completerWaitDuration.set(number);
    }

    public final ObjectProperty<Duration> completerWaitDurationProperty() {
        return completerWaitDuration;
    }

    /**
     * The default factory turns each result into a left-aligned Label that shows the result's
     * toString().
     */
    private final ObjectProperty<Function<T, Node>> resultNodeFactory = new SimpleObjectProperty<>(this::defaultResultNode);

    public final void setResultNodeFactory(Function<T, Node> factory) {
        resultNodeFactory.set(factory);
    }

    public final Function<T, Node> getResultNodeFactory() {
        return resultNodeFactory.get();
    }

    public final ObjectProperty<Function<T, Node>> resultNodeFactoryProperty() {
        return resultNodeFactory;
    }
    
    private final ReadOnlyObjectWrapper<T> value = new ReadOnlyObjectWrapper<>();
    public final T getValue() {
        return value.get();
    }
    public final ReadOnlyObjectProperty<T> valueProperty() {
        return value.getReadOnlyProperty();
    }
    
    /**
     * Fires an ON_SEARCH event.
     */
    public void search() {
        // In SEARCH_ON_REQUEST mode, this method is what starts a search.
        fireEvent(new AutoCompleteEvent(this, AutoCompleteEvent.ON_SEARCH));
    }
    
    @Override
    protected Skin<?> createDefaultSkin() {
        return new AutoCompleteTextFieldSkin<>(this);
    }
    
    private Node defaultResultNode(T item) {
        StackPane pane = new StackPane();
        // The item must not be null, because toString() is called on it.
        Label label = new Label(item.toString());
        pane.setAlignment(Pos.CENTER_LEFT);
        pane.getChildren().add(label);
        // The user data marks the node as coming from the default factory, so it can be told apart
        // from nodes made by a custom factory.
        pane.setUserData("defaultResultNodeFactory");
        return pane;
    }

    /**
     * Defines the completion type.
     */
    public static enum CompleterMode {
        /**
         * The search is started automatically.
         */
        SEARCH_AUTOMATICALLY, 
        /**
         * The search is started on request, e.g. by calling the search method.
         */
        SEARCH_ON_REQUEST
    }
    
    /**
     * Defines an AutoComplete event which can be triggered from the
     * AutoCompleteTextField.
     */
    public static class AutoCompleteEvent extends Event {
        
        public static final EventType<AutoCompleteEvent> ON_SEARCH = new EventType<>(AutoCompleteEvent.ANY, "ON_AUTO_COMPLETE_SEARCH");
        
        public AutoCompleteEvent(@NamedArg("source") EventTarget source, 
                @NamedArg("eventType") EventType<? extends Event> type) {
            // The source is used as both the event source and the event target.
            super(source, source, type);
        }
    }
}
