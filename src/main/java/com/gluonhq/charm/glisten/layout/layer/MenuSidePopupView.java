/*
 * Side popup whose content is the scroll pane of a menu's content, opening from the bottom unless
 * a side is given. The menu's action handler hides the popup, and hiding also closes the menu.
 */
package com.gluonhq.charm.glisten.layout.layer;

import com.gluonhq.charm.glisten.application.MobileApplication;
import com.gluonhq.impl.charm.skin.MenuContent;

import javafx.beans.NamedArg;
import javafx.geometry.Side;
import javafx.scene.control.Menu;

/**
 * A {@link SidePopupView} that shows the content of a {@link Menu}.
 */
public class MenuSidePopupView extends SidePopupView {

    private Menu menu;

    public MenuSidePopupView(@NamedArg("menu") Menu menu) {
        this(menu, Side.BOTTOM);
    }

    public MenuSidePopupView(@NamedArg("menu") Menu menu, @NamedArg("side") Side side) {
        super(new MenuContent(menu).getScrollPane(), side, true);
        this.menu = menu;
        menu.setOnAction(e -> hide());
    }

    @Override
    public void hide() {
        // Closes the menu, asks the application to hide the layer registered under this view's id,
        // then runs the base hide.
        menu.hide();
        MobileApplication.getInstance().hideLayer(getId());
        super.hide();
    }
}
