package com.gluonhq.charm.glisten.mvc;

import com.gluonhq.charm.glisten.application.MobileApplication;
import com.gluonhq.charm.glisten.control.AppBar;
import com.gluonhq.charm.glisten.control.LifecycleEvent;

import javafx.animation.PauseTransition;
import javafx.beans.NamedArg;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyStringProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.scene.Node;
import javafx.util.Duration;

/**
 * <p>
 * <code>SplashView</code> is a class extending {@link View} that helps to
 * present a Splash Screen in the user interface.
 * A typical use case would be to show a splash screen at application startup.
 * The duration property determines how long this splash screen should be active.
 * The nextView specifies the next view to activate.
 * </p>
 *
 * @see View
 */
public class SplashView extends View {

    private final ReadOnlyStringProperty nextView;
    private final ReadOnlyObjectProperty<Duration> duration;

    public SplashView() {
        // Defaults to the "home" next view, no content and no duration, so no timer hides this
        // view on its own.
        this("home", null, null);
    }

    public SplashView(@NamedArg("nextView") String nextView) {
        this(nextView, null, null);
    }

    public SplashView(@NamedArg("content") Node content) {
        this("home", content, null);
    }

    public SplashView(@NamedArg("nextView") String nextView, @NamedArg("content") Node content) {
        this(nextView, content, null);
    }

    public SplashView(@NamedArg("nextView") String nextView, @NamedArg("content") Node content, @NamedArg("duration") Duration duration) {
        super("splash", content);
        getStyleClass().add("splash-view");
        this.nextView = new SimpleStringProperty(nextView);
        this.duration = new SimpleObjectProperty<>(duration);
        addEventHandler(LifecycleEvent.HIDDEN, (e) -> {
            // Removes the view factory under "splash", the same name given to super, each time
            // this view is hidden.
            MobileApplication.getInstance().removeViewFactory("splash");
        });
        // The duration is checked once, here. With none, the view stays until hideSplashView is
        // called.
        if (getDuration() != null) {
            addEventHandler(LifecycleEvent.SHOWN, (e) -> {
                // A new pause starts on every SHOWN event, so each showing waits the full duration
                // before moving on.
                PauseTransition transition = new PauseTransition(getDuration());
                transition.setOnFinished(ev -> hideSplashView());
                transition.play();
            });
        }
    }

    /**
     * The String name of the {@code View} that needs to be activated once
     * the {@code SplashView} finishes its display.
     *
     * @return The next view name.
     */
    public final String getNextView() {
        return nextView.get();
    }

    /**
     * The String name of the {@code View} that needs to be activated once
     * the {@code SplashView} finishes its display.
     *
     * @return The next view name.
     */
    public final ReadOnlyStringProperty nextViewProperty() {
        return nextView;
    }

    public final Duration getDuration() {
        return duration.get();
    }

    public final ReadOnlyObjectProperty<Duration> durationProperty() {
        return duration;
    }

    /**
     * Hide the splash screen and go to the next view, or to the "home" view
     * if no next view is set.
     */
    public void hideSplashView() {
        // A null next view falls back to "home", the same default the constructors use.
        MobileApplication.getInstance().switchView(getNextView() != null ? getNextView() : "home");
    }

    @Override
    protected void updateAppBar(AppBar appBar) {
        // The app bar stays hidden while the splash is showing.
        appBar.setVisible(false);
    }

}
