/*
 * Holds a drawer's optional header and footer nodes, its list of item nodes, and a single selected
 * item, while the matching skins do the drawing. Selection runs in a chain: setting the selected
 * item clears the flag on the old Item and sets it on the new one. Each Item's flag updates its
 * CSS pseudo class and accessibility state. A ViewItem also reacts to becoming selected by asking
 * the application to switch to its named view.
 */
package com.gluonhq.charm.glisten.control;

import com.gluonhq.charm.glisten.application.MobileApplication;
import com.gluonhq.charm.glisten.application.ViewStackPolicy;
import com.gluonhq.impl.charm.glisten.control.skin.NavigationDrawerSkin;
import com.gluonhq.impl.charm.glisten.control.skin.navigationdrawer.FooterSkin;
import com.gluonhq.impl.charm.glisten.control.skin.navigationdrawer.HeaderSkin;
import com.gluonhq.impl.charm.glisten.control.skin.navigationdrawer.ItemSkin;

import java.util.Objects;

import javafx.beans.DefaultProperty;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.css.PseudoClass;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.event.EventType;
import javafx.scene.AccessibleAttribute;
import javafx.scene.Node;
import javafx.scene.control.Control;
import javafx.scene.control.Skin;

@DefaultProperty("items")
public class NavigationDrawer extends Control {

    /**
     * Built with the single-name constructor, so its supertype is EventType.ROOT.
     */
    public static final EventType<Event> ITEM_SELECTED = new EventType<>("ITEM_SELECTED");

    /**
     * Each shorter constructor passes null for what it omits and ends in the three-argument
     * constructor, so a drawer may start with no header, no footer and no items.
     */
    public NavigationDrawer() {
        this(null);
    }

    public NavigationDrawer(ObservableList<Node> items) {
        this(null, items);
    }

    public NavigationDrawer(Node header, ObservableList<Node> items) {
        this(header, null, items);
    }

    public NavigationDrawer(Node header, Node footer, ObservableList<Node> items) {
        // The style class is added before any content is set, so the skin created later always
        // finds it.
        getStyleClass().add("navigation-drawer");
        setHeader(header);
        setFooter(footer);
        // A null list leaves the items empty; otherwise setAll fills the drawer's own list with
        // the given elements, and the passed list object itself is not kept.
        if (items != null) {
            this.items.setAll(items);
        }
    }

    /**
     * Passing the owner and a name lets the property report its bean and name to listeners and
     * tools.
     */
    private final ObjectProperty<Node> header = new SimpleObjectProperty<>(this, "header");
    public final Node getHeader() {
        return header.get();
    }

    public final ObjectProperty<Node> headerProperty() {
        return header;
    }

    public final void setHeader(Node header) {
        this.header.set(header);
    }

    private final ObjectProperty<Node> footer = new SimpleObjectProperty<>(this, "footer");
    public final Node getFooter() {
        return footer.get();
    }

    public final ObjectProperty<Node> footerProperty() {
        return footer;
    }

    public final void setFooter(Node footer) {
        this.footer.set(footer);
    }

    /**
     * The field is final and getItems returns this same live list, so callers add, remove or
     * reorder drawer entries by changing it directly.
     */
    private final ObservableList<Node> items = FXCollections.observableArrayList();

    public final ObservableList<Node> getItems() {
        return items;
    }

    // Selection Model
    private ReadOnlyObjectWrapper<Node> selectedItem = new ReadOnlyObjectWrapper<Node>(this, "selectedItem") {
        {
            // The listener is registered in the anonymous subclass's instance initializer, so it
            // exists before any selection is made. Only Item nodes have a selected flag; another
            // Node can be selected, but nothing is toggled for it. Example: selecting item A and
            // then item B sets A to false and then B to true, while setting B again fires no
            // change.
            this.addListener((o, oldItem, newItem) -> {
                if (oldItem instanceof Item) {
                    ((Item) oldItem).setSelected(false);
                }
                if (newItem instanceof Item) {
                    ((Item) newItem).setSelected(true);
                }
            });
        }
    };

