/*
 * Moves a node's layout position in a straight line toward target coordinates over a single cycle.
 * The start point is not fixed at construction; it is read from the node's current layoutX and
 * layoutY each time the transition's status becomes RUNNING. Targets therefore need setting before
 * play.
 */
package com.gluonhq.impl.charm.layout;

import javafx.animation.Transition;
import javafx.scene.Node;
import javafx.util.Duration;

/**
 * The {@link Transition} used to animate a {@link Node} from one position to another.
 */
public final class PositionTransition extends Transition {

    private final Node node;

    private double startX;
    private double startY;
    private double targetX;
    private double targetY;

    public PositionTransition(Duration duration, Node node) {
        setCycleDuration(duration);
        setCycleCount(1);
        this.node = node;
        // Reading the position here rather than in the constructor means each play starts from
        // wherever the node sits at that moment.
        statusProperty().addListener(valueModel -> {
            if(getStatus() == Status.RUNNING) {
                startX = node.getLayoutX();
                startY = node.getLayoutY();
            }
        });
    }

    public final void setTargetX(double targetX) {
        this.targetX = targetX;
    }

    public final void setTargetY(double targetY) {
        this.targetY = targetY;
    }

    /**
     * For example, start 10, target 30 and frac 0.5 give layoutX 10 + 20 * 0.5 = 20.
     */
    @Override protected final void interpolate(double frac) {
        double deltaX = targetX - startX;
        double deltaY = targetY - startY;

        node.setLayoutX(startX + (deltaX * frac));
        node.setLayoutY(startY + (deltaY * frac));
    }
}
