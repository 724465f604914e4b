/*
 * Shapes the shared app bar into a full-screen dialog header: when the app bar updates for this
 * view, it gets a style class, a clear icon as its navigation button, and the stored title and
 * action items. Callers set the title and action items before the view is shown, because
 * updateAppBar reads them only at that moment. The hidden handler takes the style class off again.
 */
package com.gluonhq.charm.glisten.control;

import com.gluonhq.charm.glisten.application.MobileApplication;
import com.gluonhq.charm.glisten.mvc.View;
import com.gluonhq.charm.glisten.visual.MaterialDesignIcon;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.ButtonBase;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Region;

final class FullscreenDialogView extends View {

    private final Region closeButton = MaterialDesignIcon.CLEAR.button();
    private Node title;
    private final ObservableList<ButtonBase> actionItems;

    public FullscreenDialogView(String name) {
        super(name);
        actionItems = FXCollections.observableArrayList();
        getStyleClass().add("dialog-fullscreen");
        closeButton.getStyleClass().add("close-button");
        // The style class added in updateAppBar stays on the app bar, which other views also use,
        // so it is removed once this view is hidden.
        addEventHandler(LifecycleEvent.HIDDEN, e -> MobileApplication.getInstance().getAppBar().getStyleClass().remove("dialog-fullscreen"));
    }

    @Override
    protected final void updateAppBar(AppBar appBar) {
        appBar.getStyleClass().add("dialog-fullscreen");
        appBar.setNavIcon(closeButton);
        appBar.setTitle(title);
        // setAll copies the current items into the app bar, so later changes to actionItems show
        // only after the next app bar update.
        appBar.getActionItems().setAll(actionItems);
    }

    public final ObservableList<ButtonBase> getActionItems() {
        return actionItems;
    }

    public final void setTitle(Node title) {
        this.title = title;
    }

    public final void setOnCloseButtonPressed(EventHandler<MouseEvent> pressHandler) {
        closeButton.setOnMousePressed(pressHandler);
    }
}