    /**
     * Callers get a read-only view; changes must go through setSelectedItem, which keeps the
     * listener above in charge of the Item flags.
     */
    public final ReadOnlyObjectProperty<Node> selectedItemProperty() {
        return selectedItem.getReadOnlyProperty();
    }

    public final void setSelectedItem(Node value) {
        selectedItem.set(value);
    }

    public final Node getSelectedItem() {
        return selectedItemProperty().get();
    }

    @Override
    protected Skin<?> createDefaultSkin() {
        return new NavigationDrawerSkin(this);
    }

    /**
     * A drawer header with a title, an optional subtitle and an optional graphic; any of them may
     * be null, and it carries both the navigation-drawer and header style classes.
     */
    public static final class Header extends Control {

        public Header(String title) {
            this(title, null);
        }

        public Header(String title, String subtitle) {
            this(title, subtitle, null);
        }

        public Header(String title, String subtitle, Node graphic) {
            getStyleClass().addAll("navigation-drawer", "header");
            setTitle(title);
            setSubtitle(subtitle);
            setGraphic(graphic);
        }

        /*
         * Properties
         */
        private final StringProperty title = new SimpleStringProperty(this, "title");

        public final String getTitle() {
            return title.get();
        }

        public final StringProperty titleProperty() {
            return title;
        }

        public final void setTitle(String title) {
            this.title.set(title);
        }

        private final StringProperty subtitle = new SimpleStringProperty(this, "subtitle");

        public final String getSubtitle() {
            return subtitle.get();
        }

        public final StringProperty subtitleProperty() {
            return subtitle;
        }

        public final void setSubtitle(String subtitle) {
            this.subtitle.set(subtitle);
        }

        private final ObjectProperty<Node> graphic = new SimpleObjectProperty<>(this, "graphic");

        public final Node getGraphic() {
            return graphic.get();
        }

        public final ObjectProperty<Node> graphicProperty() {
            return graphic;
        }

        public final void setGraphic(Node graphic) {
            this.graphic.set(graphic);
        }

        /*
         * ON_ACTION
         */
        public final ObjectProperty<EventHandler<ActionEvent>> onActionProperty() {
            return onAction;
        }

        public final void setOnAction(EventHandler<ActionEvent> value) {
            onActionProperty().set(value);
        }

        public final EventHandler<ActionEvent> getOnAction() {
            return onActionProperty().get();
        }

        /**
         * Holds the action handler; it starts as null and is only stored by this class.
         */
        private ObjectProperty<EventHandler<ActionEvent>> onAction = new SimpleObjectProperty<>(this, "onAction");

        @Override
        protected final Skin<?> createDefaultSkin() {
            return new HeaderSkin(this);
        }
    }

    /**
     * A drawer footer with a title and an optional graphic, styled with the footer class.
     */
    public static final class Footer extends Control {

        public Footer(String title) {
            this(title, null);
        }

        public Footer(String title, Node graphic) {
            getStyleClass().addAll("footer");
            setTitle(title);
            setGraphic(graphic);
        }

        /*
         * Properties
         */
        private final StringProperty title = new SimpleStringProperty(this, "title");

        public final String getTitle() {
            return title.get();
        }

        public final StringProperty titleProperty() {
            return title;
        }

        public final void setTitle(String title) {
            this.title.set(title);
        }

        private final ObjectProperty<Node> graphic = new SimpleObjectProperty<>(this, "graphic");

        public final Node getGraphic() {
            return graphic.get();
        }

        public final ObjectProperty<Node> graphicProperty() {
            return graphic;
        }

        public final void setGraphic(Node graphic) {
            this.graphic.set(graphic);
        }

        @Override
        protected final Skin<?> createDefaultSkin() {
            return new FooterSkin(this);
        }
    }

