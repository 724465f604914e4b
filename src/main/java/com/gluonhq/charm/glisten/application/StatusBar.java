package com.gluonhq.charm.glisten.application;

import com.gluonhq.charm.down.Services;
import com.gluonhq.charm.down.plugins.StatusBarService;

import java.util.Collections;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.css.PseudoClass;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;

/**
 * The status bar {@link #getColor() color} follows the color fills of the
 * background of the status bar region, which can be styled with CSS.
 */
public class StatusBar {

    Region region;
    /**
     * Every change is pushed to the native status bar through updateServiceColor.
     */
    private ObjectProperty<Color> color = new SimpleObjectProperty<Color>(this, "color", Color.BLACK) {
        @Override protected void invalidated() {
            updateServiceColor(get());
        }
    };

    /**
     * The region exists only so CSS can style its background; it is never shown or laid out.
     */
    StatusBar() {
        region = new Region();
        region.getStyleClass().add("status-bar");
        region.setVisible(false);
        region.setManaged(false);
        region.setMaxSize(0, 0);  
        
        region.backgroundProperty().addListener(o -> {
            // The last Color fill wins, and non-Color paints such as gradients are skipped. If
            // there is no background or no Color fill, the color falls back to black.
            List<BackgroundFill> fills = region.getBackground() == null ? Collections.<BackgroundFill>emptyList()
                    : region.getBackground().getFills();
            Color fillColor = Color.BLACK;
            if (!fills.isEmpty()) {
                for (int i = 0; i < fills.size(); i++) {
                    Paint fill = fills.get(i).getFill();
                    if (fill instanceof Color) {
                        fillColor = (Color) fill;
                    }
                }
            }
            setColor(fillColor);
        });
    }

    /**
     * A color property for the status bar of the mobile application.
     * @return the status bar color
     */
    public final ObjectProperty<Color> colorProperty() {
        return color;
    }

    /**
     * Sets the status bar color
     *
     * @param color the new color of the status bar
     */
    public final void setColor(Color color) {
        this.color.set(color);
    }

    /**
     * Gets the color of the status bar
     *
     * @return the color of the status bar.
     */
    public final Color getColor() {
        return color.get();
    }

    public final void pseudoClassStateChanged(PseudoClass state, boolean active) {
        region.pseudoClassStateChanged(state, active);
        
    }

    // Passes the color on to the native status bar, if the service is available
    private void updateServiceColor(Color color) {
        // When no StatusBarService is available on the platform, the color is only stored and
        // nothing else happens.
        Services.get(StatusBarService.class).ifPresent(service -> service.setColor(color));
    }

}
