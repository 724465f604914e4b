/*
 * Shows either the panel's collapsed or its expanded content as the first child, with a toggle
 * button at the top right that flips the expanded property. When the property flips and both
 * contents exist, a transition drives transitionProgress and requests layout. layoutChildren then
 * sizes and clips the content to a height between the collapsed content's preferred height and the
 * full content height. Expanding swaps the expanded content in at once so it grows into view;
 * collapsing keeps it until the transition ends and then swaps in the collapsed content.
 * showingExpanded and collapsing make computePrefHeight return the animated height while a
 * transition is running.
 */
package com.gluonhq.impl.charm.skin;

import com.gluonhq.charm.glisten.control.ExpansionPanel;
import com.gluonhq.charm.glisten.visual.MaterialDesignIcon;

import javafx.animation.Interpolator;
import javafx.animation.Transition;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.SkinBase;
import javafx.scene.layout.StackPane;
import javafx.scene.shape.Rectangle;
import javafx.util.Duration;

public class ExpansionPanelSkin extends SkinBase<ExpansionPanel> {

    static final Duration animationDuration = Duration.millis(350);

    private final StackPane buttonContainer = new StackPane();
    private final Button toggleButton = MaterialDesignIcon.KEYBOARD_ARROW_DOWN.button();

    /**
     * True from the start of an expand until its transition finishes.
     */
    boolean showingExpanded;
    /**
     * True from the start of a collapse until its transition finishes; the finish handler uses it
     * to decide whether to swap the content back.
     */
    private boolean collapsing;
    /**
     * Fraction from 0 to 1 between the collapsed height and the full height; 1.0 means the full
     * height.
     */
    double transitionProgress;

    public ExpansionPanelSkin(ExpansionPanel panel) {
        super(panel);

        // Starts at 1.0 so layout uses the full height until a transition runs.
        transitionProgress = 1.0;

        buttonContainer.getChildren().add(toggleButton);
        getChildren().add(buttonContainer);

        toggleButton.getStyleClass().add("expand-button");
        buttonContainer.getStyleClass().add("expand-button-container");

        // The button only flips the property; the expanded listener does the swapping and the
        // animation.
        toggleButton.setOnAction(event -> panel.setExpanded(!panel.isExpanded()));
        panel.expandedProperty().addListener(observable -> {
            ExpansionPanel basePanel = getSkinnable();
            Node collapsedContent = basePanel.getCollapsedContent();
            Node expandedContent = basePanel.getExpandedContent();
            // With either content missing there is no swap and no animation.
            if (collapsedContent == null || expandedContent == null) {
                return;
            }

            // If we just started animating to being expanded, change the child to be the expandedContent.
            // When collapsing, the expandedContent is only swapped for the collapsedContent once the animation is done.
            if (basePanel.isExpanded()) {
                getChildren().remove(basePanel.getCollapsedContent());
                // Index 0 matters because layoutChildren treats the first child as the content,
                // with the button container after it.
                getChildren().add(0, basePanel.getExpandedContent());
                showingExpanded = true;
            } else {
                collapsing = true;
            }

            toggleButton.setText(basePanel.isExpanded() ?
                    MaterialDesignIcon.KEYBOARD_ARROW_UP.text : MaterialDesignIcon.KEYBOARD_ARROW_DOWN.text);

            Transition animation = new Transition() {

                {
                    setInterpolator(Interpolator.EASE_BOTH);
                    setCycleDuration(animationDuration);
                }

                @Override
                protected void interpolate(double progress) {
                    // Expanding moves progress from 0 to 1 and collapsing from 1 to 0, and each
                    // frame requests layout so the clip height follows it.
                    transitionProgress = basePanel.isExpanded() ? progress : 1 - progress;
                    getSkinnable().requestLayout();
                }

            };

            // Ends the animated state: the flags clear, progress returns to 1.0 and the button is
            // enabled again.
            animation.setOnFinished(e -> {
                if (collapsing) {
                    getChildren().remove(basePanel.getExpandedContent());
                    getChildren().add(0, basePanel.getCollapsedContent());
                }
                showingExpanded = false;
                collapsing = false;
                transitionProgress = 1.0;
                toggleButton.setDisable(false);
            });
            transitionProgress = 0.0;
            // Disabling the button stops it from starting another flip while this transition runs.
            toggleButton.setDisable(true);
            animation.playFromStart();
        });

        // Sets the first child once at construction to match the current state, if that content
        // exists.
        if (panel.isExpanded()) {
            toggleButton.setText(MaterialDesignIcon.KEYBOARD_ARROW_UP.text);
            Node expandedContent = panel.getExpandedContent();
            if (expandedContent != null) {
                getChildren().add(0, expandedContent);
            }
        } else {
            Node collapsedContent = panel.getCollapsedContent();
            if (collapsedContent != null) {
                getChildren().add(0, collapsedContent);
            }
        }
    }

    @Override
    protected void layoutChildren(double contentX, double contentY, double contentWidth, double contentHeight) {
        ExpansionPanel basePanel = getSkinnable();
        Node collapsedContent = basePanel.getCollapsedContent();
        Node expandedContent = basePanel.getExpandedContent();

        // When the content for the current state is missing, the button is hidden and nothing is
        // laid out.
        if ((basePanel.isExpanded() && expandedContent == null)
                || (!basePanel.isExpanded() && collapsedContent == null)) {
            buttonContainer.setVisible(false);
            return;
        }
        buttonContainer.setVisible(true);

        double width = contentWidth;
        double height = contentHeight;

        double startingHeight = collapsedContent == null ? 0 : collapsedContent.prefHeight(width);
        // Interpolates the shown height, e.g. collapsed height 48, content height 200 and progress
        // 0.5 give 48 + 152 * 0.5 = 124.
        height = startingHeight + (height - startingHeight) * transitionProgress;
        // The clip hides whatever lies beyond the animated height.
        Rectangle clip = new Rectangle(width, height);

        double buttonWidth = buttonContainer.prefWidth(-1);
        double buttonHeight = buttonContainer.prefHeight(buttonWidth);
        buttonContainer.resize(buttonWidth, buttonHeight);
        // Aligns the button container to the right edge of the content width, at the top inset.
        buttonContainer.setLayoutX(snappedLeftInset() + width - buttonWidth);
        buttonContainer.setLayoutY(snappedTopInset());

        Node child = getChildren().get(0);
        child.resize(width, height);
        child.setClip(clip);
    }

    @Override
    protected double computePrefHeight(double width, double topInset, double rightInset, double bottomInset, double leftInset) {
        ExpansionPanel basePanel = getSkinnable();
        // Outside a transition the height is the current content's preferred height, or 0 if it is
        // missing.
        if (!showingExpanded && !collapsing) {
            if (basePanel.isExpanded()) {
                Node expandedContent = basePanel.getExpandedContent();
                return expandedContent == null ? 0 : basePanel.getExpandedContent().prefHeight(width);
            } else {
                Node collapsedContent = basePanel.getCollapsedContent();
                return collapsedContent == null ? 0 : basePanel.getCollapsedContent().prefHeight(width);
            }
        } else {
            // During a transition the same interpolation as in layout is used, from the collapsed
            // height toward the expanded content's preferred height.
            double startingHeight = basePanel.getCollapsedContent().prefHeight(width);
            return startingHeight + (basePanel.getExpandedContent().prefHeight(width) - startingHeight) * transitionProgress;
        }
    }
}
