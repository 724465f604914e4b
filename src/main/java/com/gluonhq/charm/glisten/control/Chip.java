package com.gluonhq.charm.glisten.control;

import com.gluonhq.impl.charm.glisten.control.skin.ChipSkin;
import com.sun.javafx.css.StyleManager;
import com.sun.javafx.css.converters.StringConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.beans.DefaultProperty;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.css.CssMetaData;
import javafx.css.PseudoClass;
import javafx.css.StyleOrigin;
import javafx.css.Styleable;
import javafx.css.StyleableObjectProperty;
import javafx.css.StyleableProperty;
import javafx.css.StyleableStringProperty;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Control;
import javafx.scene.control.Skin;
import javafx.scene.image.Image;

/**
 * A chip is a small visual element which usually contains one piece of
 * information, like a name.
 * <p>
 * By default, <code>Chip</code> <code>deletable</code> property is set to
 * <code>false</code>.</p>
 * <p>
 * It is possible to provide an <code>image</code> to the <code>Chip</code>,
 * which can be set through the <code>graphicProperty</code> or the
 * <code>-fx-graphic</code> CSS property.</p>
 * <p>
 * When the <code>Chip</code> is deleted, the <code>onDeleteAction</code>
 * event handler is called.
 * </p>
 */
@DefaultProperty("text")
public class Chip extends Control {


    ///////////////////////////////////////////////////////////////////////////
    //                                                                       //
    // Private fields                                                        //
    //                                                                       //
    ///////////////////////////////////////////////////////////////////////////

    /**
     * A boolean that defines whether the chip can be deleted by the user
     */
    private BooleanProperty deletable = new SimpleBooleanProperty(this, "deletable") {
        @Override protected final void invalidated() {
            // Keeps the :deletable CSS pseudo-class in step with the property, so stylesheets can
            // style chips that can be deleted.
            pseudoClassStateChanged(deletablePseudoClass, get());
        }
    };

    /**
     * The text that the chip displays
     */
    private StringProperty text = new SimpleStringProperty(this, "text");
    
    /**
     * The action fired when the user deletes the chip.
     */
    private final ObjectProperty<EventHandler<ActionEvent>> onDeleteAction = new SimpleObjectProperty<>(this, "onDeleteAction");

    /**
     * A typically small icon to show in the Chip
     */
    private final StyleableObjectProperty<Image> graphic = new StyleableObjectProperty<Image>() {
        @Override public CssMetaData getCssMetaData() {
            return graphicCssMetaData;
        }
        @Override public Object getBean() { 
            return Chip.this; 
        }
        @Override public String getName() { 
            return "graphic"; 
        }
        @Override protected void invalidated() {
            // :has-graphic is on exactly when an image is present, whether the image came from
            // code or from CSS.
            pseudoClassStateChanged(hasGraphicPseudoClass, get() != null);
        } 
    };

    /**
     * Backs the -fx-graphic CSS property. CSS provides a URL string, and this property turns it
     * into the Image that graphic holds.
     */
    private StyleableStringProperty imageUrl = new StyleableStringProperty() {
        // Holds the origin of the style being applied, for use in invalidated(); it is reset to
        // USER afterwards so that later plain sets count as user changes.
        private StyleOrigin origin = StyleOrigin.USER;

        @Override
        public void applyStyle(StyleOrigin newOrigin, String v) {
            origin = newOrigin;
            // a bound graphic is not overridden by CSS
            if (graphic == null || !graphic.isBound()) {
                super.applyStyle(newOrigin, v);
            }
            origin = StyleOrigin.USER;
        }

        @Override
        protected void invalidated() {
            String url = super.get();
            if (url == null) {
                ((StyleableProperty) graphicProperty()).applyStyle(origin, null);
            } else {
                // nothing to load if the graphic already shows this url
                final Image img = graphicProperty().get();
                // Skips the reload when the current image already came from this URL, which avoids
                // replacing it with an identical one.
                if (img != null && url.equals(img.impl_getUrl())) {
                    return;
                }
            }
            // Only images already in StyleManager's cache get applied. An uncached URL leaves the
            // graphic unchanged here.
            Image cachedImage = StyleManager.getInstance().getCachedImage(url);
            if (cachedImage != null) {
                ((StyleableProperty) graphicProperty()).applyStyle(origin, cachedImage);
            }
        }

        // The value is derived from the graphic and not from the stored string, so it reports the
        // URL of whatever image is currently set, or null.
        @Override public String get() {
            Image img = getGraphic();
            return (img != null) ? img.impl_getUrl() : null;
        }

        @Override
        public StyleOrigin getStyleOrigin() {
            // The origin reported is the graphic's, so CSS precedence is judged against how the
            // image itself was set.
            return graphic != null ? ((StyleableProperty) graphic).getStyleOrigin() : null;
        }

        @Override public Object getBean() { return Chip.this; }

        @Override public String getName() { return "imageUrl"; }

        @Override
        public CssMetaData<Chip, String> getCssMetaData() {
            return graphicCssMetaData;
        }
    
    };
    
    private static final PseudoClass deletablePseudoClass =
            PseudoClass.getPseudoClass("deletable");

