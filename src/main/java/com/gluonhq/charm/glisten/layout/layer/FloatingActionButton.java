/*
 * Wraps a round Button in a Layer and keeps it positioned by a pluggable placement function, with
 * room for one second button attached beside it. The Layer's layoutChildren asks the current
 * handler for a point and derives the attached button's point from it. It then either relocates
 * both buttons at once or slides them there over 250 ms. Showing or hiding the layer runs a
 * shrink/expand animation, and layout is frozen while it runs. All instances share one static
 * anchor node set by attachTo(Node); once that is set, every predefined placement function
 * measures from that node instead of the layer edges, and moves are no longer animated.
 */
package com.gluonhq.charm.glisten.layout.layer;

import com.gluonhq.charm.glisten.animation.ShrinkExpandAnimation;
import com.gluonhq.charm.glisten.layout.Layer;
import com.gluonhq.charm.glisten.visual.MaterialDesignIcon;
import com.sun.javafx.beans.IDProperty;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import javafx.animation.Animation;
import javafx.animation.ParallelTransition;
import javafx.animation.Transition;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Point2D;
import javafx.geometry.Side;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.transform.Transform;
import javafx.util.Duration;

@IDProperty("id")
public class FloatingActionButton {

    /**
     * Style class a caller can add through getStyleClass; nothing in this class applies it.
     */
    public static final String STYLE_CLASS_MINI = "mini";

    /**
     * Fixed 24-pixel inset from the top-left corner; unlike the other predefined functions it
     * never reads the layer size.
     */
    public static final Function<FloatingActionButton, Point2D> TOP_LEFT = e-> {
        Button floatingActionButton = e.actionButton;
        if (FloatingActionButton.pane != null) {
            return computeAnchorPosition(floatingActionButton, Corner.topLeft);
        }
        double offsetX = 24d;
        double offsetY = 24d;
        return new Point2D(offsetX, offsetY);
    };
    /**
     * The x subtracts the button's preferred width and the 24-pixel inset from the layer width,
     * e.g. a 400-wide layer and a 56-wide button give (320, 24).
     */
    public static final Function<FloatingActionButton, Point2D> TOP_RIGHT = e-> {
        // place the child in relation to its parent
        double width = e.getLayer().getWidth();
        final double floatingActionButtonWidth;
        Button floatingActionButton = e.actionButton;
        floatingActionButtonWidth = floatingActionButton.prefWidth(-1);
        if (FloatingActionButton.pane != null) {
            return computeAnchorPosition(floatingActionButton, Corner.topRight);
        }
        double offsetX = 24d;
        double offsetY = 24d;
        return new Point2D(width - floatingActionButtonWidth - offsetX, offsetY);
    };
    public static final Function<FloatingActionButton, Point2D> BOTTOM_LEFT = e-> {
        double height = e.getLayer().getHeight();
        Button floatingActionButton = e.actionButton;
        double floatingActionButtonWidth = floatingActionButton.prefWidth(-1);
        // Height is asked at the preferred width so wrapped text gets the right height; a 600-high
        // layer and a 56-high button give y = 600 - 56 - 24 = 520.
        double floatingActionButtonHeight = floatingActionButton.prefHeight(floatingActionButtonWidth);
        if (FloatingActionButton.pane != null) {
            return computeAnchorPosition(floatingActionButton, Corner.bottomLeft);
        }
        double offsetX = 24d;
        double offsetY = 24d;
        return new Point2D(offsetX, height - floatingActionButtonHeight - offsetY);
    };
    /**
     * Centers horizontally with no x inset: a 400-wide layer and a 56-wide button give x = 200 -
     * 28 = 172.
     */
    public static final Function<FloatingActionButton, Point2D> BOTTOM_CENTER = e-> {
        double width = e.getLayer().getWidth();
        double height = e.getLayer().getHeight();
        Button floatingActionButton = e.actionButton;
        double floatingActionButtonWidth = floatingActionButton.prefWidth(-1);
        double floatingActionButtonHeight = floatingActionButton.prefHeight(floatingActionButtonWidth);
        if (FloatingActionButton.pane != null) {
            return computeAnchorPosition(floatingActionButton, Corner.bottomCenter);
        }
        double offsetY = 24d;
        return new Point2D((width / 2) - (floatingActionButtonWidth / 2), height - floatingActionButtonHeight - offsetY);
    };
    /**
     * Default placement set by the constructor; a 400x600 layer and a 56x56 button give (320,
     * 520).
     */
    public static final Function<FloatingActionButton, Point2D> BOTTOM_RIGHT = e-> {
        // place the child in relation to its parent
        double width = e.getLayer().getWidth();
        double height = e.getLayer().getHeight();
        final double floatingActionButtonWidth;
        final double floatingActionButtonHeight;
        Button floatingActionButton = e.actionButton;
        floatingActionButtonWidth = floatingActionButton.prefWidth(-1);
        floatingActionButtonHeight = floatingActionButton.prefHeight(floatingActionButtonWidth);
        if (FloatingActionButton.pane != null) {
            return computeAnchorPosition(floatingActionButton, Corner.bottomRight);
        }
        double offsetX = 24d;
        double offsetY = 24d;
        return new Point2D(width - floatingActionButtonWidth - offsetX, height - floatingActionButtonHeight - offsetY);
    };

