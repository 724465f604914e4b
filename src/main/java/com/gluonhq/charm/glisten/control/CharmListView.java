package com.gluonhq.charm.glisten.control;

import com.gluonhq.impl.charm.glisten.control.skin.CharmListViewSkin;
import com.gluonhq.impl.charm.glisten.control.skin.util.HeadersList;

import java.util.Comparator;
import java.util.function.Function;

import javafx.beans.DefaultProperty;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ListProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleListProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.SortedList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.Control;
import javafx.scene.control.Skin;
import javafx.util.Callback;
import javafx.util.StringConverter;

/**
 * <p>A powerful ListView, providing extra features like grouping List items by headers, providing a placeholder node, 
 * pull to refresh functionality, etc.</p>
 * <h1><a name="placeholder">Placeholder</a></h1>
 * <p>A placeholder is a node that may be used to display a different UI to the user, 
 * in case there aren't any {@link #itemsProperty() items} in the ListView. 
 * It is specially useful to display a message or a status, while the actual items are being loaded.<br>
 * To set a placeholder, use the <code>placeholder</code> property:</p>
 * 
 * <pre><code>
 * StackPane placeholderPane = new StackPane();
 * Label placeholderLabel = new Label("Hello");
 * placeholderPane.getChildren().add(placeholderLabel);
 * listView.setPlaceholder(placeholderPane);
 * listView.setItems(FXCollections.emptyObservableList());
 * </code></pre>
 */
@DefaultProperty("items")
public class CharmListView<T, K extends Comparable> extends Control {

    /**
     * Rebuilt whenever items, the headers function, the comparator or the headers comparator
     * change, so a reference taken earlier goes stale after any of those setters.
     */
    private HeadersList<T, K> headers;

    /**
     * The list of items in CharmListView
     */
    private ListProperty<T> items;
    
    /**
     * A function that maps each item to the key of its header,
     * so items can be grouped by key.
     */
    private ObjectProperty<Function<? super T, K>> headersFunction;
    
    /**
     * A comparator to sort all the items 
     */
    private ObjectProperty<Comparator<? super T>> comparator;
    
    /**
     * A comparator to sort the header items
     */
    private ObjectProperty<Comparator<? super K>> headersComparator;

    private final ObjectProperty<StringConverter<K>> converter = new SimpleObjectProperty<>(this, "converter");

    private ObjectProperty<Callback<CharmListView<T, K>, CharmListCell<T>>> cellFactory;
    private ObjectProperty<Callback<CharmListView<T, K>, CharmListCell<T>>> headerCellFactory;
    
    private BooleanProperty floatingHeaderVisible;
    
    private ObjectProperty<Node> placeholder;
    
    /**
     * The property name is "swipeRefresh", not the field's name.
     */
    private final ObjectProperty<EventHandler<ActionEvent>> onPullToRefresh = new SimpleObjectProperty<>(this, "swipeRefresh");
    
    private final BooleanProperty refreshIndicatorVisible = new SimpleBooleanProperty(this, "refreshIndicatorVisible", false);
    
    private final ObjectProperty<T> selectedItem = new SimpleObjectProperty<>(this, "selectedItem");
    

    /**
     * Creates a CharmListView with an empty list of items.
     */
    public CharmListView() {
        this(FXCollections.observableArrayList());
    }

    /**
     * Creates a CharmListView with the given list of items.
     * @param list the item list
     */
    public CharmListView(ObservableList<T> list) {
        super();
        setItems(list);
        // Added after setItems, so the headers list already exists before any skin is created.
        getStyleClass().add("charm-list-view");
    }

    /**
     * The sorted list of items, grouped by their headers.
     */
    public final ObservableList<T> getHeadersList() {
        return headers;
    }
    
    /**
     * Sets the given list of items into the items property.
     * @param value the list of items
     */
    public final void setItems(ObservableList<T> value) {
        itemsProperty().set(value);
    }

    /**
     * The property of the list of items in the CharmListView
     * @return the items property
     */
    public final ListProperty<T> itemsProperty() {
        if (items == null) {
            items = new SimpleListProperty<T>(this, "items") {
                @Override protected final void invalidated() {
                    // Without a headers function the plain comparator sorts the list, and a null
                    // comparator leaves the items in their source order; with one, compareItems
                    // groups by key first.
                    headers = new HeadersList<>(new SortedList<>(items.get(), getHeadersFunction() == null ? getComparator() : (o1, o2) -> compareItems(o1, o2)),  // the 'o1' and 'o2' represents two instances of T 
                                                       getHeadersFunction());
                }
            };
        }
        return items;
    }

