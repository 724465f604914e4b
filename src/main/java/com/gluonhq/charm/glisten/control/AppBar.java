/*
 * A JavaFX control that holds the state of a top application bar: title node, navigation icon,
 * action and menu item lists, progress value, visibility flags and a CSS-styleable spacing.
 * AppBarSkin, created in createDefaultSkin, draws the bar. The title can be given as a node or as
 * text; setting text wraps it in a new Label and stores that as the title node, so both routes end
 * in the same title property. Spacing is linked to -fx-spacing through static CssMetaData
 * registered in the list the CSS engine queries, and clear() returns the bar to an empty, visible
 * state.
 */
package com.gluonhq.charm.glisten.control;

import com.gluonhq.impl.charm.glisten.control.skin.AppBarSkin;
import com.sun.javafx.css.converters.SizeConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.css.CssMetaData;
import javafx.css.SimpleStyleableDoubleProperty;
import javafx.css.Styleable;
import javafx.css.StyleableDoubleProperty;
import javafx.css.StyleableProperty;
import javafx.scene.Node;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Skin;

/**
 * <p>
 * The application bar, placed at the top of the view. It holds a navigation icon,
 * a title, action items, menu items and a progress bar.
 * </p>
 *
 * <p>The {@link #clear() clear()} method resets the navigation icon, the title, the
 * action items and the menu items, and makes the AppBar visible again.</p>
 *
 * The control uses the CSS style class <b>.app-bar</b>.
 *
 * @see com.gluonhq.charm.glisten.mvc.View
 */
public class AppBar extends Control {
    
    public AppBar() {
        // setAll replaces any style classes already present, so "app-bar" is the only class after
        // construction and stylesheet selectors target it.
        getStyleClass().setAll("app-bar");
        // Bitmap caching is turned on only when the global cache setting allows it; otherwise the
        // node keeps the JavaFX default of no cache.
        if (com.gluonhq.impl.charm.glisten.util.CacheSettings.isCachingEnabled()) {
            setCache(true);
        }
    }
    
    private final ObjectProperty<Node> title = new SimpleObjectProperty<>(this, "title");
    public final Node getTitle() { return title.get();}
    public final ObjectProperty<Node> titleProperty() { return title; }
    public final void setTitle(Node title) { this.title.set(title); }

    /**
     * Text form of the title: each change to a non-null value builds a fresh Label and makes it
     * the title node, while a change to null leaves the current title node alone. Invalidation
     * fires only when the value really changes, so after setTitle(icon), calling
     * setTitleText("Inbox") when it already holds "Inbox" keeps the icon.
     */
    private final StringProperty titleText = new SimpleStringProperty(this, "titleText") {
        @Override protected final void invalidated() {
            if (get() != null) {
                Label t = new Label(get());
                setTitle(t);
            }
        }
    };
    public final String getTitleText() { return titleText.get(); }
    public final StringProperty titleTextProperty() { return titleText; }
    public final void setTitleText(String title) { this.titleText.set(title); }

    /**
     * Action items shown in the AppBar.
     */
    public final ObservableList<Node> getActionItems() {return actionItems;}
    private final ObservableList<Node> actionItems = FXCollections.observableArrayList();
    
    /**
     * Menu items shown in the AppBar.
     */
    public final ObservableList<MenuItem> getMenuItems() {return menuItems;}
    private final ObservableList<MenuItem> menuItems = FXCollections.observableArrayList();
    
    private final ObjectProperty<Node> navIcon = new SimpleObjectProperty<>(this, "navIcon");
    public final Node getNavIcon() {return navIcon.get();}
    public final ObjectProperty<Node> navIconProperty() {return navIcon;}
    public final void setNavIcon(Node navIcon) {this.navIcon.set(navIcon);}
    
    private final DoubleProperty progress = new SimpleDoubleProperty(this, "progress", -1.0);
    public final DoubleProperty progressProperty() { return progress; }
    public final double getProgress() { return progress.get(); }
    public final void setProgress(double value) { progress.set(value); }

    private final BooleanProperty progressBarVisible = new SimpleBooleanProperty(this, "progressBarVisible", false);
    public final BooleanProperty progressBarVisibleProperty() {return progressBarVisible;}
    public final boolean isProgressBarVisible() {return progressBarVisible.get();}
    public final void setProgressBarVisible(boolean progressBarVisible) {this.progressBarVisible.set(progressBarVisible);}

    private final BooleanProperty autoHideProgressBar = new SimpleBooleanProperty(this, "autoHideProgressBar", Boolean.FALSE);
    public final BooleanProperty autoHideProgressBarProperty() {return autoHideProgressBar;}
    public final boolean isAutoHideProgressBar() {return autoHideProgressBar.get();}
    public final void setAutoHideProgressBar(boolean autoHideProgressBar) {this.autoHideProgressBar.set(autoHideProgressBar);}

    /***************************************************************************
     *                                                                         *
     * Stylesheet Handling                                                     *
     *                                                                         *
     **************************************************************************/

    // CSS reference to the spacing property
    private StyleableDoubleProperty spacing = new SimpleStyleableDoubleProperty(spacingCssMetaData, this, "spacing"){
    };

    /**
     * The metadata behind this property is the static spacingCssMetaData declared further down; it
     * is already set when the instance field is created, because static initialization runs before
     * any instance exists.
     */
    public final StyleableDoubleProperty spacingProperty(){ return spacing; }

    public final void setSpacing(double spacingValue){
        spacingProperty().set(spacingValue);
    }

    public final double getSpacing(){ return spacing.get(); }


    /**
     * Progress, the progress bar flags and spacing are left as they are; only content and
     * visibility are reset.
     */
    public void clear() {
        setNavIcon(null);
        setTitle(null);
        // This creates no Label, but it means a later setTitleText with the earlier text counts as
        // a change and builds a new title Label again.
        setTitleText(null);
        getActionItems().clear();
        getMenuItems().clear();
        setVisible(true);
    }

    @Override protected Skin<?> createDefaultSkin() {
        return new AppBarSkin(this);
    }

    // -------------- STYLESHEET HANDLING -----------------------------

    private static final CssMetaData<AppBar,Number> spacingCssMetaData =
            new CssMetaData<AppBar,Number>("-fx-spacing",
                    SizeConverter.getInstance(), 0.0)
            {

                @Override
                public boolean isSettable(AppBar node){
                    // CSS may write spacing only while it is unbound, since setting a bound
                    // property fails; the null check covers calls made before the instance field
                    // is assigned.
                    return node.spacing == null || !node.spacing.isBound();
                }

                @Override
                public StyleableProperty<Number> getStyleableProperty(AppBar node){
                    return node.spacingProperty();
                }
            };

    private static final List<CssMetaData<? extends Styleable, ?>> classCssMetaData;
    static {
        // Starts from a copy of Control's metadata so inherited CSS properties stay styleable,
        // then appends -fx-spacing and wraps the list as unmodifiable.
        List<CssMetaData<? extends Styleable, ?>> styleables =
                new ArrayList<>(Control.getClassCssMetaData());
        styleables.add(spacingCssMetaData);
        classCssMetaData = Collections.unmodifiableList(styleables);
    }

    /**
     * @return The CssMetaData associated with this class, which may include the
     * CssMetaData of its control classes.
     */
    public static List<CssMetaData<? extends Styleable, ?>> getClassCssMetaData(){
        return classCssMetaData;
    }

    /**
     * Returning the class list lets the CSS engine find -fx-spacing on each AppBar instance.
     */
    @Override
    public List<CssMetaData<? extends Styleable, ?>> getControlCssMetaData(){
        return getClassCssMetaData();
    }
}