    /**
     * Layer holding the button: created lazily by getLayer or setFloatingActionButtonHandler, or,
     * for an attached button, the host button's layer.
     */
    private Layer layer;
    final private Button actionButton;
    /**
     * Shared by every instance; when non-null, all predefined placement functions anchor to this
     * node.
     */
    static private Node pane;
    /**
     * Scene translation of pane, captured in attachTo and on each scene change; subtracted when
     * computing the anchor translation.
     */
    static private Point2D paneOffset;
    /**
     * Side on which the second button in this button's layer is placed; set by the other button's
     * attachTo and treated as TOP when null.
     */
    private Side attachSide;

    /**
     * Placement function; when null, layoutChildren skips positioning and only resizes the
     * buttons.
     */
    private Function<FloatingActionButton, Point2D> handler;

    /**
     * Every placement function switches to anchor-based positioning once this has been called.
     * paneOffset is captured from the node's scene translation here and recaptured when the
     * node's scene changes.
     */
    final public static void attachTo(Node pane) {
        FloatingActionButton.pane = pane;
        // Captured right away so computeAnchorPosition has an offset even before any scene change.
        paneOffset = new Point2D(pane.getLocalToSceneTransform().getTx(), pane.getLocalToSceneTransform().getTy());
        pane.sceneProperty().addListener((obs, ov, nv) -> {
            paneOffset = new Point2D(pane.getLocalToSceneTransform().getTx(), pane.getLocalToSceneTransform().getTy());
        });
    }

    /**
     * Creates an empty floating action button.
     */
    public FloatingActionButton() {
        // animateNext starts true and only the animated branch clears it, so with no anchor pane
        // the first layout pass after initial placement slides the button instead of jumping.
        handler = BOTTOM_RIGHT;
        animateNext = true;
        initialPlacement = true;
        actionButton = new Button();
        actionButton.getStyleClass().addAll("round", "action", "icon-text", "fab");
        // Bound, so the inner Button's action always follows onAction; setting it on the inner
        // Button directly would throw because the property is bound.
        actionButton.onActionProperty().bind(onActionProperty());
        actionButton.setText(getText());
        actionButton.textProperty().bind(textProperty());
        // Copied, not bound; the visible property's invalidated hook keeps it in sync afterwards.
        actionButton.setVisible(isVisible());
    }

    /**
     * Creates a new floating action button with the specified raised text and event handler.
     *
     * @param raisedText the button text. If text is specified as
     * <code>null</code>, the default text is raised.
     * @param handler the button action handler
     */
    public FloatingActionButton(String raisedText, EventHandler<ActionEvent> handler) {
        this();
        // Null or empty text keeps the default icon text.
        if (raisedText != null && !raisedText.isEmpty()) {
            setText(raisedText);
        }
        if (handler != null) {
            setOnAction(handler);
        }
    }

    /**
     * The text displayed on the FloatingActionButton. By default, this is
     * set to the raised text of the floating action button showed on Material Design
     */
    private final StringProperty text = new SimpleStringProperty(this, "text", MaterialDesignIcon.ADD.text);
    public final StringProperty textProperty() {return text;}
    public final String getText() {return text.get();}
    public final void setText(String value) {
            text.set(value);
    }