    /**
     * The property  of a mapping function between the items in the list and the keys in the headers 
     * @return the headers function property
     */
    public final ObjectProperty<Function<? super T, K>> headersFunctionProperty() {
        if (headersFunction == null) {
            headersFunction = new SimpleObjectProperty<Function<? super T, K>>(this, "function") {
                @Override protected final void invalidated() {
                    // Reads items.get() directly, so changing the function before itemsProperty()
                    // has run throws a NullPointerException; the constructors avoid this by
                    // calling setItems first.
                    headers = new HeadersList<>(new SortedList<>(items.get(), getHeadersFunction() == null ? getComparator() : (o1, o2) -> compareItems(o1, o2)),   // the 'o1' and 'o2' represents two instances of T
                                                      getHeadersFunction());
                }
            };
        }
        return headersFunction;
    }

    /**
     * The headers function
     * @return the headers function value
     */
    public final Function<? super T, K> getHeadersFunction() {
        return headersFunction == null ? null : headersFunction.get();
    }

    /**
     * Sets the headers function
     * @param function the given function
     */
    public final void setHeadersFunction(Function<? super T, K> function) {
        headersFunctionProperty().set(function);
    }
    
    /**
     * The property of the comparator to sort the items
     * @return the comparator property
     */
    public final ObjectProperty<Comparator<? super T>> comparatorProperty() {
        if (comparator == null) {
            comparator = new SimpleObjectProperty<Comparator<? super T>>(this, "comparator") {
                @Override protected final void invalidated() {
                    // Same rebuild as for items: the SortedList is created anew rather than
                    // re-sorted, so any listener on the old headers list stops receiving changes.
                    headers = new HeadersList<>(new SortedList<>(items.get(), getHeadersFunction() == null ? getComparator() : (o1, o2) -> compareItems(o1, o2)),   // the 'o1' and 'o2' represents two instances of T
                                                      getHeadersFunction());
                }
            };
        }
        return comparator;
    }

    /**
     * The comparator
     * 
     * @return the comparator value
     */
    public final Comparator<? super T> getComparator() {
        return comparator == null ? null : comparator.get();
    }

    /**
     * Sets the comparator
     * 
     * @param comparator the given comparator
     */
    public final void setComparator(Comparator<? super T> comparator) {
        comparatorProperty().set(comparator);
    }
    
    /**
     * The property of the comparator to sort the headers
     * @return the headers comparator property
     */
    public final ObjectProperty<Comparator<? super K>> headersComparatorProperty() {
        if (headersComparator == null) {
            headersComparator = new SimpleObjectProperty<Comparator<? super K>>(this, "headersComparator") {
                @Override protected final void invalidated() {
                    // Even though this property holds the headers comparator, the rebuild is still
                    // needed, because compareItems reads getHeaderComparator() on every
                    // comparison.
                    headers = new HeadersList<>(new SortedList<>(items.get(), getHeadersFunction() == null ? getComparator() : (o1, o2) -> compareItems(o1, o2)),   // the 'o1' and 'o2' represents two instances of T
                                                      getHeadersFunction());
                }
            };
        }
        return headersComparator;
    }

    /**
     * The headers comparator
     * 
     * @return the header comparator value
     */
    public final Comparator<? super K> getHeaderComparator() {
        return headersComparator == null ? null : headersComparator.get();
    }

    /**
     * Sets the header comparator
     * 
     * @param headerComparator the given comparator
     */
    public final void setHeaderComparator(Comparator<? super K> headerComparator) {
        headersComparatorProperty().set(headerComparator);
    }
    
    /**
     * The property of the string converter for the header keys
     * @return the converter property
     */
    public final ObjectProperty<StringConverter<K>> converterProperty() { return converter; }

    /**
     * Sets the string converter
     * @param value the string converter of the header keys
     */
    public final void setConverter(StringConverter<K> value) { converterProperty().set(value); }

    /**
     * The string converter of the header keys
     * @return the converter
     */
    public final StringConverter<K> getConverter() { return converterProperty().get(); }
    
    /**
     * Sets a cell factory to customize the visual nodes of the CharmListView items
     * 
     * @param value the CharmListCell factory
     */
    public final void setCellFactory(Callback<CharmListView<T, K>, CharmListCell<T>> value) {
        cellFactoryProperty().set(value);
    }

    /**
     * The CharmListCell factory to customize the nodes of the CharmListView items
     * 
     * @return the CharmListCell factory
     */
    public final Callback<CharmListView<T, K>, CharmListCell<T>> getCellFactory() {
        return cellFactory == null ? null : cellFactory.get();
    }

