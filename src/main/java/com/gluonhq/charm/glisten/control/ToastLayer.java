/*
 * Shows toasts one at a time as a label near the bottom of the glass pane, fading it in, holding
 * it for the toast's duration, then fading it out. When the fade-out ends, or the shown toast is
 * cancelled, the next toast is taken from the front of Toast.queue, and the layer is disposed once
 * that queue is empty. The layer adds itself to the glass pane's layers the first time it is
 * needed. It is made mouse transparent so taps pass through to the content below.
 */
package com.gluonhq.charm.glisten.control;

import com.gluonhq.charm.glisten.application.GlassPane;
import com.gluonhq.charm.glisten.application.MobileApplication;
import com.gluonhq.charm.glisten.layout.Layer;

import javafx.animation.Animation;
import javafx.animation.FadeTransition;
import javafx.animation.PauseTransition;
import javafx.animation.SequentialTransition;
import javafx.animation.Transition;
import javafx.scene.control.Label;
import javafx.util.Duration;

final class ToastLayer extends Layer {

    private static final Duration DURATION = Duration.millis(300);
    private final Label label;
    private final GlassPane glassPane;
    private final FadeTransition fadeIn = new FadeTransition(DURATION);
    private final FadeTransition fadeOut;
    private Toast toast;
    private Transition currentTransition;

    ToastLayer() {
        label = new Label();
        fadeIn.setNode(label);
        fadeIn.setFromValue(0d);
        fadeIn.setToValue(1d);

        fadeOut = new FadeTransition(DURATION);
        fadeOut.setNode(label);
        fadeOut.setFromValue(1d);
        fadeOut.setToValue(0d);
        // Finishing the fade-out chains straight to the next queued toast, so a queue of toasts
        // plays back to back.
        fadeOut.setOnFinished(f -> {
            hide();
            showNext();
        });
        
        glassPane = MobileApplication.getInstance().getGlassPane();
        getChildren().add(label);
        getStyleClass().add("toast");
        setAutoHide(false);
    }

    @Override
    public final void layoutChildren() {
        double width = glassPane.getWidth();
        double height = glassPane.getHeight();
        double prefWidth = label.prefWidth(-1);
        double prefHeight = label.prefHeight(prefWidth);
        double x = snapPosition(width / 2 - prefWidth / 2);
        // The label is centred horizontally with its top at 80% of the pane's height; for example
        // a 400x800 pane and a label 120 wide give x = 140 and y = 640.
        double y = snapPosition(height * 0.8);
        prefWidth = snapSize(prefWidth);
        prefHeight = snapSize(prefHeight);

        label.resizeRelocate(x, y, prefWidth, prefHeight);
    }

    final void showToast(Toast t) {
        toast = t;
        String message = t.getMessage();
        Duration duration = t.getDuration();
        if (!glassPane.getLayers().contains(this)) {
            glassPane.getLayers().add(this);
        }
        label.setText(message);
        // A new sequence is built for each toast because the pause length varies, while the two
        // fade transitions are reused.
        currentTransition = new SequentialTransition(fadeIn, new PauseTransition(duration), fadeOut);
        show();
        currentTransition.playFromStart();
        setMouseTransparent(true);
    }

    final void cancelToast(Toast t) {
        // Only the toast currently shown is affected; cancelling any other toast does nothing
        // here.
        if (t.equals(toast)) {
            if (currentTransition != null && currentTransition.getStatus() == Animation.Status.RUNNING) {
                // Stopping the sequence does not run the fade-out's finish handler, so hide and
                // showNext are called directly instead.
                currentTransition.stop();
                hide();
            }
            showNext();
        }
    }

    private void showNext() {
        // if there are more toasts in the queue, show them
        if (Toast.queue.isEmpty()) {
            dispose();
        } else {
            // Taking index 0 shows queued toasts in the order they were added.
            showToast(Toast.queue.remove(0));
        }
    }
}