    /**
     * Called when there is an action event for this <code>FloatingActionButton</code>, which is
     * generated when the user clicks on the button.
     *
     * @defaultValue null
     */
    private final ObjectProperty<EventHandler<ActionEvent>> onAction =
            new SimpleObjectProperty<EventHandler<ActionEvent>>(this, "onAction");
    public final ObjectProperty<EventHandler<ActionEvent>> onActionProperty() {return onAction;}
    public final EventHandler<ActionEvent> getOnAction() {return onAction.get();}
    public final void setOnAction(EventHandler<ActionEvent> value) {onAction.set(value);}

    /**
     * Specifies whether this FloatingActionButton should be visible. Default value is
     * <code>true</code>.
     *
     * @defaultValue true
     */
    private final BooleanProperty visible = new SimpleBooleanProperty(this, "visible", true) {
        @Override
        protected final void invalidated() {
            // Runs on each change: mirrors visibility to the inner button and relayouts, since an
            // attached second button is only offset while the first child is visible.
            actionButton.setVisible(isVisible());
            if (layer != null) {
                layer.requestLayout();
            }
        }
    };
    public final BooleanProperty visibleProperty() {return visible;}
    public final boolean isVisible() { return visibleProperty().get(); }
    public final void setVisible(boolean value) { visibleProperty().set(value); }

    /**
     * The ID of this FloatingActionButton.
     */
    private final StringProperty id = new SimpleStringProperty();
    public final StringProperty idProperty() {return id;}
    public final void setId(String value) {
        this.id.setValue(value);
    }
    public final String getId() {
        return id.get();
    }

    /**
     * Set when the handler is replaced and cleared when an animated move starts; the constructor
     * body overrides this initializer with true.
     */
    private boolean animateNext = false;
    /** The position of the Floating Action Button in the Layer will be determined by the handler.
     * There are several predefined looks that can be used.
     * @param handler the placement function
     */
    public final void setFloatingActionButtonHandler(Function<FloatingActionButton, Point2D> handler) {
       // Only a change from one non-null handler to another requests an animated move; setting the
       // first handler or clearing it to null does not.
       if (this.handler != null && handler != null) {
           animateNext = true;
       }
       this.handler = handler;
       if (layer == null) {
           createLayer();
       }
       layer.requestLayout();
    }

    public final Layer getLayer() {
        if (layer == null) {
            createLayer();
        }
        return layer;
    }

    /**
     * Adds this button's inner Button to the other button's layer as its second child; it is then
     * placed from the other button's handler, offset toward side, which is stored on the other
     * button because that layer's layout reads its owner's attachSide.
     */
    public final void attachTo(FloatingActionButton floatingActionButton, Side side) {
        layer = floatingActionButton.getLayer();
        floatingActionButton.attachSide = side;
        // The host layer already holds its own button, so a size above 1 means the single extra
        // slot is taken.
        if (layer.getChildren().size() > 1) {
            throw new IllegalStateException("Cannot attach more than 2 FloatingActionButton to a layer");
        }
        layer.getChildren().add(actionButton);
        layer.requestLayout();
    }

    public final ObservableList<String> getStyleClass() {
        return actionButton.getStyleClass();
    }