    /**
     * The property of the CharmListCell factory
     * @return the property of the CharmListCell factory
     */
    public final ObjectProperty<Callback<CharmListView<T, K>, CharmListCell<T>>> cellFactoryProperty() {
        if (cellFactory == null) {
            cellFactory = new SimpleObjectProperty<>(this, "cellFactory");
        }
        return cellFactory;
    }
    
    /**
     * Sets a cell factory to customize the visual nodes of the CharmListView headers
     * @param value the CharmListCell factory for headers
     */
    public final void setHeaderCellFactory(Callback<CharmListView<T, K>, CharmListCell<T>> value) {
        cellHeaderFactoryProperty().set(value);
    }

    /**
     * The CharmListCell factory to customize the nodes of the CharmListView headers 
     * @return the CharmListCell factory
     */
    public final Callback<CharmListView<T, K>, CharmListCell<T>> getHeaderCellFactory() {
        return headerCellFactory == null ? null : headerCellFactory.get();
    }

    /**
     * The property of the CharmListCell factory for headers
     * @return the property of the CharmListCell factory for headers
     */
    public final ObjectProperty<Callback<CharmListView<T, K>, CharmListCell<T>>> cellHeaderFactoryProperty() {
        if (headerCellFactory == null) {
            headerCellFactory = new SimpleObjectProperty<>(this, "headerCellFactory");
        }
        return headerCellFactory;
    }

    /**
     * Sets whether the floating header should be displayed to show the current header when
     * scrolling items or not.
     * 
     * @param visible if the floating header should be displayed or not
     */
    public final void setFloatingHeaderVisible(boolean visible) {
        floatingHeaderVisibleProperty().set(visible);
    }

    /**
     * Gets whether the floating header should be displayed when
     * scrolling items.
     * 
     * @return if the floating header should be displayed
     */
    public final boolean isFloatingHeaderVisible() {
        // When the property has never been created, this answers true, which matches the default
        // the property is given once it is created.
        return floatingHeaderVisible == null ? true : floatingHeaderVisible.get();
    }

    /**
     * The property which controls whether the floating header is displayed or not
     * @return the floating header visible property
     */
    public final BooleanProperty floatingHeaderVisibleProperty() {
        if (floatingHeaderVisible == null) {
            floatingHeaderVisible = new SimpleBooleanProperty(this, "floatingHeaderVisible", true);
        }
        return floatingHeaderVisible;
    }
    
    /**
     * The property of the {@link #placeholder placeholder}
     * @return the placeholder property
     */
    public final ObjectProperty<Node> placeholderProperty() {
        if (placeholder == null) {
            placeholder = new SimpleObjectProperty<>(this, "placeholder");
        }
        return placeholder;
    }
    
    /**
     * Sets a {@link #placeholder here}
     * @param value a {@link #placeholder here}
     */
    public final void setPlaceholder(Node value) {
        placeholderProperty().set(value);
    };
    
    /**
     * Gets the {@link #placeholder here}
     * @return the placeholder Node
     */
    public final Node getPlaceholder(){
        return placeholder == null ? null : placeholder.get();
    }
    
    /**
     * This property defines the {@code EventHandler} to call when a pull to refresh
     * is received on this control
     * 
     * @return the onPullToRefresh property
     */
    public final ObjectProperty<EventHandler<ActionEvent>> onPullToRefreshProperty() {
        return onPullToRefresh;
    }
    

    /**
     * Sets the {@code EventHandler} to call when a pull to refresh is received on this control
     * 
     * @param eventHandler the given {@code EventHandler}
     */
    public final void setOnPullToRefresh(EventHandler<ActionEvent> eventHandler) {
        this.onPullToRefresh.set(eventHandler);
    }

    /**
     * Gets the {@code EventHandler} to call when a pull to refresh is received on this control
     * 
     * @return the current configured eventHandler
     */
    public final EventHandler<ActionEvent> getOnPullToRefresh() {
        return onPullToRefresh.get();
    }

    /**
     * The property controlling the visibility of the refresh indicator
     * @return the refresh indicator visible property
     */
    public final BooleanProperty refreshIndicatorVisibleProperty() {
        return refreshIndicatorVisible;
    }    
    
    /**
     * Sets the visibility of the refresh indicator
     * @param value true to the refresh indicator visible, false to not
     */
    public final void setRefreshIndicatorVisible(boolean value) {
        refreshIndicatorVisible.set(value);
    }
    
