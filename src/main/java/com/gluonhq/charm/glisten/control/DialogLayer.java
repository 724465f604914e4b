/*
 * Hosts a dialog's BorderPane as a layer on the application's glass pane, with a half-strength
 * background fade, and centers that pane at no more than 96% of the glass pane's width and height
 * whenever the layer is showing.
 */
package com.gluonhq.charm.glisten.control;

import com.gluonhq.charm.glisten.application.GlassPane;
import com.gluonhq.charm.glisten.application.MobileApplication;
import com.gluonhq.charm.glisten.layout.Layer;

import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;

final class DialogLayer extends Layer {

    private final BorderPane dialogPane;
    private final GlassPane glassPane;
    private final Dialog dialog;

    public DialogLayer(BorderPane dialogPane, Dialog dialog) {
        super();
        this.dialog = dialog;

        this.dialogPane = dialogPane;
        // The pane starts hidden, and layoutChildren then shows or hides it to match isShowing on
        // each layout pass.
        this.dialogPane.setVisible(false);
        getChildren().add(dialogPane);
        
        setBackgroundFade(0.5);
        
        glassPane = MobileApplication.getInstance().getGlassPane();
        // The layer registers itself on the glass pane in the constructor, so each new instance
        // adds one more layer.
        glassPane.getLayers().add(this);

        // add a handler to the back button
        autoHideProperty().bind(this.dialog.autoHideProperty());
        // A back press hides the dialog, and consuming the event stops it from reaching other
        // handlers.
        this.addEventHandler(MobileApplication.MobileEvent.BACK_BUTTON_PRESSED, evt -> {
            this.dialog.hide();
            evt.consume();
        });
    }    
    
    @Override 
    public final void show() {
        super.show();
    }
    
    @Override 
    public final void hide() {
        super.hide();
    }
    
    @Override public final void layoutChildren() {
        final boolean visible = isShowing();
        dialogPane.setVisible(visible);
        
        if (!visible) return;
        
        final double w = snapSize(glassPane.getWidth());
        final double h = snapSize(glassPane.getHeight());
        VBox view = (VBox)dialogPane.getCenter();
        // Width is the pane's preferred width plus the center VBox's left and right padding,
        // capped at 96% of the glass pane: a 400-wide glass pane caps it at 384.
        final double width = snapSize(Math.min(w * 0.96, 
                view.getPadding().getLeft() + dialogPane.prefWidth(-1) + view.getPadding().getRight()));
        // Height is computed for the width already chosen, so content that wraps gets a matching
        // height.
        final double height = snapSize(Math.min(h * 0.96, dialogPane.prefHeight(width)));
        dialogPane.resizeRelocate(w/2 - width/2, h/2 - height/2, width, height);
    }
}