    private void createLayer() {
        layer = new Layer() {
            @Override
            public final void layoutChildren() {
                // Layout is frozen while a show/hide animation runs; the showing listener clears
                // animating when it finishes.
                if (animating) {
                    return;
                }
                if (handler != null) {
                    Point2D floatingActionButtonPosition = handler.apply(FloatingActionButton.this);
                    final double floatingActionButtonWidth = actionButton.prefWidth(-1);
                    double prefHeight = actionButton.prefHeight(floatingActionButtonWidth);
                    // The larger preferred dimension is the step between the two buttons, so a
                    // non-square button still leaves at least a 15-pixel gap.
                    double floatingActionButtonSize = Math.max(floatingActionButtonWidth, prefHeight);
                    Point2D childFloatingActionButtonPosition = floatingActionButtonPosition;
                    // The second button is offset only when it exists and the first child is
                    // visible; otherwise it takes the first button's position. Example: first at
                    // (320, 520), size 56, side TOP puts the second at (320, 449).
                    if (layer.getChildren().size() > 1
                            && layer.getChildren().get(0).isVisible()) {
                        Side attachSide = FloatingActionButton.this.attachSide == null ? Side.TOP : FloatingActionButton.this.attachSide;
                        switch (attachSide) {
                            case TOP:
                                childFloatingActionButtonPosition = new Point2D(floatingActionButtonPosition.getX(),
                                        floatingActionButtonPosition.getY() - floatingActionButtonSize - 15);
                                break;
                            case RIGHT:
                                childFloatingActionButtonPosition = new Point2D(floatingActionButtonPosition.getX() + floatingActionButtonSize + 15,
                                        floatingActionButtonPosition.getY());
                                break;
                            case BOTTOM:
                                childFloatingActionButtonPosition = new Point2D(floatingActionButtonPosition.getX(),
                                        floatingActionButtonPosition.getY() + floatingActionButtonSize + 15);
                                break;
                            case LEFT:
                                childFloatingActionButtonPosition = new Point2D(floatingActionButtonPosition.getX() - floatingActionButtonSize - 15,
                                        floatingActionButtonPosition.getY());
                                break;
                        }
                    }
                    // Direct placement on the first layout, whenever an anchor pane is set, or
                    // when no handler change is pending.
                    if (initialPlacement || pane != null
                            || !animateNext) {
                        // leave a running move animation undisturbed
                        if (transition == null || transition.getStatus() == Animation.Status.STOPPED) {
                            actionButton.relocate(floatingActionButtonPosition.getX(), floatingActionButtonPosition.getY());
                            if (getChildren().size() > 1) {
                                getChildren().get(1).relocate(childFloatingActionButtonPosition.getX(), childFloatingActionButtonPosition.getY());
                            }
                            initialPlacement = false;
                        }
                    } else {
                        // Cleared first so later passes take the direct branch, which holds back
                        // until this move stops.
                        animateNext = false;
                        // Start points are read now from the current layout positions; see
                        // NodeMove.
                        final Map<Button, NodeMove> nodeMoveMap = new HashMap<>();
                        nodeMoveMap.put(actionButton, new NodeMove(actionButton, floatingActionButtonPosition));
                        if (getChildren().size() > 1) {
                            Button button = (Button) getChildren().get(1);
                            nodeMoveMap.put(button, new NodeMove(button, childFloatingActionButtonPosition));
                        }
                        // One 250 ms cycle; interpolate writes layoutX/Y linearly from start to
                        // end for every mapped button.
                        transition = new Transition() {{
                            setCycleDuration(Duration.millis(250));
                            setCycleCount(1);
                        }
                        @Override
                        protected void interpolate(double frac) {
                            for (Map.Entry<Button, NodeMove> entry : nodeMoveMap.entrySet()) {
                                Button node = entry.getKey();
                                NodeMove nodeMove = entry.getValue();
                                node.setLayoutX(nodeMove.startX + frac * nodeMove.deltaX);
                                node.setLayoutY(nodeMove.startY + frac * nodeMove.deltaY);
                            }
                        }};
                        transition.playFromStart();
                    }
                }
                // Each child is cast to Button and sized to its preferred width and the height at
                // that width.
                if (!animating) {
                    for (Node n : layer.getChildren()) {
                        Button b = (Button) n;
                        double bPrefWidth = b.prefWidth(-1);
                        b.resize(bPrefWidth, b.prefHeight(bPrefWidth));
                    }
                }
            }
        };

        // Acts when the layer's showing state differs from the button's visibility, or while a
        // show/hide animation is still running. A running move is stopped first.
        layer.showingProperty().addListener(o -> {
            boolean show = layer.isShowing();
            // True when showing changed again before the previous show/hide finished; that
            // animation is stopped and a new one runs the other way.
            boolean reversing = showHideTransition != null
                    && showHideTransition.getStatus() == Animation.Status.RUNNING;
            // Otherwise nothing happens when the showing state already matches the button's
            // visibility, e.g. a repeated show.
            if (reversing || (show && !actionButton.isVisible())
                    || (!show && actionButton.isVisible())) {
                // Stopped so a move does not keep writing layout positions during the show/hide.
                if (transition != null) {
                    transition.stop();
                }
                if (reversing) {
                    showHideTransition.stop();
                }
                // Stopping the earlier transition skips its onFinished, so only the new one's
                // handler clears this flag.
                animating = true;
                // On show the buttons become visible before expanding; on hide they stay visible
                // until the shrink finishes and onFinished hides them.
                if (show) {
                    setChildrenVisible(show);
                }
                ParallelTransition parallelTransition = new ParallelTransition();
                for (Node child : getLayer().getChildren()) {
                    ShrinkExpandAnimation st = new ShrinkExpandAnimation(child, show);
                    parallelTransition.getChildren().add(st);
                }
                parallelTransition.setOnFinished(e -> {
                    setChildrenVisible(show);
                    animating = false;
                });
                showHideTransition = parallelTransition;
                parallelTransition.play();
            }
        });
        layer.getChildren().add(actionButton);
    }