    /**
     * One entry of the drawer; its selected flag is normally driven by the drawer's selectedItem,
     * though setSelected can also be called directly.
     */
    public static class Item extends Control {

        public Item(String title) {
            this(title, null);
        }

        public Item(String title, Node graphic) {
            getStyleClass().addAll("item");
            setTitle(title);
            setGraphic(graphic);
        }

        /*
         * Properties
         */
        private final StringProperty title = new SimpleStringProperty(this, "title");

        public final String getTitle() {
            return title.get();
        }

        public final StringProperty titleProperty() {
            return title;
        }

        public final void setTitle(String title) {
            this.title.set(title);
        }

        private final ObjectProperty<Node> graphic = new SimpleObjectProperty<>(this, "graphic");

        public final Node getGraphic() {
            return graphic.get();
        }

        public final ObjectProperty<Node> graphicProperty() {
            return graphic;
        }

        public final void setGraphic(Node graphic) {
            this.graphic.set(graphic);
        }

        /*
         * Selected
         */
        private final BooleanProperty selected = new SimpleBooleanProperty(this, "selected") {
            // invalidated runs once each time the value actually changes. It keeps the :selected
            // pseudo class in step with the flag for CSS and tells accessibility clients that
            // SELECTED changed. Example: false to true turns the pseudo class on.
            @Override
            protected final void invalidated() {
                boolean selected = get();
                Item.this.pseudoClassStateChanged(selectedPseudoClass, selected);
                Item.this.notifyAccessibleAttributeChanged(AccessibleAttribute.SELECTED);
            }
        };

        public final void setSelected(boolean value) {
            selectedProperty().set(value);
        }

        public final boolean isSelected() {
            return selected.get();
        }

        public final BooleanProperty selectedProperty() {
            return selected;
        }

        /**
         * One static PseudoClass is shared by every Item, since getPseudoClass returns the same
         * instance for the same name.
         */
        private static final PseudoClass selectedPseudoClass = PseudoClass.getPseudoClass("selected");

        @Override
        protected Skin<?> createDefaultSkin() {
            return new ItemSkin(this);
        }
    }

    /**
     * An item that, when it becomes selected, switches the application to the view whose name it
     * holds, using its stack policy.
     */
    public static class ViewItem extends Item {
        private final String viewName;
        private final ViewStackPolicy viewStackPolicy;

        public ViewItem(String title, String viewName) {
            this(title, viewName, null);
        }

        public ViewItem(String title, String viewName, ViewStackPolicy viewStackPolicy) {
            this(title, null, viewName, viewStackPolicy);
        }

        public ViewItem(String title, Node graphic, String viewName) {
            this(title, graphic, viewName, null);
        }

        public ViewItem(String title, Node graphic, String viewName, ViewStackPolicy viewStackPolicy) {
            super(title, graphic);
            // A null view name fails here at construction with a NullPointerException, instead of
            // failing later at switch time.
            this.viewName = Objects.requireNonNull(viewName, "view cannot be null");
            // A null policy falls back to ViewStackPolicy.USE, so the stored policy is never null.
            this.viewStackPolicy = viewStackPolicy == null ? ViewStackPolicy.USE : viewStackPolicy;
            // Only a false-to-true change switches views; deselection does nothing. It reads the
            // field rather than the parameter because the parameter may be null. This needs a
            // MobileApplication instance to exist when selection happens.
            selectedProperty().addListener((o, wasSelected, isSelected) -> {
                if (isSelected) {
                    MobileApplication.getInstance().switchView(viewName, this.viewStackPolicy);
                }
            });
        }

        /**
         * The name is fixed at construction; the same value is passed to switchView on each
         * selection.
         */
        public String getViewName() {
            return viewName;
        }

        public ViewStackPolicy getViewStackPolicy() {
            return viewStackPolicy;
        }
    }
}
