/*
 * Builds one cell of the responsive grid. The cell stacks vertically an optional content node, an
 * inner row of child spans, and any nested rows. The span and offset are read by the parent
 * GridRow to place the cell among 12 columns. rebuildChildren runs whenever the content or the
 * nested rows change. It keeps the child order and sets the parentSpan links that GridRow follows
 * up the tree to choose the compact layout.
 */
package com.gluonhq.charm.glisten.layout.responsive.grid;

import javafx.beans.DefaultProperty;
import javafx.beans.NamedArg;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.layout.Region;

/**
 * A GridSpan is the main class to create a responsive grid system. It holds an
 * optional content node, an inner GridRow of GridSpans and a list of nested
 * GridRows, laid out one below the other.
 *
 * @see com.gluonhq.charm.glisten.layout.responsive.grid.GridRow
 */
@DefaultProperty("content")
public class GridSpan extends Region {

    /**
     * Set by the GridRow that holds this span. It stays null for the outermost span, and that null
     * ends GridRow's upward walk.
     */
    GridRow parentRow;
    private final Span span;
    private final Offset offset;
    /**
     * Created in the constructor and never replaced, so its children list also backs getSpans.
     */
    private final GridRow innerRow;

    private final ObservableList<GridRow> nestedRows;

    public GridSpan(@NamedArg("span") Span span) {
        this(span, null);
    }

    public GridSpan(@NamedArg("span") Span span, Node content) {
        this(span, Offset.OFFSET_0, content);
    }

    public GridSpan(@NamedArg("span") Span span, @NamedArg("offset") Offset offset, @NamedArg("content") Node content) {
        this(span, offset, content, null);
    }

    public GridSpan(@NamedArg("span") Span span, @NamedArg("offset") Offset offset, Node content, GridSpan... elements) {
        getStyleClass().add("grid-span");

        // Will set default values if null was passed.
        this.span = span == null ? Span.SPAN_1 : span;
        this.offset = offset == null ? Offset.OFFSET_0 : offset;

        nestedRows = FXCollections.observableArrayList();
        nestedRows.addListener((ListChangeListener<GridRow>) c -> rebuildChildren());

        // Must exist before setContent, because the content property's invalidation rebuilds the
        // children, and that rebuild adds innerRow.
        innerRow = new GridRow(elements);
        innerRow.parentSpan = this;

        setContent(content);
        // Needed when content is null: setting null on a null property fires no invalidation, so
        // without this call innerRow would never become a child.
        rebuildChildren();
    }

    private final ObjectProperty<Node> content = new SimpleObjectProperty<Node>(this, "content") {
        @Override protected final void invalidated() {
            rebuildChildren();
        }
    };
    public final ObjectProperty<Node> contentProperty() { return content; }
    public final Node getContent() { return content.get(); }
    public final void setContent(Node value) { content.set(value); }



    public final Span getSpan() {
        return span;
    }

    public final Offset getOffset() {
        return offset;
    }

    public final ObservableList<GridSpan> getSpans() {
        return innerRow.getSpans();
    }

    public final ObservableList<GridRow> getNestedRows() {
        return nestedRows;
    }

    @Override
    protected void layoutChildren() {
        final double w = getWidth() - (snappedLeftInset() + snappedRightInset());
        final double h = getHeight() - (snappedTopInset() + snappedBottomInset());
        final double left = snappedLeftInset();
        final double top = snappedTopInset();
        double nextY = top;

        Node c = getContent();
        if (c != null) {
            // The larger of the minimum and preferred heights is taken, matching
            // computePrefHeight.
            double height = Math.max(c.minHeight(w), c.prefHeight(w));
            c.resizeRelocate(left, nextY, w, height);
            nextY += height;
        }

        // Stacking example: content 40 high, inner row 60, and nested rows 30 and 20, with no
        // insets, put the inner row at y 40 and the nested rows at 100 and 130.
        double height = innerRow.prefHeight(w);
        innerRow.resizeRelocate(left, nextY, w, height);
        nextY += height;

        for (int i = 0, max = nestedRows.size(); i < max; i++) {
            GridRow r = nestedRows.get(i);
            height = r.prefHeight(w);
            r.resizeRelocate(left, nextY, w, height);
            nextY += height;
        }

    }

    @Override
    protected double computePrefHeight(final double width) {
        double actualWidth = width - (snappedLeftInset() + snappedRightInset());

        double maxContentHeight = 0;
        Node c = getContent();
        if (c != null) {
            maxContentHeight = Math.max(c.minHeight(actualWidth), c.prefHeight(actualWidth));
        }

        // Called directly rather than through prefHeight, so any preferred height set on innerRow
        // is ignored. The call also refreshes innerRow's line count, which its layout uses.
        double maxInnerHeight = innerRow.computePrefHeight(actualWidth);

        double maxNestedHeight = 0;
        for (int i = 0, max = nestedRows.size(); i < max; i++) {
            maxNestedHeight += nestedRows.get(i).prefHeight(actualWidth);
        }

        // With the stacking example above, this returns 40 + 60 + 50 = 150.
        return maxContentHeight + maxInnerHeight + maxNestedHeight + snappedTopInset() + snappedBottomInset();
    }

    @Override
    protected double computeMaxHeight(double width) {
        return computePrefHeight(width);
    }

    private void rebuildChildren() {
        // Children are cleared and re-added in stacking order: content, inner row, then nested
        // rows.
        getChildren().clear();
        if (getContent() != null) {
            getChildren().addAll(getContent());
        }

        getChildren().add(innerRow);
        getChildren().addAll(nestedRows);

        for (GridRow r : nestedRows) {
            // GridRow.isCompactLayout throws if a row has no parentSpan, so every nested row must
            // get this link.
            r.parentSpan = this;
        }
    }
}
