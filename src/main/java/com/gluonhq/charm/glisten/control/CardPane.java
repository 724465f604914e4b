/*
 * A JavaFX control that holds an observable list of items shown as cards, along with the factory
 * that makes a CardCell for each item, a placeholder node and a pull-to-refresh handler.
 * CardPaneSkin, created in createDefaultSkin, does the display. The constructor installs a default
 * cell factory, so a pane works once items are added.
 */
package com.gluonhq.charm.glisten.control;

import com.gluonhq.impl.charm.glisten.control.skin.CardPaneSkin;

import javafx.beans.DefaultProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.Control;
import javafx.scene.control.Skin;
import javafx.util.Callback;

/**
 * The CardPane allows displaying a collection of objects through 
 * rectangular blocks (cards).
 *
 * In order to specify how each of the elements are shown, a
 * {@link javafx.util.Callback} can be provided as cell factory
 */
@DefaultProperty("items")
public class CardPane<T> extends Control {

    /**
     * Constructs a CardPane with no elements
     */
    public CardPane() {
        getStyleClass().add("card-pane");

        // The default factory ignores the pane argument and returns a new plain CardCell on each
        // call; that cell shows a Node item as its graphic and any other item as its toString()
        // text.
        cellFactory.set((CardPane<T> list) -> new CardCell<>());
    }

    /**
     * Contains all the objects being displayed
     */
    public final ObservableList<T> getItems() {return items;}
    /**
     * The list is final and has no setter, so listeners attached to getItems() stay valid for the
     * pane's lifetime.
     */
    private final ObservableList<T> items = FXCollections.observableArrayList();

    @Override protected Skin<?> createDefaultSkin() {
        return new CardPaneSkin<>(this);
    }
    
    private final ObjectProperty<Callback<CardPane<T>, CardCell<T>>> cellFactory = new SimpleObjectProperty<>();
    public final ObjectProperty<Callback<CardPane<T>, CardCell<T>>> cellFactoryProperty() {
        return cellFactory;
    }
    
    public final void setCellFactory(Callback<CardPane<T>, CardCell<T>> value) {
        cellFactoryProperty().set(value);
    }
    
    public final Callback<CardPane<T>, CardCell<T>> getCellFactory() {
        return cellFactory.get();
    }

    private final ObjectProperty<Node> placeholder = new SimpleObjectProperty<>();
    public final ObjectProperty<Node> placeholderProperty() {
        return placeholder;
    }
    public final void setPlaceholder(Node node) {
        placeholderProperty().set(node);
    }
    public Node getPlaceholder() {
        return placeholder.get();
    }
    
    /**
     * The bean property name is "swipeRefresh", which is what getName() reports to listeners,
     * while the accessors use the onPullToRefresh naming.
     */
    private final ObjectProperty<EventHandler<ActionEvent>> pullToRefreshHandler = 
            new SimpleObjectProperty<>(CardPane.this, "swipeRefresh");
    public final ObjectProperty<EventHandler<ActionEvent>> onPullToRefreshProperty() { return pullToRefreshHandler; }
    public final void setOnPullToRefresh(EventHandler<ActionEvent> eventHandler) {
        pullToRefreshHandler.set(eventHandler);
    }
    public final EventHandler<ActionEvent> getOnPullToRefresh() { return pullToRefreshHandler.get(); }
    
}
