/*
 * Slides a content node in from one side of the glass pane, and back out again, as a layer. Each
 * call to show or hide sets a flag, and the next layout pass consumes it. That pass sizes the
 * content to its side, places the popup at its start position, sets the move targets and plays the
 * transition. When fading is on, a listener on the transition's time drives the background fade,
 * in a direction chosen by the showing state.
 */
package com.gluonhq.charm.glisten.layout.layer;

import com.gluonhq.charm.glisten.application.GlassPane;
import com.gluonhq.charm.glisten.application.MobileApplication;
import com.gluonhq.charm.glisten.layout.Layer;
import com.gluonhq.charm.glisten.layout.MobileLayoutPane;
import com.gluonhq.impl.charm.animation.transition.MoveTransition;

import javafx.animation.Animation;
import javafx.animation.Interpolator;
import javafx.beans.NamedArg;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Side;
import javafx.scene.Node;

public class SidePopupView extends Layer {
    
    private final ObjectProperty<Side> side = new SimpleObjectProperty<>(Side.LEFT);
    private Node content;
    /**
     * Stays null when no MobileApplication instance exists at construction.
     */
    private GlassPane glassPane = null;
    /**
     * Set by show and hide, cleared by layoutChildren, so each call sets up and plays the slide on
     * exactly one layout pass.
     */
    private boolean needsAnimation = false;
    /**
     * When false, layout moves the popup down by the height of the top node of a MobileLayoutPane
     * root.
     */
    private boolean ignoreTopBar = true;

    public SidePopupView(@NamedArg("content") Node content) {
        // Defaults to the left side with the background fade enabled.
        this(content, Side.LEFT, true);
    }

    public SidePopupView(final @NamedArg("content") Node content, final @NamedArg("side") Side side, final @NamedArg("fadeRequired") Boolean fadeRequired) {
        this.content = content;
        setSide(side);

        if (content != null) {
            // Hidden until a layout pass starts the slide-in.
            content.setVisible(false);
            getChildren().add(content);
        }

        MobileApplication mobileApplication = MobileApplication.getInstance();
        if (mobileApplication != null) {
            glassPane = mobileApplication.getGlassPane();
            glassPane.getLayers().add(this);
        }

        animation = new MoveTransition(GlassPane.DEFAULT_ANIMATION_DURATION, this);
        if (fadeRequired) {
            // Fade rises while showing and falls while hiding. At half the cycle both give 0.25;
            // at the end showing gives 0.5 and hiding gives 0.
            animation.currentTimeProperty().addListener(observable -> {
                double timePercent = animation.getCurrentTime().toMillis() / animation.getCycleDuration().toMillis();
                double backgroundFade = isShowing() ? timePercent : 1 - timePercent;
                setBackgroundFade(0.5 * backgroundFade);
            });
        }
        animation.setInterpolator(Interpolator.EASE_OUT);
        // A left swipe hides the popup whatever its side.
        setOnSwipeLeft(event -> setShowing(false));

        // Consumed so the back press is handled here only.
        addEventHandler(MobileApplication.MobileEvent.BACK_BUTTON_PRESSED, mobileEvent -> {
            hide();
            mobileEvent.consume();
        });
    }

    protected final MoveTransition animation;
    
    public final ObjectProperty<Side> sideProperty() {
        return side;
    }
    
    public final void setSide(Side value) {
        side.set(value);
    }
    
    public final Side getSide() {
        return side.get();
    }
    
      @Override public void show() {
        needsAnimation = true;
        // With no layout pane set, the glass pane is used, if one was found.
        MobileLayoutPane mlp =  mobileLayoutPaneProperty().get();
        if (mlp == null && glassPane != null) {
            mobileLayoutPaneProperty().set(glassPane);
        }
        super.show();
    }
    
    @Override public void hide() {
        needsAnimation = true;
        // Showing is cleared first, so the pending layout pass sees it as false and builds the
        // slide-out.
        setShowing(false);
        super.hide();
    }