    /**
     * Returns true if the refresh indicator is visible
     * @return true if the refresh indicator is visible
     */
    public final boolean isRefreshIndicatorVisible() {
        return refreshIndicatorVisible.get();
    }

    /**
     * The selected item property
     * @return the selected item property, holding null if there is no current selection
     */
    public final ObjectProperty<T> selectedItemProperty() {
        return selectedItem;
    }
    
    public final T getSelectedItem() {
        return selectedItem.get();
    }

    public final void setSelectedItem(T value) {
        selectedItem.set(value);
    }
    
    /**
     * Scrolls to a specific item
     * @param object the item to scroll to. If it is not found, this has no effect
     */
    public void scrollTo(T object) {
        // The index is taken in the sorted, grouped list, which is also the list the skin shows.
        if (getHeadersList() != null && getSkin() != null) {
            int i = getHeadersList().indexOf(object);
            // With the floating header shown, the skin is asked to scroll to one row before the
            // item. Because of the i > 0 check, an item at index 0 does not scroll at all.
            if (isFloatingHeaderVisible()) {
                if (i > 0) {
                    ((CharmListViewSkin) getSkin()).scrollToIndex(i - 1);
                }
            } else {
                if (i >= 0) {
                    ((CharmListViewSkin) getSkin()).scrollToIndex(i);
                }
            }
        }
    }

    /**
     * Scrolls to the header of a specific item
     * @param object an item
     */
    public void scrollToHeader(T object) {
        if (getHeadersList() != null && getSkin() != null) {
            int i = getHeadersList().indexOf(object);
            // previousSetBit returns the nearest header position at or before i. When the item is
            // missing, i is -1, previousSetBit gets -1 and returns -1, so nothing happens.
            int index = headers.getHeaderIndices().previousSetBit(i);
            if (index >= 0) {
                ((CharmListViewSkin) getSkin()).scrollToIndex(index);
            }
        }
    }

    /**
     * Converts the header key of the given item into a String, using the converter
     * if one is set.
     * @param item the item
     * @return the header text, or an empty string if there is no headers function, no item or no key
     */
    public String toString(T item) {
        // An empty string stands for "no header", both when grouping is off and when the item is
        // null.
        if (getHeadersFunction() == null || item == null) {
            return "";
        } else {
            K key = getHeadersFunction().apply(item);
            // A null key gives "" instead of throwing; otherwise the converter is used when it is
            // set, and the key's own toString when it is not.
            return key == null  ? "" : 
                                  getConverter() != null ? 
                                    getConverter().toString(key) : key.toString();
        }
    }

    /**
     * Requests that the list be recreated from scratch.
     */
    public void refresh() {
        // Only drops a flag into the control's properties map; the recreate happens wherever that
        // key is read.
        getProperties().put("listRecreateKey", Boolean.TRUE);
    }

    @Override
    protected Skin<?> createDefaultSkin() {
        return new CharmListViewSkin<>(this);
    }
    
    /**
     * Orders items by header key first and only falls back to the item comparator when two keys
     * compare equal, so each header's items stay together. Returns 0 when nothing decides, which
     * keeps the SortedList in source order for those items.
     */
    private int compareItems(Object o1, Object o2) {
        if (getHeadersFunction() == null) {
            if (getComparator() != null) {
                return getComparator().compare((T) o1, (T) o2);
            } else {
                // If no header & no comparator, it is assumed items are equal
                return 0;
            }
        }
        K k1 = getHeadersFunction().apply((T) o1);
        K k2 = getHeadersFunction().apply((T) o2);
        // An item with a null key cannot be placed by key, so it is ordered only by the item
        // comparator, or left equal to everything if there is none.
        if (k1 == null || k2 == null) {
            if (getComparator() != null) {
                return getComparator().compare((T) o1, (T) o2);
            } else {
                return 0;
            }
        } else {
            if (getHeaderComparator() != null) {
                // The header comparator takes priority over the keys' natural order; for example,
                // keys "B" and "A" under a reversed comparator put B's items first.
                if (getComparator() != null && getHeaderComparator().compare(k1, k2)== 0) {
                    return getComparator().compare((T) o1, (T) o2);
                } else {
                    return getHeaderComparator().compare(k1, k2);
                }
            } else {
                // With no header comparator, K's natural Comparable order is used; this is the raw
                // compareTo, since K is declared with a raw Comparable bound.
                if (getComparator() != null && k1.compareTo(k2) == 0) {
                    return getComparator().compare((T) o1, (T) o2);
                } else {
                    return k1.compareTo(k2);
                }
            }
        } 
    }
    
}
