package com.gluonhq.charm.glisten.application;

import com.gluonhq.charm.glisten.control.AppBar;
import com.gluonhq.charm.glisten.control.LifecycleEvent;
import com.gluonhq.charm.glisten.layout.Layer;
import com.gluonhq.charm.glisten.layout.MobileLayoutPane;
import com.gluonhq.charm.glisten.mvc.View;
import com.sun.javafx.geom.BaseBounds;
import com.sun.javafx.geom.RectBounds;
import com.sun.javafx.geom.transform.BaseTransform;

import java.util.ArrayList;
import java.util.List;

import javafx.animation.Animation;
import javafx.animation.SequentialTransition;
import javafx.animation.Transition;
import javafx.beans.InvalidationListener;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.ListChangeListener;
import javafx.event.Event;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;
import javafx.util.Duration;

/**
 * The GlassPane is a container for managing {@link View} and {@link Layer}'s on mobile devices.
 * <p>
 * The GlassPane is split into two segments, a root node that can contain Views and an
 * optional {@link #getLayers() layers list} shown above it.
 * <p>
 * The root is typically used for full screen {@link View}'s while the layers list holds
 * content which is considered to be 'popup'.
 *
 * @see View
 * @see Layer
 */
public class GlassPane extends MobileLayoutPane {
    
    /**Default animation duration. The value is 300ms */
    public static final Duration DEFAULT_ANIMATION_DURATION = Duration.millis(300);
    
    private Region scrim;
    private StatusBar statusBar;
    private AppBar appBar;
    
    private SequentialTransition rootTransition;
    private Node transitioningNode;
    
    private Layer activeLayer;
    
    private boolean layersChanged;

    private final InvalidationListener layerShowingListener = (o -> {
        layersChanged = true;
        requestLayout();
    });
    
    GlassPane() {
        getLayers().addListener((ListChangeListener.Change<? extends Layer> change) -> {
            while (change.next()) {
                if (change.wasAdded()) {
                    for (Layer l : change.getAddedSubList()) {
                        l.showingProperty().addListener(layerShowingListener);
                    }
                } else if (change.wasRemoved()) {
                    for (Layer l : change.getRemoved()) {
                        l.showingProperty().removeListener(layerShowingListener);
                    }
                }
            }
            updateBackgroundFade();
        });
    }
    
    final void initChrome() {
        statusBar = MobileApplication.getInstance().getStatusBar();
        appBar = MobileApplication.getInstance().getAppBar();
        appBar.visibleProperty().addListener(o -> requestLayout());
        
        scrim = new Region();
        // Stays mouse transparent until layout finds an auto-hide layer showing.
        scrim.setMouseTransparent(true); // initially mouse transparent until a layer is showing
        scrim.setPickOnBounds(false);
        scrim.setOnMousePressed((MouseEvent e) -> {
            // hide any auto-hide layers
            for (Layer l : getLayers()) {
                if (l.isShowing() && l.isAutoHide()) {
                    l.setShowing(false);
                }
            }
        });
        scrim.setBackground(new Background(new BackgroundFill(Color.BLACK, CornerRadii.EMPTY, Insets.EMPTY)));
        // Opacity follows the active layer's fade value, and is 0 when no layer is active.
        scrim.opacityProperty().bind(backgroundFade);
        
        // The scrim is added last, so it sits above the chrome; new roots are inserted at the
        // lower indexes.
        getChildren().addAll(statusBar.region, appBar, scrim);
    }
    
    /**
     * Geometric bounds are always the pane's own size, whatever its children extend to.
     */
    @Override public BaseBounds impl_computeGeomBounds(BaseBounds bounds, BaseTransform tx) {
        return new RectBounds(0, 0, (float) getWidth(), (float) getHeight());
    }
    
