/*
 * Stacks the container's expansion panels vertically in a PanelPane, putting a 1-pixel separator
 * between neighbours, and animates the gaps around a panel whose expanded state flips.
 * rebuildChildren rebuilds the pane's children from the items on every item change. PanelPane
 * keeps one PanelExpandListener per panel, which removes separators beside a panel that expands
 * and adds them beside one that collapses next to a collapsed panel. That listener then runs a
 * transition that changes spacingFactor and requests layout. layoutChildren uses spacingFactor and
 * animatingPanel to scale the 20-pixel gaps around expanded panels.
 */
package com.gluonhq.impl.charm.skin;

import com.gluonhq.charm.glisten.control.ExpansionPanel;
import com.gluonhq.charm.glisten.control.ExpansionPanelContainer;

import java.util.HashMap;

import javafx.animation.Interpolator;
import javafx.animation.Transition;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.geometry.Orientation;
import javafx.scene.Node;
import javafx.scene.control.Separator;
import javafx.scene.control.SkinBase;
import javafx.scene.layout.Region;
import javafx.util.Duration;

public class ExpansionPanelContainerSkin extends SkinBase<ExpansionPanelContainer> {

    /**
     * Length of each spacing transition run when a panel expands or collapses.
     */
    static final Duration animationDuration = Duration.millis(350);

    private PanelPane panelPane;

    public ExpansionPanelContainerSkin(ExpansionPanelContainer container) {
        super(container);
        panelPane = new PanelPane();
        getChildren().add(panelPane);
        // Every item change rebuilds the children from scratch, including the separators.
        container.getItems().addListener((ListChangeListener<ExpansionPanel>) c -> rebuildChildren());
        rebuildChildren();
        panelPane.getStyleClass().add("container");
    }

    private void rebuildChildren() {
        // Clearing first drops old separators, so the result is exactly the item order with a
        // separator between each pair, e.g. three panels give five children.
        panelPane.getChildren().clear();
        ObservableList<ExpansionPanel> items = getSkinnable().getItems();
        for (int index = 0; index < items.size(); index++) {
            if (index > 0)
                panelPane.getChildren().add(createSeparator());
            panelPane.getChildren().add(items.get(index));
        }
    }

    final class PanelPane extends Region {

        /**
         * Set by the expand listener to the direction of the latest flip.
         */
        boolean hasExpanded;
        /**
         * Scales the 20-pixel gaps of the animating panel between 0 and 1; it is reset to 1.0 when
         * a transition ends.
         */
        double spacingFactor;

        /**
         * The panel whose expanded state changed last; it is null once its transition has
         * finished.
         */
        private ExpansionPanel animatingPanel;

        /**
         * Maps each panel to its listener, so a removed panel has exactly that listener detached.
         */
        private HashMap<ExpansionPanel, PanelExpandListener> listeners = new HashMap<>();

        public PanelPane() {
            this.spacingFactor = 1.0;

            // Registered in the PanelPane constructor, which runs before the skin adds its own
            // rebuild listener.
            getSkinnable().getItems().addListener((ListChangeListener<ExpansionPanel>) c -> {
                while (c.next()) {
                    if (c.wasAdded()) {
                        for (ExpansionPanel panel : c.getAddedSubList()) {
                            PanelExpandListener listener = new PanelExpandListener(panel);
                            panel.expandedProperty().addListener(listener);
                            listeners.put(panel, listener);
                        }
                    }
                    if (c.wasRemoved()) {
                        for (ExpansionPanel panel : c.getRemoved()) {
                            // remove both drops the entry and returns the listener to detach.
                            panel.expandedProperty().removeListener(listeners.remove(panel));
                        }
                    }
                }
            });

            // Panels already present get listeners here, since the list listener only sees later
            // changes.
            for (ExpansionPanel panel : getSkinnable().getItems()) {
                PanelExpandListener listener = new PanelExpandListener(panel);
                panel.expandedProperty().addListener(listener);
                listeners.put(panel, listener);
            }
        }

        @Override
        public final ObservableList<Node> getChildren() {
            return super.getChildren();
        }

