package com.gluonhq.charm.glisten.layout.responsive.grid;

import javafx.beans.DefaultProperty;
import javafx.collections.ObservableList;
import javafx.scene.layout.Region;

/**
 * A GridLayout is the root of a set of GridRows and GridSpans that aim to create a
 * grid structure with any kind of nodes inside.
 *
 * <h2>Grid structure</h2>
 *
 * <pre>
 * GridLayout {
 *      GridRow {
 *          GridSpan {
 *              Node or container of Nodes
 *          }
 *      }
 * }
 * </pre>
 *
 * <h2>Specifying span and offsets</h2>
 * In order to position items in the grid, or just establish the layout of items
 * within a given GridRow, it is recommended to make use of the {@link com.gluonhq.charm.glisten.layout.responsive.grid.GridSpan} and {@link com.gluonhq.charm.glisten.layout.responsive.grid.GridRow}
 * classes.
 */
@DefaultProperty("rows")
public class GridLayout extends Region {

    /**
     * The single direct child. Every row is a nested row of this full-width span, which also gives
     * its rows a parent span and the top-level width check.
     */
    private GridSpan rootSpan;

    /**
     * Creates an empty GridLayout.
     *
     * @see #GridLayout(com.gluonhq.charm.glisten.layout.responsive.grid.GridRow[])
     */
    public GridLayout() {
        this(null);
    }

    /**
     * Creates a GridLayout with an set of list of {@link com.gluonhq.charm.glisten.layout.responsive.grid.GridRow} already
     * specified.
     *
     * @param rows A set of GridRow items that will be added to the root
     *             {@link com.gluonhq.charm.glisten.layout.responsive.grid.GridSpan}.
     */
    public GridLayout(GridRow... rows) {
        getStyleClass().add("grid-layout");

        this.rootSpan = new GridSpan(Span.SPAN_12);
        getChildren().add(rootSpan);

        // Passing null through the varargs constructor means no rows.
        if (rows != null) {
            rootSpan.getNestedRows().addAll(rows);
        }
    }

    /**
     * The list of GridRow in this GridLayout. The GridLayout only has one direct child,
     * which is a GridSpan. All GridRow items should be added to this
     * span. Note that using the same instance of a GridRow for multiple
     * GridLayout(s) will yield unexpected results, as the parent pointer in
     * GridRow will only reference the latest rebuild of any of the GridLayouts,
     * and will not notify any of the other ones.
     *
     * @return An ObservableList of GridRows.
     */
    public final ObservableList<GridRow> getRows() {
        return rootSpan.getNestedRows();
    }

    @Override
    protected void layoutChildren() {
        final double w = getWidth() - (snappedLeftInset() + snappedRightInset());
        final double h = getHeight() - (snappedTopInset() + snappedBottomInset());
        final double left = snappedLeftInset();
        final double top = snappedTopInset();

        // The root span fills the whole area inside the insets.
        rootSpan.resizeRelocate(left, top, w, h);
    }
}
