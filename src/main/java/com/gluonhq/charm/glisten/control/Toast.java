package com.gluonhq.charm.glisten.control;

import com.sun.javafx.beans.IDProperty;

import java.util.LinkedList;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.util.Duration;

/**
 *
 * The purpose of this class is to allow the user to present a toast to
 * the user, thereby avoiding the need to build up your own toast UI experience in your app views.
 * The toast displays a popup message and then disappears after a short
 * interval.
 */

@IDProperty("id")
public class Toast {

    /**
     * Two pre-defined Durations. The duration that is used defines how long the
     * {@code Toast} is visible.
     */
    public static final Duration LENGTH_SHORT = new Duration(2000);

    public static final Duration LENGTH_LONG = new Duration(3500);
    /**
     * One layer is shared by every toast, so only one shows at a time.
     */
    private static final ToastLayer display = new ToastLayer();
    
    // Queue messages during show to prevent messages being lost
    static final List<Toast> queue = new LinkedList<>();

    /**
     * Constructs a toast with an LENGTH_SHORT duration and empty message.
     */
    public Toast() {
        this("", LENGTH_SHORT);
    }

    /**
     * Constructs a toast with an LENGTH_SHORT duration and 
     * given string as message.
     *
     * @param message message to show
     */
    public Toast(String message) {
        this(message, LENGTH_SHORT);
    }

    /**
     * Constructs a toast with a given duration and message
     *
     * @param message message to show
     * @param duration duration
     */
    public Toast(String message, Duration duration) {
        setMessage(message);
        setDuration(duration);
    }

    //
    // Message
    //
    private final StringProperty message = new SimpleStringProperty();

    public final void setMessage(String message) {
        this.message.set(message);
    }

    public final String getMessage() {
        return message.get();
    }

    /**
     * The message to display to the user
     *
     * @return the message
     */
    public final StringProperty messageProperty() {
        return message;
    }

    //
    // Duration
    //
    private final ObjectProperty<Duration> duration = new SimpleObjectProperty<>();

    public final void setDuration(Duration duration) {
        this.duration.set(duration);
    }

    public final Duration getDuration() {
        return duration.get();
    }

    /**
     * The duration of how long the {@code Toast} is visible.
     */
    public final ObjectProperty<Duration> durationProperty() {
        return duration;
    }

    //
    // ID
    //
    private final StringProperty identifier = new SimpleStringProperty();

    /**
     * An optional identifier
     *
     * @return the id StringProperty
     */
    public final StringProperty idProperty() {
        return identifier;
    }

    public final void setId(String value) {
        identifier.setValue(value);
    }

    public final String getId() {
        return identifier.get();
    }

    /**
     * Shows the toast for the given duration. 
     */
    public void show() {
        if (display.isShowing()) {
            // While a toast is showing, later ones wait in this shared static list rather than
            // being dropped.
            queue.add(this);
        } else {
            display.showToast(this);
        }
    }

    public void cancel() {
        // A queued toast is removed from the queue only; the display is not touched.
        if (queue.contains(this)) {
            queue.remove(this);
            return;
        }
        display.cancelToast(this);
    }

}