        @Override
        protected final void layoutChildren() {
            // Children are stacked top to bottom at the full inner width, each at its preferred
            // height for that width, with a y cursor carrying the running total.
            double currentX = snappedLeftInset();
            double currentY = snappedTopInset();
            double childWidth = getWidth() - snappedLeftInset() - snappedRightInset();
            double childHeight;
            for (Node child : getChildren()) {
                childHeight = child.prefHeight(childWidth);
                child.setLayoutX(currentX);

                if (child instanceof ExpansionPanel) {
                    ExpansionPanel childPanel = ((ExpansionPanel) child);
                    ObservableList<ExpansionPanel> panelList = getSkinnable().getItems();
                    int panelIndex = panelList.indexOf(childPanel);
                    // The first panel, or one after an expanded panel, gets no top gap, because an
                    // expanded previous panel has already added its own 20-pixel gap below itself.
                    if (panelList.indexOf(childPanel) == 0 || panelList.get(panelIndex - 1).isExpanded()) {
                        // no additional y-padding;
                    } else {
                        // The animating panel's gap is 20 times spacingFactor whatever its
                        // expanded flag, e.g. factor 0.5 gives 10; other panels get 20 only while
                        // expanded.
                        if (animatingPanel == childPanel)
                            currentY += 20 * spacingFactor;
                        else if (childPanel.isExpanded())
                            currentY += 20;
                    }

                    childPanel.setLayoutY(currentY);

                    // The last panel adds no gap below itself; for the others the gap is added
                    // before their height, so it ends up after the panel.
                    if (panelList.indexOf(childPanel) != panelList.size() - 1) {
                        if (animatingPanel == childPanel)
                            currentY += 20 * spacingFactor;
                        else if (childPanel.isExpanded())
                            currentY += 20;
                    }

                } else {
                    // Separators are placed at the cursor with no extra gap.
                    child.setLayoutY(currentY);
                }

                child.resize(childWidth, childHeight);
                currentY += childHeight;
            }
        }

        final class PanelExpandListener implements ChangeListener<Boolean> {

            private ExpansionPanel panel;

            public PanelExpandListener(ExpansionPanel panel) {
                this.panel = panel;
            }

            @Override
            public final void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean expanding) {

                // Set before any layout request, so layoutChildren applies the scaled gap to this
                // panel.
                PanelPane.this.animatingPanel = panel;

                // The index counts separators too, because it is taken from the pane's children,
                // not from the items.
                int index = PanelPane.this.getChildren().indexOf(panel);
                if (expanding) {
                    // Remove spacers around us
                    if (index > 0 && PanelPane.this.getChildren().get(index - 1) instanceof Separator) {
                        PanelPane.this.getChildren().remove(index - 1);
                        index--;
                    }
                    if (index != PanelPane.this.getChildren().size() - 1 && PanelPane.this.getChildren().get(index + 1) instanceof Separator) {
                        PanelPane.this.getChildren().remove(index + 1);
                    }
                    PanelPane.this.hasExpanded = true;
                } else {
                    // Add spacers around us
                    Node above, below;
                    // A separator is added above only when the neighbour above is a collapsed
                    // panel, and index is incremented because the panel shifts down.
                    if (index > 0
                            && (above = PanelPane.this.getChildren().get(index - 1)) instanceof ExpansionPanel
                            && !((ExpansionPanel) above).isExpanded()) {
                        PanelPane.this.getChildren().add(index, createSeparator());
                        index++;
                    }
                    // The same rule for below; the earlier insertion has already been taken into
                    // account in index.
                    if (index != PanelPane.this.getChildren().size() - 1
                            && (below = PanelPane.this.getChildren().get(index + 1)) instanceof ExpansionPanel
                            && !((ExpansionPanel) below).isExpanded()) {
                        PanelPane.this.getChildren().add(index + 1, createSeparator());
                    }
                    PanelPane.this.hasExpanded = false;
                }

                Transition animation = new Transition() {

                    {
                        setInterpolator(Interpolator.EASE_BOTH);
                        setCycleDuration(animationDuration);
                    }

                    @Override
                    protected void interpolate(double progress) {
                        // If we're expanding make the spacing bigger, otherwise make it smaller.
                        spacingFactor = expanding ? progress : 1 - progress;
                        // Each frame sets spacingFactor, rising 0 to 1 when expanding and falling
                        // 1 to 0 when collapsing, then this request makes layoutChildren use the
                        // new value.
                        PanelPane.this.requestLayout();
                    }

                };

                animation.setOnFinished(e -> {
                    // Restores full spacing and clears the animating panel so later layouts use
                    // the plain 20-pixel rule.
                    PanelPane.this.spacingFactor = 1.0;
                    PanelPane.this.animatingPanel = null;
                });
                animation.playFromStart();
            }

        }

    }

    private static Separator createSeparator() {
        // A horizontal separator with a preferred height of 1 pixel, used between neighbouring
        // panels.
        Separator separator = new Separator(Orientation.HORIZONTAL);
        separator.setPrefHeight(1);
        return separator;
    }
}
