package com.gluonhq.charm.glisten.control;

import com.gluonhq.impl.charm.glisten.control.skin.AvatarPaneSkin;
import com.gluonhq.impl.charm.glisten.util.StylesheetUtils;

import javafx.beans.DefaultProperty;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ListProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleListProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.Control;
import javafx.scene.control.Skin;
import javafx.util.Callback;

/**
 * The AvatarPane is useful for providing a summary of 1 or more items.
 * The AvatarPane has a list of items that are represented as Avatars.
 *
 * The Avatar for each item is created by the factory set with
 * {@link #avatarFactoryProperty()}.
 *
 */
@DefaultProperty(value = "items")
public class AvatarPane<T> extends Control {

    /**
     * Creates a AvatarPane with an empty list of items
     */
    public AvatarPane() {
        // The items list is a new, empty, observable list owned by this pane.
        this(FXCollections.observableArrayList());
    }

    /**
     *
     * @param items The items to represent in this AvatarPane.
     */
    public AvatarPane(ObservableList<T> items) {
        getStyleClass().add("avatar-pane");
        // The given list is used directly, not copied, so later changes to it show up in the pane.
        // Passing null throws an exception at the isEmpty() call.
        this.items.setValue(items);

        // The first item is selected when the list starts non-empty; an empty list leaves the
        // value null.
        if (!items.isEmpty()) {
            setValue(items.get(0));
        }
    }

    /**
     * Defines a list of items of type T that will be represented by the
     * AvatarPane.
     */
    private final ListProperty<T> items = new SimpleListProperty<T>(this, "items");

    public final ListProperty<T> itemsProperty() {
        return items;
    }

    public final ObservableList<T> getItems() {
        return items.get();
    }

    public final void setItems(ObservableList<T> items) {
        this.items.set(items);
    }

    /**
     * Defines a Callback that will create the Avatar element for each item
     * in items.
     */
    private final ObjectProperty<Callback<T,Avatar>> avatarFactory =
            new SimpleObjectProperty<Callback<T,Avatar>>(this, "avatarFactory");

    public final ObjectProperty<Callback<T,Avatar>> avatarFactoryProperty() {
        return avatarFactory;
    }

    public final Callback<T, Avatar> getAvatarFactory() {
        return avatarFactory.get();
    }
    /**
     * Set the Callback which will provide the Avatar for the
     * AvatarPane.
     */
    public final void setAvatarFactory(Callback<T, Avatar> value) {
        avatarFactory.set(value);
    }

    /**
     * Defines a Callback that will create the content representation for
     * each item in items.
     */
    private final ObjectProperty<Callback<T, Node>> contentFactory =
            new SimpleObjectProperty<Callback<T, Node>>(this, "contentFactory");

    public final ObjectProperty<Callback<T, Node>> contentFactoryProperty() {
        return contentFactory;
    }

    public final Callback<T, Node> getContentFactory() {
        return contentFactory.get();
    }

    public final void setContentFactory(Callback<T, Node> value) {
        contentFactory.set(value);
    }

    /**
     * Defines the currently active (selected) value of the AvatarPane.
     */
    private final ObjectProperty<T> value =
            new SimpleObjectProperty<T>(this, "value");

    public final ObjectProperty<T> valueProperty() {
        return value;
    }

    public final T getValue() {
        return value.get();
    }

    public final void setValue(T value) {
        this.value.set(value);
    }

    /**
     * Defines the expanded state of the AvatarPane. It can only be set to
     * false when the AvatarPane is collapsible.
     *
     * By default, this property is true.
     */
    private BooleanProperty expanded = new SimpleBooleanProperty(this, "expanded", true) {
        @Override
        protected void invalidated() {
            // The check runs after the new value is stored, so the exception leaves expanded at
            // false. Because expanded defaults to true and collapsible to false, collapsible must
            // be set to true before collapsing.
            if (!isCollapsible() && !isExpanded()) {
                throw new IllegalStateException("Cannot set expanded to false when collapsible is false");
            }
        }
    };

    public final BooleanProperty expandedProperty() {
        return expanded;
    }

    public final void setExpanded(boolean value) {
        expandedProperty().set(value);
    }

    public final boolean isExpanded() {
        return expanded.get();
    }

    /**
     * Defines whether the AvatarPane can be collapsed.
     * When false, the AvatarPane cannot be collapsed.
     *
     * By default, this property is false.
     */
    private BooleanProperty collapsible = new SimpleBooleanProperty(this, "collapsible", false);

    public final BooleanProperty collapsibleProperty() {
        return collapsible;
    }

    public final void setCollapsible(boolean value) {
        collapsible.set(value);
    }

    public final boolean isCollapsible() {
        return collapsible.get();
    }

    /**
     * Defines an action that will be performed when exiting the AvatarPane.
     */
    private final ObjectProperty<Runnable> exitAction = new SimpleObjectProperty<Runnable>(this, "exitAction");
    public final ObjectProperty<Runnable> exitActionProperty() {
        return exitAction;
    }
    public final Runnable getExitAction() {
        return exitAction.get();
    }
    public final void setExitAction(Runnable value) {
        exitAction.set(value);
    }

    @Override protected Skin<?> createDefaultSkin() {
        return new AvatarPaneSkin<>(this);
    }

    @Override
    public String getUserAgentStylesheet() {
        // The stylesheet is resolved lazily once and then shared by all instances through a static
        // field.
        if (userAgentStylesheet == null) {
            userAgentStylesheet = StylesheetUtils.getStylesheet("avatarPane.gls");
        }

        return userAgentStylesheet;
    }

    private static String userAgentStylesheet;
}
