/*
 * Shows one content node inside a ContentContainer's ScrollPane, positioned next to an owner node
 * as a layer added to the application's glass pane when an application instance exists. show and
 * hide set a flag. The next layoutChildren while showing sizes the scroll pane to its preferred
 * size, places it through the default popup placement with the autoFix and verticalOffset values,
 * and fades it in from zero opacity.
 */
package com.gluonhq.charm.glisten.layout.layer;

import com.gluonhq.charm.glisten.application.GlassPane;
import com.gluonhq.charm.glisten.application.MobileApplication;
import com.gluonhq.charm.glisten.layout.Layer;
import com.gluonhq.impl.charm.glisten.layout.skin.placement.PopupPlacement;
import com.gluonhq.impl.charm.skin.ContentContainer;

import javafx.beans.NamedArg;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.control.ScrollPane;

/** A popup that can contain a single {@link Node} (within a {@link ScrollPane}).
 *
 */
public class PopupView extends Layer {

	private final Node ownerNode;
	private final ContentContainer popupSkin;
	private final ScrollPane scrollPane;
	private GlassPane glassPane;

	public PopupView(@NamedArg("ownerNode") Node ownerNode) {
		this.ownerNode = ownerNode;
		popupSkin = new ContentContainer();
		scrollPane = popupSkin.getScrollPane();
		getChildren().add(scrollPane);

        final MobileApplication app = MobileApplication.getInstance();
        if (app != null) {
            glassPane = app.getGlassPane();
            glassPane.getLayers().add(this);
        }

		// setAll drops any style classes added earlier, leaving only popup-view.
		getStyleClass().setAll("popup-view");
		// Preferred width set on the popup is forwarded to the content container.
		prefWidthProperty().addListener((o, ov, nv) -> popupSkin.setPrefWidth(nv.doubleValue()));
	}

	public PopupView(Node ownerNode, Node content) {
		this(ownerNode);
		this.setContent(content);
	}

	/**
	 * Content lives in the container; these accessors forward to it.
	 */
	public final ObjectProperty<Node> contentProperty() {
		return popupSkin.contentProperty();
	}

	public final void setContent(Node value) {
        popupSkin.setContent(value);
	}

	public final Node getContent() {
		return popupSkin.getContent();
	}

	/**
	 * Passed to the placement as its vertical offset on each layout; a change takes effect at the
	 * next layout pass.
	 */
	private final DoubleProperty verticalOffset = new SimpleDoubleProperty(0);

	public final void setVerticalOffset(double offset) {
		verticalOffset.set(offset);
	}

	public double getVerticalOffset() {
		return verticalOffset.get();
	}

	public DoubleProperty verticalOffsetProperty() {
		return verticalOffset;
	}

	/**
	 * Passed to the placement as its auto-fix flag; true by default.
	 */
	private final BooleanProperty autoFix = new SimpleBooleanProperty(true);

	public final void setAutoFix(boolean value) {
		autoFix.set(value);
	}

	public final boolean isAutoFix() {
		return autoFix.get();
	}

	public final BooleanProperty autoFixProperty() {
		return autoFix;
	}

	private boolean needsReset = false;
	@Override
	public void show() {
		// Returning early keeps a repeated show from restarting the fade.
		if (isShowing()) {
			return;
		}

		needsReset = true;
		scrollPane.setVisible(true);
        if (mobileLayoutPaneProperty().get() == null && glassPane != null) {
            mobileLayoutPaneProperty().set(glassPane);
        }
        super.show();
	}
	
    @Override
    public void hide() {
        needsReset = true;
        // Showing is cleared before the base hide, so any later layout pass returns early.
        setShowing(false);
        super.hide();
    }

    @Override
	public void layoutChildren() {
		if (!isShowing()) {
			return;
		}
		// place popup in relation to its owner node
		double prefWidth = scrollPane.prefWidth(-1);
		double prefHeight = scrollPane.prefHeight(prefWidth);
		scrollPane.resize(prefWidth, prefHeight);

		Point2D popupPosition = PopupPlacement.DEFAULT.computePosition(ownerNode, scrollPane, isAutoFix(), getVerticalOffset());
		scrollPane.relocate(popupPosition.getX(), popupPosition.getY());
		// The fade runs once per show: opacity drops to zero and the container fades the content
		// in.
		if (needsReset) {
			needsReset = false;
			scrollPane.setOpacity(0);
			popupSkin.fadeIn();
		}
	}
}
