/*
 * Draws a chip as an optional avatar image, then a text label bound to the chip's text, then an
 * optional delete cross, placed left to right. The constructor builds these nodes once. Listeners
 * on the graphic and deletable properties add or remove the avatar and the delete container as
 * those properties change. layoutChildren and the size methods read the same two properties, so
 * what they place and measure matches what is in the children list. Min and max sizes both return
 * the preferred size, so the chip keeps exactly its content size.
 */
package com.gluonhq.impl.charm.skin;

import com.gluonhq.charm.glisten.control.Avatar;
import com.gluonhq.charm.glisten.control.Chip;

import java.util.List;

import javafx.css.CssMetaData;
import javafx.css.Styleable;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Label;
import javafx.scene.control.SkinBase;
import javafx.scene.layout.StackPane;

public class ChipSkin extends SkinBase<Chip> {

    /**
     * Added or removed as a whole when the deletable flag changes, so the cross label inside it
     * never has to be moved on its own.
     */
    private final StackPane deleteContainer; // Container for cross
    private final Label crossLabel;
    private final Label textLabel;
    /**
     * One Avatar is kept for the skin's lifetime; graphic changes only swap its image.
     */
    private Avatar avatar;

    public ChipSkin(Chip chip) {
        super(chip);
        crossLabel = new Label();
        textLabel = new Label();
        avatar = new Avatar();
        deleteContainer = new StackPane();

        // The binding keeps the label in step with the chip's text without a listener.
        textLabel.textProperty().bind(chip.textProperty());
        deleteContainer.getChildren().add(crossLabel);

        // Check if we need to add the graphics, we use the graphics as an Avatar within the
        // Chip
        if (chip.getGraphic() != null) {
            // This covers a graphic present at construction; a graphic set later is handled by the
            // graphic listener below.
            avatar.setImage(chip.getGraphic());
            getChildren().add(avatar);
        }

        // Add the text graphic
        getChildren().add(textLabel);

        // Child order starts as avatar, text, delete container; layout sets positions explicitly,
        // so later additions at the end of the list do not change placement.
        if (chip.isDeletable()) {
            getChildren().add(deleteContainer);
        }

        // Apply appropriate styles
        deleteContainer.getStyleClass().add("cross-container");
        crossLabel.getStyleClass().add("cross");

        // Register a event handler for the delete
        crossLabel.setOnMousePressed(m -> {
            // The handler is read at press time, so one set after the skin was built is still
            // used; with no handler the press does nothing.
            EventHandler<ActionEvent> o = chip.getOnDeleteAction();
            if (o != null) {
                // The event's source is the chip and its target is null.
                o.handle(new ActionEvent(getSkinnable(), null));
            }
        });

        // Add a listener for updates on the deletable property, we have to add or
        // remove the delete label container
        chip.deletableProperty().addListener((observable, wasDeletable, deletable) -> {
            if (deletable) {
                getChildren().add(deleteContainer);
            } else {
                getChildren().remove(deleteContainer);
            }
        });

        // Add a listener to remove or add the Avatar if we provide a graphic later on
        chip.graphicProperty().addListener((observable, oldImage, newImage) -> {
            // Replacing one image with another keeps the existing avatar node, and the contains
            // check stops the same node being added twice, which JavaFX rejects.
            if (newImage != null) {
                avatar.setImage(newImage);
                if (!getChildren().contains(avatar)) {
                    getChildren().add(avatar);
                }
            } else {
                // Clearing the graphic detaches the avatar but keeps its last image; a later
                // graphic overwrites it.
                getChildren().remove(avatar);
            }
        });
    }

