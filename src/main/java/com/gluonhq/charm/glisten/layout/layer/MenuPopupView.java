/*
 * Shows a Menu's content in a ScrollPane placed next to an owner node, as a layer added to the
 * application's glass pane when an application instance exists. Showing or hiding sets a flag so
 * the next layout pass while showing sizes the scroll pane, places it with the default popup
 * placement and fades it in from zero opacity. The popup hides itself once the menu stops showing.
 */
package com.gluonhq.charm.glisten.layout.layer;

import com.gluonhq.charm.glisten.application.GlassPane;
import com.gluonhq.charm.glisten.application.MobileApplication;
import com.gluonhq.charm.glisten.layout.Layer;
import com.gluonhq.impl.charm.glisten.layout.skin.placement.PopupPlacement;
import com.gluonhq.impl.charm.skin.MenuContent;

import javafx.beans.NamedArg;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.control.Menu;
import javafx.scene.control.ScrollPane;

/** A popup that shows the content of a {@link Menu} (within a {@link ScrollPane}).
 *
 */
public class MenuPopupView extends Layer {

	private final Node ownerNode;
	private final Menu menu;
	private final MenuContent menuContent;
	private final ScrollPane scrollPane;
	private GlassPane glassPane;

	public MenuPopupView(@NamedArg("ownerNode") Node ownerNode, @NamedArg("menu") Menu menu) {
		this.ownerNode = ownerNode;
		this.menu = menu;
		// Keeps popup and menu in step: closing the menu elsewhere also hides this layer.
		menu.showingProperty().addListener(o -> {
			if (!menu.isShowing()) {
				hide();
			}
		});
		menuContent = new MenuContent(menu);
		scrollPane = menuContent.getScrollPane();
		getChildren().add(scrollPane);
		final MobileApplication app = MobileApplication.getInstance();
        if (app != null) {
            glassPane = app.getGlassPane();
            glassPane.getLayers().add(this);
        }
		// Preferred width set on the popup is forwarded to the menu content.
		prefWidthProperty().addListener((o, ov, nv) -> menuContent.setPrefWidth(nv.doubleValue()));
	}

	/**
	 * Set by show and hide; the next layoutChildren while showing consumes it to restart the
	 * fade-in.
	 */
	private boolean needsReset = false;
	@Override
	public void show() {
		needsReset = true;
		scrollPane.setVisible(true);
        // The glass pane becomes the layout pane only when none is set and the glass pane exists.
        if (mobileLayoutPaneProperty().get() == null && glassPane != null) {
            mobileLayoutPaneProperty().set(glassPane);
        }
		menu.show();
        super.show();
	}
	
    @Override
    public void hide() {
        needsReset = true;
        setShowing(false);
        super.hide();
    }

    @Override
	public void layoutChildren() {
		// Nothing is placed while hidden, so the fade starts on the first layout after show.
		if (!isShowing()) {
			return;
		}
		// place popup in relation to its owner node
		double prefWidth = scrollPane.prefWidth(-1);
		double prefHeight = scrollPane.prefHeight(prefWidth);
		scrollPane.resize(prefWidth, prefHeight);

		// Auto-fix is always on and the vertical offset is 0, whereas PopupView takes both from
		// properties.
		Point2D popupPosition = PopupPlacement.DEFAULT.computePosition(ownerNode, scrollPane, true, 0);
		scrollPane.relocate(popupPosition.getX(), popupPosition.getY());
		if (needsReset) {
			needsReset = false;
			scrollPane.setOpacity(0);
			menuContent.fadeIn();
		}
	}
}