    private static final PseudoClass hasGraphicPseudoClass =
            PseudoClass.getPseudoClass("has-graphic");

        
    private static final CssMetaData<Chip, String> graphicCssMetaData =
            new CssMetaData<Chip, String>("-fx-graphic",
                    StringConverter.getInstance()) {

        // CSS styles imageUrl and not graphic directly, because -fx-graphic gives a string while
        // graphic holds an Image.
        @Override public StyleableProperty<String> getStyleableProperty(Chip n) {
            return n.imageUrl;
        }

        @Override
        public boolean isSettable(Chip n) {
            // Settable unless a graphic is set and bound
            return (n.graphic.get() == null || !n.graphic.isBound());
        }
    };
    
        /**
         * Built once in the static block below: Control's metadata with -fx-graphic appended,
         * wrapped so it cannot be modified, and shared by every Chip.
         */
        private static final List<CssMetaData<? extends Styleable, ?>> classCssMetaData;
    static {
        final List<CssMetaData<? extends Styleable, ?>> styleables =
                new ArrayList<>(Control.getClassCssMetaData());

        Collections.addAll(styleables,
                graphicCssMetaData);
        classCssMetaData = Collections.unmodifiableList(styleables);
    }



    
    ///////////////////////////////////////////////////////////////////////////
    //                                                                       //
    // Constructors                                                          //
    //                                                                       //
    ///////////////////////////////////////////////////////////////////////////
    
    /**
     * Creates a Chip
     */
    public Chip() {
        // Text defaults to an empty string rather than null, and deletable defaults to false.
        this("", false);
    }
    
    /**
     * Creates a Chip
     * @param text the text for the chip
     */
    public Chip(String text) {
        this(text, false);
    }
    
    /**
     * Creates a Chip
     * @param text text for the chip
     * @param deletable true if Chip can be deleted
     */
    public Chip(String text, boolean deletable) {
        setText(text);
        setDeletable(deletable);
        // setAll replaces every existing style class, so "chip" ends up as the only one.
        getStyleClass().setAll("chip");
    }
    

    ///////////////////////////////////////////////////////////////////////////
    //                                                                       //
    // Public API                                                            //
    //                                                                       //
    ///////////////////////////////////////////////////////////////////////////
    
    /**
     * The property deciding if a chip can be deleted
     * @return the deletable property
     */
    public final BooleanProperty deletableProperty() {
        return deletable;
    }
    
    /**
     * Sets if a chip can be deleted
     * @param value if chip can be deleted
     */
    public final void setDeletable(boolean value) {
        deletable.set(value);
    }
    
    /**
     * Gets if a chip can be deleted
     * @return true if the chip can be deleted
     */
    public final boolean isDeletable() {
        return deletable.get();
    }
    
    /**
     * The text property is the text the chip will display.
     * @return the text property
     */
    public final StringProperty textProperty() {
        return this.text;
    }

    /**
     * Sets the text
     * @param value the text to display in the Chip
     */
    public final void setText(String value) {
        text.setValue(value);
    }

    /**
     * gets the text from the chip
     * @return text
     */
    public final String getText() {
        return text.getValue();
    }
    
    /**
     * The property of the action to fire when the user deletes the chip.
     * @return the deleteAction property
     */
    public final ObjectProperty<EventHandler<ActionEvent>> onDeleteActionProperty() {
        return onDeleteAction;
    }
 
    /**
     * Sets the action to fire when the user deletes the chip.
     * @param onClose the action
     */
    public final void setOnDeleteAction(EventHandler<ActionEvent> onClose) {
        this.onDeleteAction.setValue(onClose);
    }
    
    /**
     * Gets the action to fire when the user deletes the chip.
     * @return the current deleteAction action
     */
    public final EventHandler<ActionEvent> getOnDeleteAction() {
        return onDeleteAction.getValue();
    }
    
    /**
     * Returns a typically small icon to show in the Chip.
     * @return the graphic property
     * @see #setGraphic
     */
    public final StyleableObjectProperty<Image> graphicProperty() {
        return graphic;
    }
    
    /**
     * Sets a typically small icon to show in the Chip.
     *
     * @param value a typically small icon to show in the Chip
     */
    public final void setGraphic(Image value) {
        graphic.setValue(value);
    }
    
    /**
     * Returns a typically small icon to show in the Chip.
     *
     * @return a typically small icon to show in the Chip
     */
    public final Image getGraphic() {
        return graphic.getValue();
    }    

    /**
     * {@inheritDoc}
     */
    @Override protected Skin<?> createDefaultSkin() {
        return new ChipSkin(this);
    }
    
    
    ///////////////////////////////////////////////////////////////////////////
    //                                                                       //
    // CSS Stylesheet Handling                                               //
    //                                                                       //
    ///////////////////////////////////////////////////////////////////////////
    
    /**
     * @return The CssMetaData associated with this class, which may include the
     * CssMetaData of its super classes.
     */
    public static List<CssMetaData<? extends Styleable, ?>> getClassCssMetaData() {
        return classCssMetaData;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<CssMetaData<? extends Styleable, ?>> getControlCssMetaData() {
        return getClassCssMetaData();
    }
}