    private ObjectProperty<Node> root = new SimpleObjectProperty<Node>(this, "root") {
        private Node currentNode = null;
        
        private void replaceNode(Node node) {
            if(currentNode != null) {
                getChildren().remove(currentNode);
            }
            currentNode = node;
        }
        
        @Override protected final void invalidated() {
            final Node node = get();
            // If a previous transition is still running when a new root is set, that
            // transition is stopped and completed first, so its node is made current and receives
            // SHOWN before the next insertion.
            if (rootTransition != null 
                    && rootTransition.getStatus() == Animation.Status.RUNNING) {
                rootTransition.stop();
                finishShow(transitioningNode);
            }
            // The old root stays at index 0 while the new node is inserted above it at index 1, so
            // the incoming view animates over the outgoing one until replaceNode removes it.
            getChildren().add(currentNode == null ? 0 : 1, node);
            if (node instanceof View) {
                Transition p = ((View)node).getShowTransition();
                rootTransition = new SequentialTransition(node, p);
                // The outgoing root is removed, and SHOWN is fired, only once the show transition
                // finishes.
                rootTransition.setOnFinished(e -> finishShow(node));
                transitioningNode = node;
                // Layout runs before the transition plays, so the view is already sized and
                // positioned in its first animated frame.
                GlassPane.this.layoutChildren();
                rootTransition.play();
            } else {
                replaceNode(node);
            }
        }
        
        private void finishShow(Node node) {
            replaceNode(node);
            Event.fireEvent(node, new LifecycleEvent(node, LifecycleEvent.SHOWN));
        }
    };

    /**
     * Sets the root {@link Node} of this GlassPane.
     *
     * @param root the node to use as the root content of the application.
     */
    final void setRoot(Node root) {
        this.root.set(root);
    }
    
    /**
     * The main part of this GlassPane that is displayed below
     * any layers that contain content.
     * @return the root node
     */
    public final Node getRoot() {
	return root.get();
    }

    private final DoubleProperty backgroundFade = new SimpleDoubleProperty(this, "backgroundFade");
    
    @Override
    protected void layoutChildren() {       
        // Showing changes only set a flag; the fade is recomputed here, at most once per layout
        // pass.
        if (layersChanged) {
            updateBackgroundFade();
            layersChanged = false;
        }
        
        double w = getWidth();
        double h = getHeight();
        
        double appBarHeight = 0;
        // A hidden app bar takes zero height, so the root fills the whole pane.
        if (appBar != null && appBar.isVisible()) {
            appBarHeight = appBar.prefHeight(w);
        }
        
        if (appBar != null) {
            appBar.resizeRelocate(0, 0, w, appBarHeight);
        }
        Node root = getRoot();
        if (root != null) {
            root.resizeRelocate(0, appBarHeight, w, h - appBarHeight);
        }
        
        if (scrim != null) {
            scrim.resizeRelocate(0, 0, w, h);
        }

        boolean autoHideLayerShowing = false;
        hiddenLayers.clear();
        for (Layer l : getLayers()) {
            // Only a showing, auto-hide layer that accepts mouse input makes the scrim catch
            // presses; otherwise presses pass through to the content below.
            autoHideLayerShowing = (autoHideLayerShowing || (l.isShowing() && l.isAutoHide() && !l.isMouseTransparent()));
            l.layoutChildren();
            // A layer is removed from the list only once it is both not showing and no longer
            // visible, which lets a hide animation finish before removal.
            if (!l.isShowing() && !l.isVisible()) {
                hiddenLayers.add(l);
            }
        }
        // Removal happens after the loop because the layers list cannot be modified while it is
        // being iterated.
        getLayers().removeAll(hiddenLayers);
        if (scrim != null) {
            scrim.setMouseTransparent(!autoHideLayerShowing);
        }
    }
    
    private final List<Node> hiddenLayers = new ArrayList<>();
    
    private void updateBackgroundFade() {
        // Walks from the end of the list, so the topmost showing layer decides the scrim opacity.
        for (int i = getLayers().size() - 1; i >= 0; i--) {
            Layer l = getLayers().get(i);
            if (l.isShowing()) {
                // If the top layer is unchanged, the existing binding is kept, avoiding a needless
                // rebind.
                if (l == activeLayer) {
                    return;
                }
                activeLayer = l;
                backgroundFade.unbind();
                backgroundFade.bind(l.backgroundFadeProperty());
                return;
            }
        }
        // With no layer showing, the fade is reset to 0 so the scrim becomes fully transparent.
        if (activeLayer != null) {
            backgroundFade.unbind();
            backgroundFade.set(0);
        }
        activeLayer = null;
    }
    
}