    @Override
    protected void layoutChildren(final double contentX, final double contentY,
            final double contentWidth, final double contentHeight) {
        Chip chip = getSkinnable();
        // Running x cursor that each placed part advances, so later parts start where earlier ones
        // end.
        double currentWidth = contentX;

        // Check if we have to reserve space for the avatar
        if (chip.getGraphic() != null) {
            // The avatar sits at the top-left of the content area and is not centred vertically
            // like the text.
            avatar.setLayoutX(contentX);
            avatar.setLayoutY(contentY);
            currentWidth += snapPosition(avatar.prefWidth(-1));
        }

        // Position the text
        textLabel.setLayoutX(currentWidth);
        // Centres the text vertically, e.g. contentY 0, contentHeight 40 and text height 16 give y
        // = 0 + 20 - 8 = 12.
        textLabel.setLayoutY(snapPosition(contentY + contentHeight / 2 - textLabel.prefHeight(-1) / 2));
        textLabel.resize(snapSize(textLabel.prefWidth(-1)),
                snapSize(textLabel.prefHeight(-1)));

        // Position the delete container if the chip is deletable
        currentWidth += snapPosition(textLabel.prefWidth(-1));

        if (chip.isDeletable()) {
            deleteContainer.setLayoutX(currentWidth);
            // Centred vertically with the same formula as the text.
            deleteContainer.setLayoutY(snapPosition(contentY + contentHeight / 2 - deleteContainer.prefHeight(-1) / 2));
            crossLabel.resize(snapSize(crossLabel.prefWidth(-1)),
                    snapSize(crossLabel.prefHeight(-1)));
            deleteContainer.resize(snapSize(deleteContainer.prefWidth(-1)), snapSize(deleteContainer.prefHeight(-1)));
        }
    }

    @Override
    protected double computeMinWidth(double height, double topInset, double rightInset,
            double bottomInset, double leftInset) {
        return computePrefWidth(height, topInset, rightInset, bottomInset, leftInset);
    }

    @Override
    protected double computeMinHeight(double width, double topInset, double rightInset,
            double bottomInset, double leftInset) {
        return computePrefHeight(width, topInset, rightInset, bottomInset, leftInset);
    }

    @Override
    protected double computePrefWidth(double height, double topInset, double rightInset,
            double bottomInset, double leftInset) {
        Chip chip = getSkinnable();
        // Sums the widths of the parts that are present plus the horizontal insets, e.g. insets 8
        // and 8, text 50, cross container 20, no graphic gives 86.
        if (!chip.isDeletable() && chip.getGraphic() == null) {
            return leftInset + textLabel.prefWidth(-1) + rightInset;
        } else if (chip.isDeletable() && chip.getGraphic() == null) {
            return leftInset + textLabel.prefWidth(-1) + deleteContainer.prefWidth(-1) + rightInset;
        } else {
            return leftInset + avatar.prefWidth(-1) + textLabel.prefWidth(-1) + (chip.isDeletable() ? deleteContainer.prefWidth(-1) : 0) + rightInset;
        }
    }

    @Override
    protected double computePrefHeight(double width, double topInset, double rightInset,
            double bottomInset, double leftInset) {
        Chip chip = getSkinnable();
        // Height is the tallest present part plus the vertical insets; the text always counts.
        double height = textLabel.prefHeight(-1);

        if (chip.isDeletable() && chip.getGraphic() == null) {
            height = Math.max(deleteContainer.prefHeight(-1), height);
        } else if (chip.getGraphic() != null) {
            // With a graphic, the cross container counts only if deletable, then the avatar height
            // is compared too.
            height = Math.max(chip.isDeletable() ? deleteContainer.prefHeight(-1) : 0, height);
            height = Math.max(avatar.prefHeight(-1), height);
        }

        return topInset + height + bottomInset;
    }

    @Override
    protected double computeMaxWidth(double height, double topInset, double rightInset,
            double bottomInset, double leftInset) {
        return computePrefWidth(height, topInset, rightInset, bottomInset, leftInset);
    }

    @Override
    protected double computeMaxHeight(double width, double topInset, double rightInset,
            double bottomInset, double leftInset) {
        return computePrefHeight(width, topInset, rightInset, bottomInset, leftInset);

    }
    
    @Override
    public List<CssMetaData<? extends Styleable, ?>> getCssMetaData() {
        return getClassCssMetaData();
    }
}