    @Override
    public void layoutChildren() {
        double topOffset = 0;
        if (!ignoreTopBar) {
            Node root = glassPane.getRoot();
            if (root instanceof MobileLayoutPane) {
                MobileLayoutPane mlp = (MobileLayoutPane) root;
                Node top = mlp.getTop();
                if (top != null) {
                    topOffset = top.getLayoutBounds().getHeight();
                }
            }
        }
        double width;
        double height;

        // Top and bottom popups span the glass pane width and take the content's preferred height.
        // Left and right popups span the height below the top offset and take the content's
        // preferred width.
        switch (getSide()) {
            case TOP:
            case BOTTOM: {
                width = glassPane.getWidth();
                height = content.prefHeight(width);
                break;
            }
            default: {
                height = glassPane.getHeight() - topOffset;
                width = content.prefWidth(height);
                break;
            }
        }

        content.resize(width, height);

        // keep the popup anchored to its side while no animation is running
        if (animation.getStatus() != Animation.Status.RUNNING) {
            switch (getSide()) {
                case RIGHT: {
                    // For example, with a glass pane 400 wide and content 250 wide, the popup sits
                    // at x 150.
                    relocate(glassPane.getWidth() - width, 0);
                    break;
                }
                case LEFT: {
                    break;
                }
                case TOP: {
                    break;
                }
                case BOTTOM: {
                    relocate(0, glassPane.getHeight() - height);
                    break;
                }
            }
        }
        
        // Runs only on the first layout after show or hide.
        if (!needsAnimation) return;
        needsAnimation = false;
        
        double startWidth;
        double startHeight;
        double startPosX;
        double startPosY;

        // From here, width and height hold the glass pane size, not the content size.
        height = glassPane.getHeight();
        width = glassPane.getWidth();
       
        // Both targets are reset, so the axis a side leaves untouched gets 0, not a target left
        // over from an earlier run.
        animation.setToY(0.0);
        animation.setToX(0.0);

        switch (getSide()) {
            case TOP:
            case BOTTOM: {
                startWidth = width;
                startHeight = content.prefHeight(startWidth);
                break;
            }
            default: {
                startHeight = height - topOffset;
                startWidth = content.prefWidth(startHeight);
                break;
            }
        }
            
        // The showing state picks the direction. For example, a right popup 250 wide on a pane 400
        // wide starts at x 400 with target x 150.
        if (isShowing()) {
            // start outside the visible area and slide in
            animation.setOnFinished(null);
            content.setVisible(true);
            content.resize(startWidth, startHeight);
            
            switch (getSide()) {
                case RIGHT: {
                    startPosX = width;
                    startPosY = topOffset;
                    relocate(startPosX, startPosY);
                    animation.setToX(startPosX - startWidth);
                    break;
                }
                case LEFT: {
                    startPosX = -startWidth;
                    startPosY = topOffset;
                    relocate(startPosX, startPosY);
                    animation.setToX(0);
                    break;
                }
                case TOP: {
                    startPosX = 0;
                    startPosY = topOffset - startHeight;
                    relocate(startPosX, startPosY);
                    animation.setToY(0.0);
                    break;
                }
                case BOTTOM: {
                    startPosX = 0;
                    startPosY = height;
                    relocate(startPosX, startPosY);
                    animation.setToY(startPosY - startHeight);
                    break;
                }
            }
        } else {
            // slide out and hide the content once done
            animation.setOnFinished(e -> content.setVisible(false));
            switch (getSide()) {
                case RIGHT: {
                    // The targets lie past the edge the popup came from. For the right side above,
                    // the target is 400 + 250 = 650.
                    animation.setToX(width + startWidth);
                    break;
                }
                case LEFT: {
                    animation.setToX(-startWidth);
                    break;
                }
                case TOP: {
                    animation.setToY(-startHeight);
                    break;
                }
                case BOTTOM: {
                    animation.setToY(height + startHeight);
                    break;
                }
            }
        }

        // Starts the transition configured above.
        animation.play();
    }
}