    private void setChildrenVisible(boolean show) {
        // Toggles every child of the layer, including an attached second button.
        for (Node child : getLayer().getChildren()) {
            child.setVisible(show);
        }
    }

    /**
     * Current move animation; its status decides whether layoutChildren may relocate directly.
     */
    private Animation transition = null;
    /**
     * Current show/hide animation, kept so one that is still running can be detected and stopped.
     */
    private Animation showHideTransition = null;
    /**
     * True from the start of a show/hide until its onFinished runs; layoutChildren returns at once
     * while it is set.
     */
    private boolean animating = false;
    /**
     * True until the first direct relocate; set by the constructor.
     */
    private boolean initialPlacement;

    /**
     * Start position of a node and the distance it moves to reach its end point.
     */
    final class NodeMove {
        final double startX, startY, deltaX, deltaY;
        /**
         * Example: start (100, 100) and end (320, 520) give delta (220, 420), so at frac 0.5 the
         * node is at (210, 310).
         */
        NodeMove(Node node, Point2D endPoint) {
            this.startX = node.getLayoutX();
            this.startY = node.getLayoutY();
            this.deltaX = endPoint.getX() - startX;
            this.deltaY = endPoint.getY() - startY;
        }
    }

    /**
     * Places node along an edge of the shared pane using the pane's layout position and size, with
     * the node's vertical center on the pane's top or bottom edge. Example for bottom right: pane
     * at (0, 200), 400x300, node 56x56 gives (400 + 0 - 56 - 24, 200 + 300 - 28) = (320, 472).
     * Callers check that pane is set before calling.
     */
    private static Point2D computeAnchorPosition(Node node, int anchor) {
        Node floatingActionButton = pane;
        final double height = floatingActionButton.getLayoutBounds().getHeight();
        final double width = floatingActionButton.getLayoutBounds().getWidth();
        final double x = floatingActionButton.getLayoutX();
        final double y = floatingActionButton.getLayoutY();

        final double contentWidth = node.prefWidth(-1);
        final double contentHeight = node.prefHeight(contentWidth);

        final double radius = contentHeight / 2;
        // At most one listener per node: the one from the previous call is kept in the node's
        // properties with this class as key and removed before a new one is added.
        @SuppressWarnings("unchecked")
        ChangeListener<Transform> previous = (ChangeListener<Transform>) node.getProperties().get(FloatingActionButton.class);
        if (previous != null) {
            floatingActionButton.localToSceneTransformProperty().removeListener(previous);
        }
        // When the pane's scene transform changes, the node is translated by the pane's new scene
        // x/y minus the layout position read in this call and the stored paneOffset, so it follows
        // the pane without another layout pass.
        ChangeListener<Transform> listener = (v, oldValue, newValue) -> {
            node.setTranslateX(newValue.getTx() - x - paneOffset.getX());
            node.setTranslateY(newValue.getTy() - y - paneOffset.getY());
        };
        node.getProperties().put(FloatingActionButton.class, listener);
        floatingActionButton.localToSceneTransformProperty().addListener(listener);
        if (anchor == Corner.topLeft) {
            return new Point2D(x + 24, y - radius);
        } else if (anchor == Corner.topRight) {
            return new Point2D(width + x - contentWidth - 24, y - radius);
        } else if (anchor == Corner.bottomLeft) {
            return new Point2D(x + 24, y + height - radius);
        } else if (anchor == Corner.bottomCenter) {
            return new Point2D(x + width / 2 - (contentWidth / 2), y + height - radius);
        }  else {
            return new Point2D(width + x - contentWidth - 24, y + height - radius);
        }
    }

    /**
     * Integer anchor codes passed to computeAnchorPosition.
     */
    static final class Corner {
        public static final int topLeft = 1;
        public static final int topRight = 2;
        public static final int bottomLeft = 3;
        public static final int bottomCenter = 4;
        public static final int bottomRight = 5;
    }
}
