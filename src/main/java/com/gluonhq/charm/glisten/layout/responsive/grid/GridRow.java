package com.gluonhq.charm.glisten.layout.responsive.grid;

import javafx.beans.DefaultProperty;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.scene.layout.Region;

/**
 * A GridRow is a horizontal container that contains only GridSpan nodes as
 * children. The purpose of a GridRow is to create a structure where each
 * GridSpan element will grow vertically filling all the available height.
 *
 * @see com.gluonhq.charm.glisten.layout.responsive.grid.GridSpan
 */
@DefaultProperty("spans")
public class GridRow extends Region {

    /**
     * Set by the owning GridSpan. isCompactLayout throws while it is null, so a row has to be
     * inside a span before it is laid out.
     */
    GridSpan parentSpan;
    private final ObservableList<GridSpan> spans;

    private int lineCount = 1;

    /**
     * Creates an empty GridRow.
     *
     * @see #GridRow(com.gluonhq.charm.glisten.layout.responsive.grid.GridSpan[])
     */
    public GridRow() {
        this(null);
    }

    /**
     * Creates a GridRow with a set of GridSpan items to initialize the layout.
     *
     * @param elements A set of GridSpan to be added to this GridRow.
     */
    public GridRow(GridSpan... elements) {
        getStyleClass().add("grid-row");

        spans = FXCollections.observableArrayList();
        // Any change rebuilds all children and resets each span's parent row to this row.
        spans.addListener((ListChangeListener<GridSpan>) c -> {
            getChildren().setAll(spans);
            for (GridSpan gs : spans) {
                gs.parentRow = this;
            }
        });

        if (elements != null) {
            spans.addAll(elements);
        }
    }

    /**
     * The list of GridSpan in this GridRow. All GridSpan items should be added
     * to this list. Note that using the same instance of a GridSpan for
     * multiple GridRows will yield unexpected results, as the parent pointer in
     * GridSpan will only reference the latest rebuild of any of the GridRows,
     * and will not notify any of the other ones.
     *
     * @return An ObservableList of GridSpans.
     */
    public final ObservableList<GridSpan> getSpans() {
        return spans;
    }

    @Override
    protected void layoutChildren() {
        final double w = getWidth() - (snappedLeftInset() + snappedRightInset());
        final double h = getHeight() - (snappedTopInset() + snappedBottomInset());
        final double left = snappedLeftInset();
        final double top = snappedTopInset();

        // previousSpan is the running x position in pixels, despite its name.
        double span, previousSpan = left, nextY = top;

        // Compact mode stacks every span full width at its own preferred height.
        if (isCompactLayout()) {
            for (int i = 0, max = spans.size(); i < max; i++) {
                GridSpan s = spans.get(i);
                double height = s.prefHeight(w);
                s.resizeRelocate(left, nextY, w, height);
                nextY += height;
            }
        } else {

            // The grid has 12 columns. Every line gets the same height, which is the row height
            // split by the lineCount found during the last height computation.
            final double spanSize = w / 12;
            final double itemHeight = (h - top) / lineCount;

            int totalSpan = 0;
            for (int i = 0, max = spans.size(); i < max; i++) {
                GridSpan s = spans.get(i);
                span = s.getSpan().getSpan();
                int offset = s.getOffset().getOffset();

                // A span that does not fit in the 12 columns moves to a new line at x 0, and its
                // offset is ignored there.
                if ((totalSpan + span) + offset > 12) {
                    nextY += itemHeight;
                    previousSpan = 0;
                    totalSpan = (int) span;
                } else {
                    totalSpan += span + offset;
                    previousSpan = previousSpan + (offset * spanSize);
                }

                s.resizeRelocate(previousSpan, nextY, (span * spanSize), itemHeight);
                previousSpan = previousSpan + (span * spanSize);
            }
        }
    }

    @Override
    protected double computePrefHeight(final double width) {
        final boolean compactLayout = isCompactLayout();
        final double actualWidth = width;
        final double oneColumnWidth = actualWidth / 12;
        double requiredHeight = 0;
        int totalSpan = 0;
        // lineCount is stored here and read back by layoutChildren, so this computation has to run
        // before layout.
        lineCount = 1;

        for (int i = 0, max = spans.size(); i < max; i++) {
            GridSpan r = spans.get(i);

            final int span = r.getSpan().getSpan();
            int offset = r.getOffset().getOffset();

            double contentHeight = r.prefHeight(compactLayout ? width : span * oneColumnWidth);
            if (compactLayout) {
                requiredHeight += contentHeight;
            } else {
                // A span that wraps starts a new line holding its own span, without offset, and
                // its height is counted. The result is the tallest counted span times the
                // number of lines.
                if ((totalSpan + span) + offset > 12) {
                    // New line
                    totalSpan = span;
                    lineCount++;
                    requiredHeight = Math.max(requiredHeight, contentHeight);
                } else {
                    totalSpan += span + offset;
                    requiredHeight = Math.max(requiredHeight, contentHeight);
                }
            }
        }

        return (requiredHeight * lineCount) + snappedTopInset() + snappedBottomInset();
    }

    @Override
    protected double computeMaxHeight(double width) {
        return computePrefHeight(width);
    }

    /**
     * Walks up through parent spans to the outermost span, the one without a parent row, and
     * compares its inner width with 767.
     */
    final boolean isCompactLayout() {
        // Compact layout is used when the outermost GridSpan (the one without
        // a parent row) is narrower than 767 pixels.
        GridRow nextRow = this;
        do {
            GridSpan topSpan;
            if (nextRow.parentSpan == null) {
                throw new IllegalStateException("parentSpan should never be null");
            }
            topSpan = nextRow.parentSpan;
            if (topSpan.parentRow == null) {
                double actualWidth = topSpan.getWidth() - (topSpan.snappedLeftInset() + topSpan.snappedRightInset());
                if (actualWidth < 767) {
                    return true;
                } else {
                    break;
                }
            }
            nextRow = topSpan.parentRow;
        } while (true);
        return false;
    }
}
