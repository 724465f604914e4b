/*
 * Handles an action on the palette by opening the custom color dialog for a ColorPicker. The
 * dialog is created and wired on first use, then kept in the palette's customColorDialog field and
 * reused. Every call seeds the dialog with the picker's current value. It also turns off the
 * popup's auto-hide until the dialog is hidden.
 */
package com.sun.javafx.scene.control.skin;

import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.control.ColorPicker;
import javafx.scene.paint.Color;

class ColorPalette$1 implements EventHandler<ActionEvent> {
    final /* synthetic */ ColorPicker val$colorPicker;
    final /* synthetic */ ColorPalette this$0;

    ColorPalette$1(final ColorPalette this$0, final ColorPicker val$colorPicker) {
        this.this$0 = this$0;
        this.val$colorPicker = val$colorPicker;
    }

    @Override
    public void handle(final ActionEvent t) {
        // Listeners and callbacks are attached only when the dialog is first created, so later
        // actions do not stack duplicate handlers.
        if (this.this$0.customColorDialog == null) {
            (this.this$0.customColorDialog = new CustomColorDialog(this.this$0.popupControl)).customColorProperty().addListener((ObservableValue<? extends Color> ov, final Color t1, final Color t2) -> {
                // Copies each change of the dialog's color into the picker, so the picker tracks
                // edits as they happen; the old and new values passed to the listener go unused.
                this.val$colorPicker.setValue(this.this$0.customColorDialog.customColorProperty().get());
                return;
            });
            this.this$0.customColorDialog.setOnSave(() -> {
                final Color customColor = this.this$0.customColorDialog.customColorProperty().get();
                // Save runs buildCustomColors, adds the color to the picker's custom colors and
                // passes it to updateSelection. It then fires an ActionEvent on the picker and
                // hides it.
                this.this$0.buildCustomColors();
                this.val$colorPicker.getCustomColors().add(customColor);
                this.this$0.updateSelection(customColor);
                Event.fireEvent(this.val$colorPicker, new ActionEvent());
                this.val$colorPicker.hide();
            });
            this.this$0.customColorDialog.setOnUse(() -> {
                Event.fireEvent(this.val$colorPicker, new ActionEvent());
                this.val$colorPicker.hide();
            });
        }
        // Reseeded on every open, so a reused dialog starts from the picker's present value rather
        // than the last edited one.
        this.this$0.customColorDialog.setCurrentColor((Color)this.val$colorPicker.valueProperty().get());
        if (this.this$0.popupControl != null) {
            this.this$0.popupControl.setAutoHide(false);
        }
        this.this$0.customColorDialog.show();
        this.this$0.customColorDialog.setOnHidden(event -> {
            if (this.this$0.popupControl != null) {
                this.this$0.popupControl.setAutoHide(true);
            }
        });
    }
}
