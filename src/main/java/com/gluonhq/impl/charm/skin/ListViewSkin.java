/*
 * Shows a grouped list by wrapping an inner JavaFX ListView whose items are the control's headers
 * list, a sequence in which group header rows sit between regular items and a BitSet marks which
 * rows are headers. Each inner cell renders through a cached CharmListCell, one for header rows
 * and one for regular rows, and copies that delegate's text, graphic, style and style classes onto
 * itself. A label overlaid at the top shows the header of the group being scrolled, and it is
 * pushed up as the next header arrives. Pull-to-refresh swaps the VirtualFlow's event dispatcher
 * while a touch pull is under way and runs the control's handler on a background thread. Selection
 * is mirrored between the control and the inner list, with a flag that stops each side from
 * echoing the other. Most wiring waits until the inner list has its skin, because the VirtualFlow
 * and ScrollBar are only found by CSS lookup after that.
 */
package com.gluonhq.impl.charm.skin;

import com.gluonhq.charm.down.Platform;
import com.gluonhq.charm.glisten.control.CharmListCell;
import com.gluonhq.charm.glisten.control.CharmListView;
import com.gluonhq.impl.charm.refresh.RefreshIndicator;
import com.gluonhq.impl.charm.glisten.control.skin.headers.HeadersList;
import com.gluonhq.impl.charm.glisten.util.RenderSupport;
import com.sun.javafx.scene.control.skin.VirtualFlow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.ListChangeListener;
import javafx.collections.MapChangeListener;
import javafx.collections.ObservableMap;
import javafx.collections.ObservableSet;
import javafx.concurrent.Task;
import javafx.css.PseudoClass;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventDispatchChain;
import javafx.event.EventDispatcher;
import javafx.event.EventHandler;
import javafx.geometry.HPos;
import javafx.geometry.VPos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.ScrollBar;
import javafx.scene.control.SkinBase;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.ScrollEvent;
import javafx.scene.input.TouchEvent;
import javafx.scene.shape.Rectangle;
import javafx.util.Callback;

public class ListViewSkin<T, K extends Comparable> extends SkinBase<CharmListView<T, K>> {

    /**
     * When this key is put into the control's properties map, propertiesListener refreshes the
     * inner list and then removes the key again.
     */
    public static final String LIST_RECREATE_KEY = "listRecreateKey";

    /**
     * Standard cell pseudo-class names that the inner ListCell manages itself;
     * updatePseudoClassStates skips these when it copies states from the delegate cell.
     */
    static final List<String> PSEUDO_CLASSES = Arrays.asList("odd", "even", "selected", "focused", "empty", "filled");
    /**
     * Screen Y of the last mouse press, or -1 when none is pending; the mouse filter uses it to
     * tell a tap from a drag of 10 pixels or more.
     */
    private double pressedScreenY = -1;
    
    final CharmListView<T, K> control;
    /**
     * Its items are the headers list, so an index here counts header rows as well as regular
     * items.
     */
    final ListView<T> listView = new ListView();
    /**
     * Both this and scrollBar are null until the inner list's skin exists and skinListener looks
     * them up.
     */
    private VirtualFlow virtualFlow;
    private ScrollBar scrollBar;
    /**
     * Bound to the scroll bar width on desktop only and 0 elsewhere; it is subtracted from the
     * floating header's layout width and clip width.
     */
    private final DoubleProperty scrollBarWidth = new SimpleDoubleProperty();
    /**
     * Used only to render the floating header label's content; it is never added to the scene
     * itself.
     */
    private CharmListCell<T> headerCell;
    /**
     * Last result of updateFloatingHeader; the label is visible only when this and the control's
     * floatingHeaderVisible property are both true.
     */
    private final BooleanProperty floatingHeaderVisible = new SimpleBooleanProperty();
    /**
     * Row of the header shown in the floating label, or -1 for none; a listener re-renders the
     * label whenever this changes to a value of 0 or more.
     */
    private final IntegerProperty headerIndex = new SimpleIntegerProperty(-1);
    /**
     * Whether the first visible cell is a header row; together with firstCellY it drives the
     * push-up translation of the label.
     */
    private final BooleanProperty itemIsHeader = new SimpleBooleanProperty();
    /**
     * Row index of the first visible cell at the last check; -1 forces updateFloatingHeader to
     * recompute.
     */
    private final IntegerProperty firstVisibleIndex = new SimpleIntegerProperty(-1);
    /**
     * Follows the layoutY of the first visible cell when that cell is a header, otherwise 0.
     */
    private final DoubleProperty firstCellY = new SimpleDoubleProperty();
    private final Label floatingHeader;

