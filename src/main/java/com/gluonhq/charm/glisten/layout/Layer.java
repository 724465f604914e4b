package com.gluonhq.charm.glisten.layout;

import com.gluonhq.charm.glisten.animation.NoTransition;
import com.gluonhq.charm.glisten.application.GlassPane;
import com.gluonhq.charm.glisten.application.MobileApplication;

import java.util.Optional;
import java.util.function.Function;

import javafx.animation.Transition;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.layout.StackPane;

/**
 * The Layer represents a <code>StackPane</code> which can be added to a {@link com.gluonhq.charm.glisten.application.GlassPane}.
 * By default, layers have their {@link #pickOnBoundsProperty()} disabled.
 */
public class Layer extends StackPane {
    
    /**
     * Default background fade level for new Layers (0.5).
     */
    public static final double DEFAULT_BACKGROUND_FADE_LEVEL = 0.5;

    public Layer() {
        // Disabled so clicks on empty areas of the layer fall through to nodes beneath it.
        setPickOnBounds(false);
    }

    /**
     * BooleanProperty which represents whether this Layer is showing; it also controls the Layer's visibility.
     */
    private final BooleanProperty showing = new SimpleBooleanProperty(this, "showing", false) {
        // Visibility follows showing, and show or hide runs on every change, including changes
        // made through a binding.
        @Override protected final void invalidated() {
            if (isShowing()) {
                // show calls setShowing(true) only when it is still false, so this path does not
                // loop back.
                show();
                setVisible(true);
            } else {
                hide();
                setVisible(false);
            }
        }
    };

    public final BooleanProperty showingProperty() {
        return showing;
    }

    public final boolean isShowing() {
        return showing.get();
    }

    public final void setShowing(boolean show) {
        showing.set(show);
    }

    /**
     * BooleanProperty that represents whether this Layer auto hides (default is <code>true</code>).
     */
    private final BooleanProperty autoHide = new SimpleBooleanProperty(this, "autoHide", true);

    public final BooleanProperty autoHideProperty() {
        return autoHide;
    }

    public final boolean isAutoHide() {
        return autoHide.get();
    }

    public final void setAutoHide(boolean hide) {
        autoHide.set(hide);
    }

    /**
     * ObjectProperty that represents the {@link MobileLayoutPane} that this Layer is
     * attached to.
     */
    private final ObjectProperty<MobileLayoutPane> mobileLayoutPane = new SimpleObjectProperty<>(this, "mobileLayoutPane");

    /**
     * Package-private: only MobileLayoutPane sets this, when the layer is added to or removed from
     * its layers.
     */
    final void setMobileLayoutPane(MobileLayoutPane l) {
        mobileLayoutPane.set(l);
    }
    
    public final MobileLayoutPane getMobileLayoutPane() {
        return mobileLayoutPane.get();
    }
    
    public final ObjectProperty<MobileLayoutPane> mobileLayoutPaneProperty() {
        return mobileLayoutPane;
    }

    /**
     * ObjectProperty which represents a {@link Transition} in which the Layer shows itself.
     */
    private final ObjectProperty<Function<Layer, Transition>> showTransitionFactory = new SimpleObjectProperty<>(this, "showTransitionFactory");

    public final ObjectProperty<Function<Layer, Transition>> showTransitionFactoryProperty() {
        return showTransitionFactory;
    }

    public final Function<Layer, Transition> getShowTransitionFactory() {
        return showTransitionFactory.get();
    }

    public final void setShowTransitionFactory(Function<Layer, Transition> factory) {
        showTransitionFactory.set(factory);
    }

    /**
     * DoubleProperty which represents the fade level of the Background color.
     */
    private final DoubleProperty backgroundFade = new SimpleDoubleProperty(0);

    public final DoubleProperty backgroundFadeProperty() {
        return backgroundFade;
    }

    /**
     * Sets the fade level of the background.
     */
    public final void setBackgroundFade(double fade) {
        backgroundFade.set(fade);
    }

    /**
     * Gets the fade level of the background.
     */
    public final double getBackgroundFade() {
        return backgroundFade.get();
    }

    /**
     * Show the layer. If this Layer is inside a GlassPane the layer is added to the GlassPane's layers
     * if needed and a new layout is requested.
     */
    public void show() {
        MobileLayoutPane l = getMobileLayoutPane();
        // Only layers attached to a glass pane are added and relaid out here; layers of other
        // panes are only marked showing.
        if (l instanceof GlassPane) {
            GlassPane glassPane = MobileApplication.getInstance().getGlassPane();
            if (!glassPane.getLayers().contains(this)) {
                glassPane.getLayers().add(this);
            }
            glassPane.requestLayout();
        }
        // A bound showing property cannot be set, so its owner then decides visibility.
        if (!showingProperty().isBound() && !isShowing()) {
            // The showing change calls show again, which plays the transition.
            setShowing(true);
            return;
        }
        // The transition is obtained anew on each show, so a changed factory takes effect at the
        // next show.
        getShowTransition().play();
    }

    /**
     * Hide the layer. If this Layer is inside a GlassPane a new layout of the GlassPane is requested.
     */
    public void hide() {
        MobileLayoutPane l = getMobileLayoutPane();
        // hide does not change showing or visibility itself; subclasses and dispose do that.
        if (l instanceof GlassPane) {
            MobileApplication.getInstance().getGlassPane().requestLayout();
        }
    }
    
    /**
     * Called when this layer is added to the layers of a {@link MobileLayoutPane}.
     */
    protected void initialize() {}
    
    @Override 
    public void layoutChildren() {
        super.layoutChildren();
    }
    
    /**
     * Called when this layer is removed from the layers of its {@link MobileLayoutPane}.
     */
    protected void dispose() {
        if (!showingProperty().isBound()) {
            setShowing(false);
        }
    }

    /**
     * Returns the Transition in which the layer shows itself.
     * By default, this method will use the provided {@link #showTransitionFactoryProperty() showTransitionFactory},
     * or no transition if no factory is set. Override this method to create a custom transition.
     * @return The Transition in which the Layer shows itself
     */
    public Transition getShowTransition() {
        // Without a factory a NoTransition is returned so play always has a transition to run.
        return Optional.ofNullable(getShowTransitionFactory())
                .map(f -> f.apply(this))
                .orElse(new NoTransition());
    }
}