    /**
     * Created lazily while pulling or refreshing and removed when a pull ends or the refresh
     * indicator is hidden.
     */
    private RefreshIndicator refreshIndicator;
    /**
     * Pull distance in pixels: 35 is the refresh threshold and 55 is the cap.
     */
    private double pullOffset;
    private PullStartHandler pullStartHandler;
    private PullEndHandler pullEndHandler;
    /**
     * True from a touch press that starts a pull until the touch is released.
     */
    private boolean pullEnabled;
    /**
     * The VirtualFlow's own dispatcher, which is restored when a pull ends.
     */
    private EventDispatcher savedDispatcher;
    
    private HeadersList<T, K> headers;
    /**
     * Bit i is set when row i of the headers list is a header; it is replaced whenever the headers
     * list is fetched again.
     */
    BitSet headerFlags;
    /**
     * Set while one side of the selection is being updated, so the listener on the other side does
     * not write back.
     */
    private boolean updatingSelection;

    public ListViewSkin(CharmListView<T, K> control) {
        super(control);

        this.control = control;
        listView.setFocusTraversable(false);

        // The inner ListView creates its skin lazily, so this listener waits for a non-null skin,
        // then removes itself so that the wiring below runs only once.
        InvalidationListener skinListener = new InvalidationListener() {

            @Override
            public void invalidated(Observable o) {
                if (listView.getSkin() != null) {
                    listView.skinProperty().removeListener(this);
                    virtualFlow = (VirtualFlow) listView.lookup(".virtual-flow");
                    scrollBar = (ScrollBar) listView.lookup(".scroll-bar");
                    if (Platform.isDesktop()) {
                        scrollBarWidth.bind(scrollBar.widthProperty());
                    }
                    // Each scroll bar movement re-evaluates which header the floating label shows
                    // and whether it is visible.
                    scrollBar.valueProperty().addListener(observable -> floatingHeaderVisible.set(updateFloatingHeader()));

                    // Captured before any pull can swap in pullDispatcher.
                    savedDispatcher = virtualFlow.getEventDispatcher();
                    pullStartHandler = new PullStartHandler();
                    pullEndHandler = new PullEndHandler();
                    pullEnabled = false;

                    CharmListView<T, K> charmListView = getSkinnable();
                    // Filters are added only on a null to non-null change and removed only on the
                    // reverse, so replacing one handler with another does not register duplicate
                    // filters.
                    charmListView.onPullToRefreshProperty().addListener((ObservableValue<? extends EventHandler<ActionEvent>> observable, EventHandler<ActionEvent> oldValue, EventHandler<ActionEvent> newValue) -> {
                        if (oldValue == null && newValue != null) {
                            virtualFlow.addEventFilter(ScrollEvent.SCROLL, scrollHandler);
                            virtualFlow.addEventFilter(TouchEvent.TOUCH_RELEASED, pullEndHandler);
                            virtualFlow.addEventFilter(TouchEvent.TOUCH_PRESSED, pullStartHandler);
                        } else if (oldValue != null && newValue == null) {
                            virtualFlow.removeEventFilter(ScrollEvent.SCROLL, scrollHandler);
                            virtualFlow.removeEventFilter(TouchEvent.TOUCH_RELEASED, pullEndHandler);
                            virtualFlow.removeEventFilter(TouchEvent.TOUCH_PRESSED, pullStartHandler);
                        }
                    });

                    // Covers a pull-to-refresh handler that was set before the inner skin existed.
                    if (charmListView.getOnPullToRefresh() != null) {
                        virtualFlow.addEventFilter(ScrollEvent.SCROLL, scrollHandler);
                        virtualFlow.addEventFilter(TouchEvent.TOUCH_RELEASED, pullEndHandler);
                        virtualFlow.addEventFilter(TouchEvent.TOUCH_PRESSED, pullStartHandler);
                    }

                    // Showing the indicator starts the refreshing state; hiding it, which the
                    // background task does through runLater, removes the indicator and resets the
                    // pull offset.
                    charmListView.refreshIndicatorVisibleProperty()
                            .addListener(
                                    (ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) -> {
                                        if (newValue) {
                                            startRefresh();
                                        } else {
                                            getChildren().remove(refreshIndicator);
                                            refreshIndicator = null;
                                            pullOffset = 0;
                                        }
                                    }
                            );

                    if (charmListView.isRefreshIndicatorVisible()) {
                        startRefresh();
                    }

                    // refreshHeaders later moves this listener from the old headers list to the
                    // newly fetched one.
                    headers.addListener(headersListener);
                    // Items, headers function, comparators and header comparator can all change
                    // the grouping, so each one resets the floating header state and fetches the
                    // headers list again.
                    control.itemsProperty().addListener((observable, oldValue, newValue) -> {
                        resetState();
                        refreshHeaders();

                    });

                    control.headersFunctionProperty().addListener((observable, oldValue, newValue) -> {
                        resetState();
                        refreshHeaders();
                    });

                    control.comparatorProperty().addListener((observable, oldValue, newValue) -> {
                        resetState();
                        refreshHeaders();
                    });

                    control.headersComparatorProperty().addListener((observable, oldValue, newValue) -> {
                        resetState();
                        refreshHeaders();
                    });
                    
                    control.cellFactoryProperty().addListener((observable, oldValue, newValue) -> {
                        // Existing inner cells hold delegates built by the old factory; recreating
                        // the cells drops those caches.
                        virtualFlow.recreateCells();
                        control.requestLayout();
                    });

                    control.cellHeaderFactoryProperty().addListener((observable, oldValue, newValue) -> {
                        virtualFlow.recreateCells();
                        // The floating label's renderer is rebuilt from the new factory as well,
                        // and the label content is refreshed.
                        headerCell = newValue != null ? newValue.call(control) : createHeaderCell(true);
                        control.requestLayout();
                        updateFloatingHeaderCell(firstVisibleIndex.get());
                    });

                    control.placeholderProperty().addListener((observable, oldValue, newValue) ->
                        listView.setPlaceholder(newValue)
                    );
                }
            }
        };

        listView.skinProperty().addListener(skinListener);
        // Cells are recreated when the inner list is placed in a scene again after the flow
        // exists.
        listView.sceneProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue != null && virtualFlow != null) {
                virtualFlow.recreateCells();
            }
        });

        // The control supplies the grouped list, and its header bit set is taken from that same
        // list so indices line up.
        headers = (HeadersList<T, K>) control.getHeadersList();
        listView.setItems(headers);
        headerFlags = headers.getHeaderFlags();
        listView.setPlaceholder(control.getPlaceholder());
        // Each inner cell keeps one delegate per row kind, created on first need and reused for
        // every later item, so a factory is called at most once per kind for each inner cell.
        listView.setCellFactory((Callback<ListView<T>, ListCell<T>>) listView -> {
            ListCell<T> cell = new ListCell<T>() {

                private CharmListCell regularCellCache;
                private CharmListCell headerCellCache;

                CharmListCell current;

                private final List defaultStyleClasses;
                private boolean header;

                {
                    // Snapshot of the initial style classes, restored when the cell becomes empty.
                    defaultStyleClasses = new ArrayList(getStyleClass());
                }

                @Override
                protected final void updateItem(T item, boolean empty) {
                    super.updateItem(item, empty);

                    // Turns off the states mirrored from the previous delegate before the item
                    // changes; the call at the end turns on those of the delegate now in use.
                    updatePseudoClassStates(false);

                    if (item != null && !empty) {
                        // getIndex is the row in the headers list, which is the same indexing the
                        // bit set uses.
                        header = headerFlags.get(getIndex());
                        if (header) {
                            if (headerCellCache == null) {
                                if (getSkinnable().getHeaderCellFactory() != null) {
                                    headerCellCache = getSkinnable().getHeaderCellFactory().call(control);
                                } else {
                                    headerCellCache = createHeaderCell(true);
                                }
                            }
                            current = headerCellCache;
                        } else {
                            if (regularCellCache == null) {
                                if (getSkinnable().getCellFactory() != null) {
                                    regularCellCache = getSkinnable().getCellFactory().call(control);
                                } else {
                                    // The default regular cell shows item.toString, while the
                                    // default header cell passes true and uses the control's
                                    // toString.
                                    regularCellCache = createHeaderCell(false);
                                }
                            }
                            current = regularCellCache;
                        }
                        // The delegate is never shown; its rendered content is copied onto this
                        // cell.
                        current.updateItem(item, empty);
                        setGraphicTextGap(current.getGraphicTextGap());
                        setText(current.getText());
                        setGraphic(current.getGraphic());
                        setStyle(current.getStyle());

                        final List<String> newClassList = new ArrayList(current.getStyleClass());
                        // A marker class is appended so CSS can tell header rows from regular
                        // rows.
                        newClassList.add(isHeader() ? "header-cell" : "regular-cell");

                        /*
                         * if the new style class is the same as the old one,
                         * there is no need to reset the style class
                         */
                        boolean classesEqual = getStyleClass() != null && newClassList != null && getStyleClass().size() == newClassList.size() && getStyleClass().containsAll(newClassList);
                        // The lists count as equal when they have the same size and the current
                        // list contains every new class, so a reorder alone does not reset the
                        // classes.
                        if (! classesEqual) {
                            getStyleClass().setAll(newClassList);
                        }
                    } else {
                        // An empty cell clears its content and goes back to its initial style
                        // classes; current still points to the last delegate.
                        setText(null);
                        setGraphic(null);
                        setStyle(null);
                        getStyleClass().setAll(defaultStyleClasses);
                    }
                    updatePseudoClassStates(true);
                }

                // Copies each pseudo-class of the delegate that is not in PSEUDO_CLASSES onto this
                // cell, turning it on when the argument is true and off when it is false.
                private void updatePseudoClassStates(boolean deactivate) {
                    if (current != null) {
                        ObservableSet<PseudoClass> dynamicPseudoStates = current.getPseudoClassStates();
                        for (PseudoClass state : dynamicPseudoStates) {
                            if (!PSEUDO_CLASSES.contains(state.getPseudoClassName())) {
                                pseudoClassStateChanged(state, deactivate);
                            }
                        }
                    }
                }

                private boolean isHeader() {
                    return header;
                }

                {
                    // Node caching is turned on only when RenderSupport reports it enabled.
                    if (RenderSupport.isCacheEnabled()) {
                        setCache(true);
                    }
                }
            };
            return cell;
        });
        // Applies the control's selection as it stands when the skin is created.
        if (control.getSelectedItem() != null) {
            selectItem(control.getSelectedItem());
        }
        control.selectedItemProperty().addListener((observable, oldValue, newValue) -> {
            selectItem(newValue);
        });

        getChildren().add(listView);

        // The label is always created and laid out, but it is added to the children only when a
        // headers function is present.
        floatingHeader = new Label();
        floatingHeader.setPrefWidth(Double.MAX_VALUE);
        floatingHeader.getStyleClass().addAll("floating-header", "list-cell", "header-cell");

        // The floating header is wired only if a headers function is set when the skin is built.
        if (control.getHeadersFunction() != null) {
            // initialize the cell that renders the floating header
            if (getSkinnable().getHeaderCellFactory() != null) {
                headerCell = getSkinnable().getHeaderCellFactory().call(control);
            } else {
                headerCell = createHeaderCell(true);
            }

            headerIndex.addListener((observable, oldValue, newValue) -> {
                // Negative values mean no header is known, so the label keeps its last content.
                if (newValue.intValue() >= 0) {
                    updateFloatingHeaderCell(newValue.intValue());
                }
            });

            floatingHeader.visibleProperty().bind(Bindings.and(control.floatingHeaderVisibleProperty(), floatingHeaderVisible));
            // update pseudoclass "snapped"
            PseudoClass snappedPseudoClass = PseudoClass.getPseudoClass("snapped");
            // The label gets the snapped pseudo-class whenever it is shifted upward.
            floatingHeader.translateYProperty().addListener((observable, oldValue, newValue) -> floatingHeader.pseudoClassStateChanged(snappedPseudoClass, newValue.doubleValue() < 0));

            // The clip is as wide as the list minus the scroll bar and horizontal padding, and it
            // extends 10 pixels below the label's height.
            Rectangle rectangle = new Rectangle();
            rectangle.widthProperty().bind(Bindings.createDoubleBinding(() ->
                            listView.getWidth() - scrollBarWidth.get() - listView.getPadding().getLeft() - listView.getPadding().getRight(),
                            listView.widthProperty(), scrollBarWidth, listView.paddingProperty()));
            rectangle.heightProperty().bind(floatingHeader.heightProperty().add(10));
            floatingHeader.setClip(rectangle);

            // push header if it comes close
            floatingHeader.translateYProperty().bind(Bindings.when(itemIsHeader.and(firstCellY.lessThan(floatingHeader.heightProperty())))
                    .then(firstCellY.subtract(floatingHeader.heightProperty()))
                    .otherwise(0));

            // Added after the list so it paints above it. Its translateY binding pushes it up when
            // the first visible cell is a header closer to the top than the label's height; for
            // example, a header at y 20 with a 48 pixel label gives a translateY of -28.
            getChildren().add(floatingHeader);
        }

        // Clips the control to its own bounds so the refresh indicator and the shifted label do
        // not paint outside it.
        Rectangle rectangle = new Rectangle();
        rectangle.widthProperty().bind(control.widthProperty());
        rectangle.heightProperty().bind(control.heightProperty());
        control.setClip(rectangle);

        listView.setOnMousePressed(mE -> {
            pressedScreenY = mE.getScreenY();
        }); 
        
        // Release and click events are checked before the list handles them. A move of under 10
        // pixels counts as a tap, for example a press at 300 and a release at 306, and it syncs
        // the selection; a longer move is consumed. For a drag the stored press is kept until the
        // click, so the click after the release is consumed too.
        listView.addEventFilter(MouseEvent.ANY, mE -> {
            if (mE.getEventType().equals(MouseEvent.MOUSE_RELEASED)
                    || mE.getEventType().equals(MouseEvent.MOUSE_CLICKED)) {
                if (pressedScreenY == -1 ||
                        Math.abs(mE.getScreenY() - pressedScreenY) < 10) {
                    pressedScreenY = -1;
                    int selectedIndex = listView.getSelectionModel().getSelectedIndex();
                    // The inner selection may not be updated yet when the event arrives, so a
                    // one-shot listener waits for a valid index and then removes itself.
                    if (selectedIndex >= 0) {
                        selectIndex(selectedIndex);
                    } else {
                        listView.getSelectionModel().selectedIndexProperty().addListener(new InvalidationListener() {
                            @Override
                            public void invalidated(Observable o) {
                                int idx = listView.getSelectionModel().getSelectedIndex();
                                if (idx >= 0) {
                                    selectIndex(idx);
                                    listView.getSelectionModel().selectedIndexProperty().removeListener(this);
                                }
                            }
                        });
                    }
                } else {
                    mE.consume();
                    if (mE.getEventType().equals(MouseEvent.MOUSE_CLICKED)) {
                        pressedScreenY = -1;
                    }
                }
            }
        });

        final ObservableMap<Object, Object> properties = control.getProperties();
        properties.remove(LIST_RECREATE_KEY);
        // Listening on the control's properties lets other code request a list refresh through
        // LIST_RECREATE_KEY.
        properties.addListener(propertiesListener);
    }

    /**
     * Touch-press filter. A pull starts only when a pull handler is set, no refresh is showing and
     * the flow is scrolled to the very top; it then replaces the flow's dispatcher so scroll and
     * touch events drive only the indicator.
     */
    final class PullStartHandler implements EventHandler {

        private ListViewSkin skin;

        {
            this.skin = ListViewSkin.this;
        }

        public void startPull() {
            if (skin.isPullToRefreshEnabled()
                    && !skin.control.isRefreshIndicatorVisible()
                    && skin.virtualFlow.getPosition() == 0.0) {
                skin.pullOffset = 0.0;
                skin.pullEnabled = true;
                skin.virtualFlow.setEventDispatcher(pullDispatcher);
            }
        }

        @Override
        public void handle(Event event) {
            startPull();
        }
    }

    /**
     * Touch-release filter. It removes the pull indicator and ends the pull. If the pull reached
     * 35 pixels, it shows the refreshing indicator and then runs the handler on a daemon thread; a
     * finally block hides the indicator on the FX thread even if the handler throws. The flow's
     * own dispatcher is then restored.
     */
    final class PullEndHandler implements EventHandler {

        private ListViewSkin skin;

        {
            this.skin = ListViewSkin.this;
        }

        public void refresh() {
            if (skin.isPullToRefreshEnabled()
                    && !skin.control.isRefreshIndicatorVisible()) {
                getChildren().remove(skin.refreshIndicator);
                skin.refreshIndicator = null;
                skin.pullEnabled = false;
                if ( skin.pullOffset >= 35.0 && skin.isPullToRefreshEnabled() ) {
                    Task refreshTask = new Task() {
                        @Override
                        protected Object call() throws Exception {
                            try {
                                // The handler runs on the background thread, not on the FX
                                // application thread.
                                skin.control.getOnPullToRefresh().handle(new ActionEvent(skin.listView, skin.listView));
                            } finally {
                                javafx.application.Platform.runLater( () -> skin.control.setRefreshIndicatorVisible(false));
                            }
                            return null;
                        }
                    };

                    Thread refreshThread = new Thread(refreshTask);
                    refreshThread.setDaemon(true);
                    // Set before the thread starts, so the refreshing indicator shows before the
                    // handler can finish.
                    skin.control.setRefreshIndicatorVisible(true);
                    refreshThread.start();
                }
                skin.virtualFlow.setEventDispatcher(savedDispatcher);
            }
        }

        @Override
        public void handle(Event event) {
            refresh();
        }
    }

    /**
     * The index counts header rows, because it addresses the headers list.
     */
    public void scrollToIndex(int index) {
        listView.scrollTo(index);
    }

    @Override
    protected void layoutChildren(double contentX, double contentY, double contentWidth, double contentHeight) {
        layoutInArea(listView, contentX, contentY, contentWidth, contentHeight,
                -1, HPos.CENTER, VPos.CENTER);
        layoutInArea(floatingHeader, 
                contentX + listView.getPadding().getLeft(), 
                contentY + listView.getPadding().getTop(),
                contentWidth - scrollBarWidth.get() - listView.getPadding().getRight() - listView.getPadding().getLeft(), 
                contentHeight, 
                -1, HPos.CENTER, VPos.TOP);

        if (refreshIndicator != null) {
            refreshIndicator.setLayoutX(snapPosition(contentWidth / 2));
        }
    }

    /**
     * Reuses or creates the indicator and fixes it at the 35 pixel threshold in the refreshing
     * state.
     */
    private void startRefresh() {
        if (refreshIndicator == null) {
            refreshIndicator = new RefreshIndicator();
            getChildren().add(refreshIndicator);
        }
        pullOffset = 35;

        refreshIndicator.setState(RefreshIndicator.RefreshState.REFRESHING);
        refreshIndicator.setLayoutY(pullOffset);
        getSkinnable().requestLayout();
    }

    /**
     * Acts only during a pull, on a downward delta or while the offset is still positive, with no
     * refresh showing. Progress slows past the threshold: from 30 with delta 20 the offset grows
     * by 8 to 38, then by 4 per 20 up to the 55 cap. Progress is offset divided by 35. A negative
     * offset hides the indicator.
     */
    private final EventHandler<ScrollEvent> scrollHandler = event -> {
        double scroll = event.getDeltaY();
        if (pullEnabled && (scroll > 0 || pullOffset > 0) && !getSkinnable().isRefreshIndicatorVisible()) {

            if (refreshIndicator == null) {
                refreshIndicator = new RefreshIndicator();
                getChildren().add(refreshIndicator);
            }
            refreshIndicator.setVisible(true);
            refreshIndicator.setState(RefreshIndicator.RefreshState.PULLING);
            final double factor = pullOffset < 35 ? 0.4 : 0.2;
            pullOffset += scroll * factor;
            if (pullOffset > 55) {
                pullOffset = 55;
            }
            refreshIndicator.setPullProgress(pullOffset / 35);
            refreshIndicator.setLayoutY(pullOffset);
            if ( pullOffset < 0 ) {
                if (refreshIndicator != null) {
                    refreshIndicator.setVisible(false);
                }
            }
        }
    };

    // replaces the flow's dispatcher while pulling, so scroll and touch events
    // only drive the refresh indicator
    private EventDispatcher pullDispatcher = new EventDispatcher() {

        // Active only during a pull: scroll events update the pull, touch release ends it, and
        // touch press restarts it.
        @Override
        public Event dispatchEvent(Event event, EventDispatchChain chain) {
            if (event instanceof ScrollEvent) {
                scrollHandler.handle((ScrollEvent) event);
            } else if (event instanceof TouchEvent) {
                TouchEvent te = (TouchEvent) event;
                if (te.getEventType().equals(TouchEvent.TOUCH_RELEASED)) {
                    pullEndHandler.refresh();
                } else if (te.getEventType().equals(TouchEvent.TOUCH_PRESSED)) {
                    pullStartHandler.startPull();
                }
            }
            // Returning null stops dispatch here, so the flow itself does not scroll while a pull
            // is in progress.
            return null;
        }

    };

    /**
     * Pull-to-refresh is enabled exactly when the control has a handler set.
     */
    private boolean isPullToRefreshEnabled() {
        if (getSkinnable().getOnPullToRefresh() != null) {
            return true;
        }
        return false;
    }

    /**
     * Any change to the headers list shifts rows, so the floating header state is reset and the
     * list is fetched again.
     */
    private final ListChangeListener<T> headersListener = c -> {
        resetState();
        refreshHeaders();
    };

    /**
     * Setting firstVisibleIndex to -1 makes the next updateFloatingHeader recompute even if the
     * same cell is still first.
     */
    private void resetState() {
        floatingHeaderVisible.set(false);
        headerIndex.set(-1);
        itemIsHeader.set(false);
        firstVisibleIndex.set(-1);
        headerIndex.set(-1);
    }

    /**
     * The control may return a new list instance, so the listener moves to it and the header flags
     * and inner items are replaced together before the floating header is recomputed.
     */
    private void refreshHeaders() {
        if (headers != null) {
            headers.removeListener(headersListener);
        }
        headers = (HeadersList<T, K>) control.getHeadersList();
        headerFlags = headers.getHeaderFlags();
        listView.setItems(headers);
        control.requestLayout();

        floatingHeaderVisible.set(updateFloatingHeader());
        headers.addListener(headersListener);
    }

    // update the first visible cell in the list and decide if a floating
    // header should be added on top of the list
    private boolean updateFloatingHeader() {
        // Work is done only when the first visible row changes. The header search starts one row
        // earlier when that row is itself a header. With headers at 0 and 5, a first row of 5
        // still shows header 0, which header 5 then pushes up, while a first row of 7 shows header
        // 5. The result is false at row 0 or when there is no cell.
        ListCell<?> firstVisibleCellWithinViewPort = (ListCell<?>) virtualFlow.getFirstVisibleCellWithinViewPort();
        if (firstVisibleCellWithinViewPort != null) {
            if (firstVisibleIndex.get() != firstVisibleCellWithinViewPort.getIndex()) {
                itemIsHeader.set(headerFlags.get(firstVisibleCellWithinViewPort.getIndex()));
                if (firstCellY.isBound()) {
                    firstCellY.unbind();
                }
                // Bound rather than set, so the push-up follows the header cell while it scrolls,
                // without another index change.
                firstCellY.bind(Bindings.when(itemIsHeader)
                        .then(firstVisibleCellWithinViewPort.layoutYProperty())
                        .otherwise(0));

                final int firstVisibleHeaderIndex = headerFlags
                        .previousSetBit(firstVisibleCellWithinViewPort.getIndex() - (itemIsHeader.getValue() ? 1 : 0));
                // previousSetBit gives -1 when no header lies at or before the search start; the
                // previous header index is then left unchanged.
                if (firstVisibleHeaderIndex >= 0) {
                    headerIndex.set(firstVisibleHeaderIndex);
                }
                firstVisibleIndex.set(firstVisibleCellWithinViewPort.getIndex());
            }
            return !(firstVisibleIndex.get() <= 0);
        } else {
            return false;
        }
    }

    /**
     * Renders the given row through headerCell and copies its graphic, text and gap onto the
     * label; a negative index only copies the last rendering again.
     */
    private void updateFloatingHeaderCell(final int headerIndex) {
        if (headerIndex >= 0) {
            headerCell.updateItem(headers.get(headerIndex), false);
        }

        floatingHeader.setGraphic(headerCell.getGraphic());
        floatingHeader.setText(headerCell.getText());
        floatingHeader.setGraphicTextGap(headerCell.getGraphicTextGap());
    }

    /**
     * Node items are shown as the graphic with no text. Other items become text through the
     * control's toString when withToString is true, or through their own toString otherwise. A
     * null item gives an empty string, and an empty cell gets null text.
     */
    private CharmListCell<T> createHeaderCell(boolean withToString) {
        return new CharmListCell() {
            @Override
            public void updateItem(Object item, boolean empty) {
                super.updateItem(item, empty);
                String strValue;
                if (empty) {
                    strValue = null;
                } else if (item instanceof Node) {
                    setText(null);
                    setGraphic((Node)item);
                    return;
                } else {
                    strValue = (item == null) ? "" :
                            withToString ? ListViewSkin.this.getSkinnable().toString((T)item) : item.toString();
                }
                setText(strValue);
                setGraphic(null);
            }
        };
    }

    /**
     * Linear search of the headers list by equals; only the first match is used. Header rows
     * cannot be selected, so a matching header selects the row after it. When nothing matches, the
     * inner selection is left unchanged.
     */
    private void selectItem(T selectedItem) {
        if (updatingSelection) {
            return;
        }
        updatingSelection = true;
        if (selectedItem != null) {
            for (int i = 0; i < listView.getItems().size(); i++) {
                if (selectedItem.equals(listView.getItems().get(i))) {
                    final boolean header = headerFlags.get(i);
                    if (header) {
                        // we don't support header selection
                        listView.getSelectionModel().select(++i);
                    } else {
                        listView.getSelectionModel().select(i);
                    }
                    break;
                }
            }
        } else {
            listView.getSelectionModel().clearSelection();
        }
        updatingSelection = false;
    }

    /**
     * Header rows are never pushed to the control. The flag stops the selectedItem listener from
     * calling selectItem back.
     */
    private void selectIndex(int idx) {
        final boolean header = headerFlags.get(idx);
        if (!header) {
            updatingSelection = true;
            control.setSelectedItem(listView.getSelectionModel().getSelectedItem());
            updatingSelection = false;
        }
    }

    private final MapChangeListener<Object, Object> propertiesListener = new MapChangeListener<Object, Object>() {
        @Override
        public void onChanged(javafx.collections.MapChangeListener.Change<? extends Object, ? extends Object> change) {
            // Removing the key below fires this listener again as a removal, which returns here.
            if (! change.wasAdded()) {
                return;
            }

            if (LIST_RECREATE_KEY.equals(change.getKey())) {
                listView.refresh();
                getSkinnable().requestLayout();
                // Removing the key lets a later put of the same key trigger another refresh.
                getSkinnable().getProperties().remove(LIST_RECREATE_KEY);
            }
        }
    };
}
