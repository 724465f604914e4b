/*
 * Shows a dialog for picking a LocalDate. A header shows the chosen year and weekday, and the body
 * switches between a month calendar and a scrollable list of years. DatePicker owns the date
 * property and passes that same object to DatePickerContent. DatePickerContent keeps it in step
 * with MonthlyCalendarView, which slides two MonthGrid panes for swipes and chevrons, and with
 * YearGrid, a ListView of the years 1900 to 2099. Picking a day or a year writes the shared date,
 * and outside changes to the date move both views. All three views size themselves from the
 * MobileApplication glass pane, so that application instance must exist before layout.
 */
package com.gluonhq.charm.glisten.control;

import com.gluonhq.charm.glisten.application.GlassPane;
import com.gluonhq.charm.glisten.application.MobileApplication;
import com.gluonhq.charm.glisten.visual.MaterialDesignIcon;
import com.gluonhq.impl.charm.glisten.control.skin.DialogContentPane;
import com.sun.javafx.scene.control.skin.VirtualFlow;

import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.Month;
import java.time.Period;
import java.time.Year;
import java.time.YearMonth;
import java.time.chrono.ChronoLocalDate;
import java.time.chrono.Chronology;
import java.time.chrono.IsoChronology;
import java.time.format.DateTimeFormatter;
import java.time.format.DecimalStyle;
import java.time.temporal.ChronoUnit;
import java.time.temporal.WeekFields;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import javafx.animation.Interpolator;
import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.css.PseudoClass;
import javafx.event.EventHandler;
import javafx.geometry.Bounds;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.DateCell;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.ScrollBar;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.RowConstraints;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Circle;
import javafx.scene.shape.Rectangle;
import javafx.util.Duration;

/**
 * Dialog whose result is the picked date, set only when ACCEPT is pressed.
 */
public class DatePicker extends Dialog<LocalDate> {

    /**
     * Says which of the two stacked center views is currently shown and clickable.
     */
    enum PickerMode {

        YEARS, MONTHS
    }

    /**
     * Fraction of the glass pane's shorter side used as both preferred width and height of each
     * calendar view; e.g. a 400x700 portrait pane gives 320 by 320.
     */
    private static final Double CALENDAR_SCALE = 0.8;
    /**
     * Read once when the class loads; it drives the first day of the week, the day names, the
     * digits and the header date text, so later changes to the default locale are not picked up.
     */
    private static final Locale LOCALE = Locale.getDefault();

    /**
     * Starts the picker on today's date.
     */
    public DatePicker() {
        this(LocalDate.now());
    }

    /**
     * Constructs a new DatePicker instance with the specified date
     *
     * @param date The initially selected date; if null, today's date is used
     */
    public DatePicker(LocalDate date) {
        rootNode.getStyleClass().add("charm-date-picker");
        // The date must be set before the content is built, because DatePickerContent reads it in
        // its constructor to seed both views, and a null there would fail.
        this.setDate(date != null ? date : LocalDate.now());
        
        // The content gets this very property object, not a copy, so clicks inside the views write
        // straight into this dialog's date.
        this.setContent(new DatePickerContent(dateProperty()));

        Button okButton = new Button("ACCEPT");
        okButton.setOnAction(event -> {
            // The result is set before hiding, so whoever reads the result after the dialog closes
            // sees the accepted date.
            this.setResult(getDate());
            this.hide();
        });
        Button cancelButton = new Button("CANCEL");
        // Hides without calling setResult, so pressing CANCEL never turns the current selection
        // into the result.
        cancelButton.setOnAction(event -> {
            this.hide();
        });
        // Buttons are added in this order, so CANCEL comes before ACCEPT.
        this.getButtons().addAll(cancelButton, okButton);
    }

    // -------------- PROPERTIES ----------------------------------------------
    /**
     * The date selected in the picker.
     */
    private final ObjectProperty<LocalDate> date = new SimpleObjectProperty<>(this, "date");

    /**
     * Binding this property makes every pick inside the picker throw, because the content's
     * listeners refuse to write to a bound value.
     */
    public final ObjectProperty<LocalDate> dateProperty() {
        return date;
    }

    public final LocalDate getDate() {
        return date.get();
    }

    public final void setDate(LocalDate date) {
        this.date.set(date);
    }

    /**
     * Header plus a StackPane holding the year list behind the month calendar; mode records which
     * of the two is active and guards switchMode against repeated requests.
     */
    static final class DatePickerContent extends DialogContentPane {

        /**
         * Set on whichever header label does not match the current mode, so CSS can style the
         * active label differently.
         */
        private static final PseudoClass UNSELECTED_PSEUDO = PseudoClass.getPseudoClass("unselected");
        /**
         * Header date text, e.g. 5 March 2024 in an English locale renders as "Tue, Mar 5".
         */
        private static final DateTimeFormatter DATE_FORMATTER = DateTimeFormatter.ofPattern("EEE, MMM d", LOCALE);
        private final VBox labelBox;
        private final Label yearLabel;
        private final Label dateLabel;
        private final ObjectProperty<LocalDate> selectedDate;
        private final MonthlyCalendarView monthCalendar;
        private final YearGrid yearCalendar;
        /**
         * Starts in MONTHS, which matches the initial opacity and mouse settings applied at the
         * end of the constructor.
         */
        private PickerMode mode = PickerMode.MONTHS;

        public DatePickerContent(ObjectProperty<LocalDate> selectedDate) {
            // Both views are seeded from the current date before any listener is attached, so
            // building them fires no writes back.
            monthCalendar = new MonthlyCalendarView(selectedDate.get());
            yearCalendar = new YearGrid(Year.from(selectedDate.get()));
            this.selectedDate = selectedDate;

            // Covers changes that come from outside, such as setDate or a binding: the month view
            // jumps to the new date's month and the year list selects its year.
            this.selectedDate.addListener((ov, oldDate, newDate) -> {
                monthCalendar.showDate(newDate);
                yearCalendar.setSelectedYear(Year.from(newDate));
            });

            yearLabel = new Label();
            // Recomputed whenever the selected date changes; it shows the year number only.
            yearLabel.textProperty().bind(Bindings.createStringBinding(() -> String.valueOf(this.selectedDate.get().getYear()), this.selectedDate));
            yearLabel.getStyleClass().addAll("year");
            // Clicking the year label opens the year list; clicking the date label at 148 returns
            // to the month grid.
            yearLabel.setOnMouseClicked(e -> switchMode(PickerMode.YEARS));

            dateLabel = new Label();
            dateLabel.textProperty().bind(Bindings.createStringBinding(() -> DATE_FORMATTER.format(this.selectedDate.get()), this.selectedDate));
            dateLabel.getStyleClass().addAll("date");
            dateLabel.setOnMouseClicked(e -> switchMode(PickerMode.MONTHS));
            
            // Initial label states match MONTHS mode, so only the year label is marked unselected.
            yearLabel.pseudoClassStateChanged(UNSELECTED_PSEUDO, true);
            dateLabel.pseudoClassStateChanged(UNSELECTED_PSEUDO, false);

            // A day clicked in the month grid becomes the dialog's date, and the year list is then
            // moved to that date's year so the two views agree.
            monthCalendar.dateProperty().addListener((ov, oldDate, newDate) -> {
                // Setting a bound JavaFX property fails anyway; checking first gives an error that
                // names this class.
                if (this.selectedDate.isBound()) {
                    throw new RuntimeException(DatePicker.class.getName() + ": A bound value cannot be set.");
                }
                this.selectedDate.set(monthCalendar.dateProperty().get());
                yearCalendar.selectedYearProperty().set(Year.from(this.selectedDate.get()));
            });

            // Choosing a year keeps the month and day shown in the month view and swaps in the new
            // year, then returns to the month view.
            yearCalendar.selectedYearProperty().addListener((ov, oldYear, selectedYear) -> {
                if (this.selectedDate.isBound()) {
                    throw new RuntimeException(DatePicker.class.getName() + ": A bound value cannot be set.");
                }
                try {
                    // Fails with DateTimeException only when that day does not exist in the new
                    // year, e.g. 29 February moved to a non-leap year.
                    LocalDate newDate = LocalDate.of(yearCalendar.selectedYearProperty().get().getValue(),
                            monthCalendar.dateProperty().get().getMonthValue(),
                            monthCalendar.dateProperty().get().getDayOfMonth());
                    this.selectedDate.set(newDate);
                } catch (DateTimeException e) {
                    // By default, assume a 31 day month and adjust later on
                    int daysInMonth = 31;
                    // Works out the real length of the month in the chosen year; 30-day months are
                    // listed explicitly, and February follows the ISO leap-year rule.
                    switch (monthCalendar.dateProperty().get().getMonthValue()) {
                        case 4:
                        case 6:
                        case 9:
                        case 11:
                            daysInMonth = 30;
                            break;
                        case 2:
                            daysInMonth = IsoChronology.INSTANCE.isLeapYear(yearCalendar.selectedYearProperty().get().getValue()) ? 29 : 28;
                            break;
                    }
                    // Clamps to the last day, e.g. 29 Feb 2024 moved to 2023 becomes 28 Feb 2023;
                    // when the day fits, nothing is written in this branch.
                    if (monthCalendar.dateProperty().get().getDayOfMonth() > daysInMonth) {
                        LocalDate newDate = LocalDate.of(yearCalendar.selectedYearProperty().get().getValue(),
                                monthCalendar.dateProperty().get().getMonthValue(), daysInMonth);
                                this.selectedDate.set(newDate);
                    }
                }
                // A null old year means the property had no value before, so there was no real
                // year change and the view is not switched.
                if (oldYear != null) {
                    switchMode(PickerMode.MONTHS);
                }
            });
            labelBox = new VBox(yearLabel, dateLabel);
            labelBox.setAlignment(Pos.CENTER_LEFT);
            labelBox.setMaxWidth(Double.MAX_VALUE);
            // The year and date labels stacked in a VBox form the dialog header.
            setHeader(labelBox);

            // Later children draw on top, so the month calendar starts in front of the year list.
            setCenter(new StackPane(yearCalendar, monthCalendar));

            // Initial invisibility
            yearCalendar.setOpacity(0);
            // The year list stays in the scene but is invisible and ignores clicks until
            // switchMode fades it in.
            yearCalendar.setMouseTransparent(true);
        }

        /**
         * Cross-fades between the two views over one second and updates the header labels. Mouse
         * handling is swapped only when the fade finishes, so during the fade the outgoing view
         * still takes clicks.
         */
        private void switchMode(PickerMode newMode) {
            // Asking for the mode that is already active does nothing, which also stops the year
            // listener's switch back to MONTHS from restarting the fade.
            if (mode.equals(newMode)) {
                return;
            }
            mode = newMode;
            if (newMode.equals(PickerMode.YEARS)) {
                // Re-syncs the incoming view to the current date before it becomes visible.
                yearCalendar.setSelectedYear(Year.from(selectedDate.get()));
            } else {
                monthCalendar.showDate(selectedDate.get());
            }
            yearLabel.pseudoClassStateChanged(UNSELECTED_PSEUDO, newMode.equals(PickerMode.MONTHS));
            dateLabel.pseudoClassStateChanged(UNSELECTED_PSEUDO, newMode.equals(PickerMode.YEARS));
            Interpolator easeOut = Interpolator.SPLINE(0.25, 0.1, 0.25, 1);
            Timeline timeline = new Timeline();
            // Frame 0 pins both opacities to their start values, so the fade begins from a known
            // state even if an earlier fade was cut short.
            timeline.getKeyFrames().addAll(
                    new KeyFrame(Duration.millis(0),
                            new KeyValue(monthCalendar.opacityProperty(), (newMode.equals(PickerMode.YEARS) ? 1 : 0), easeOut),
                            new KeyValue(yearCalendar.opacityProperty(), (newMode.equals(PickerMode.YEARS) ? 0 : 1), easeOut)
                    ),
                    new KeyFrame(Duration.millis(1000),
                            new KeyValue(monthCalendar.opacityProperty(), (newMode.equals(PickerMode.YEARS) ? 0 : 1), easeOut),
                            new KeyValue(yearCalendar.opacityProperty(), (newMode.equals(PickerMode.YEARS) ? 1 : 0), easeOut)
                    )
            );
            // Only after the fade is the outgoing view sent behind and made click-through, leaving
            // the incoming one on top and active.
            timeline.setOnFinished(e -> {
                if (newMode.equals(PickerMode.YEARS)) {
                    monthCalendar.toBack();
                    monthCalendar.setMouseTransparent(true);
                    yearCalendar.setMouseTransparent(false);
                } else {
                    yearCalendar.toBack();
                    yearCalendar.setMouseTransparent(true);
                    monthCalendar.setMouseTransparent(false);
                }
            });
            timeline.play();
        }
    }

    /**
     * Month calendar that slides between months. currentPane shows baseMonth plus monthOffset.
     * nextPane sits one pane-width to the side given by direction and moves together with
     * currentPane during a swipe or chevron animation. When a move completes, the offset is
     * updated and both panes are reset to that month at translate 0.
     */
    static final class MonthlyCalendarView extends Region {

        /**
         * RIGHT moves to a later month, with nextPane placed to the right; LEFT moves to an
         * earlier one.
         */
        enum Direction {

            LEFT, RIGHT
        }
        /**
         * Fixed at construction; every later month is reached as an offset from it, including
         * those set by showDate.
         */
        private final YearMonth baseMonth;
        private final MonthGrid currentPane;
        private final MonthGrid nextPane;
        private final HBox navigationBar;
        /**
         * Number of months between baseMonth and the month on currentPane; it changes only when a
         * move completes or when showDate runs.
         */
        private final AtomicInteger monthOffset;
        /**
         * Which side nextPane currently sits on; it starts RIGHT to match the placement used in
         * layoutChildren.
         */
        private Direction direction = Direction.RIGHT;
        private final Interpolator interpolator = Interpolator.SPLINE(0.25, 0.1, 0.25, 1);
        private final Rectangle clipRect;
        private double offsetX;
        /**
         * gestureStarted is set once the drag threshold is passed and a direction is chosen;
         * scrolling lasts from scroll start until the snap animation ends; animating covers
         * chevron moves only; blocked marks a swipe that would leave the 1900 to 2099 range.
         */
        private boolean gestureStarted = false;
        private boolean scrolling = false;
        private boolean animating = false;
        private boolean blocked = false;
        /**
         * Start and latest total delta and timestamps, used to compute swipe speed in pixels per
         * millisecond.
         */
        private double startDeltaX;
        private double lastDeltaX;
        private long startTime;
        private long lastTime;
        private double velocity;
        private boolean dragThresholdPassed;

        public MonthlyCalendarView(LocalDate date) {
            baseMonth = YearMonth.from(date);

            getStyleClass().add("monthly-calendar");

            Pane spacer = new Pane();
            HBox.setHgrow(spacer, Priority.ALWAYS);
            navigationBar = new HBox();
            navigationBar.getStyleClass().add("navigation");
            navigationBar.setAlignment(Pos.CENTER);
            currentPane = new MonthGrid(baseMonth);
            nextPane = new MonthGrid(baseMonth);
            currentPane.selectedDateProperty().set(date);
            monthOffset = new AtomicInteger();

            Button left = MaterialDesignIcon.CHEVRON_LEFT.button(e -> navigate(Direction.LEFT));
            Button right = MaterialDesignIcon.CHEVRON_RIGHT.button(e -> navigate(Direction.RIGHT));
            navigationBar.getChildren().addAll(left, spacer, right);

            getChildren().addAll(nextPane, currentPane, navigationBar);

            // Swipe handling to move between months on touch devices
            setOnScrollStarted(event -> {
                // Resets all per-gesture state, so a gesture that was blocked last time can start
                // again.
                scrolling = true;
                offsetX = event.getDeltaX();
                startDeltaX = lastDeltaX = event.getTotalDeltaX();
                startTime = lastTime = System.currentTimeMillis();
                dragThresholdPassed = false;
                gestureStarted = false;
                blocked = false;
                event.consume();
            });

            setOnScroll(event -> {
                // Scroll events are ignored during a chevron animation, for a blocked gesture, or
                // once the swipe's snap animation has finished.
                if (blocked || animating || !scrolling) {
                    return;
                }
                // Instant speed from the last two events, used when the whole swipe took 300 ms or
                // longer.
                velocity = (event.getTotalDeltaX() - lastDeltaX) / (System.currentTimeMillis() - lastTime);
                lastDeltaX = event.getTotalDeltaX();
                lastTime = System.currentTimeMillis();
                double dragDelta = event.getTotalDeltaX() - startDeltaX;
                // A 15 px dead zone keeps small finger jitters from moving the panes.
                if (!dragThresholdPassed && Math.abs(dragDelta) > 15) {
                    dragThresholdPassed = true;
                }
                if (dragThresholdPassed) {
                    // Offset is clamped to one pane width either way; e.g. with width 300, a total
                    // delta of -420 becomes -300.
                    offsetX = event.getTotalDeltaX() < 0 ? Math.max(event.getTotalDeltaX(), -currentPane.getWidth()) : Math.min(event.getTotalDeltaX(), currentPane.getWidth());
                    if (!gestureStarted) {
                        // Dragging right (positive offset) reveals the earlier month, so the
                        // direction is LEFT; dragging left moves RIGHT.
                        Direction dir = offsetX > 0 ? Direction.LEFT : Direction.RIGHT;
                        // The direction and the range check are decided once per gesture; a
                        // blocked gesture stays frozen until the next scroll start.
                        blocked = !canNavigate(dir);
                        if (!blocked) {
                            currentPane.setCache(true);
                            nextPane.setCache(true);
                            // nextPane shows one month later for a leftward drag and one month
                            // earlier for a rightward drag.
                            nextPane.setMonthOffset(monthOffset.get() + (offsetX < 0 ? 1 : -1));
                            if (direction != dir) {
                                direction = dir;
                                // nextPane is moved only when the side changes, using the same
                                // placement rule as layoutChildren.
                                double paneWidth = getWidth() - (snappedLeftInset() + snappedRightInset());
                                nextPane.relocate(snappedLeftInset() + (direction == Direction.RIGHT ? paneWidth : -paneWidth), snappedTopInset());
                            }
                        }
                        gestureStarted = true;
                    }
                    if (!blocked) {
                        // Both panes get the same translation, so they move as one strip.
                        currentPane.setTranslateX(offsetX);
                        nextPane.setTranslateX(offsetX);
                    }
                }
                event.consume();
            });

            // On release, decides whether to complete the move to the next month or snap back,
            // then animates to the result.
            setOnScrollFinished(event -> {
                if (blocked || animating) {
                    return;
                }
                if (gestureStarted) {
                    double dragDelta = event.getTotalDeltaX() - startDeltaX;
                    long deltaTime = System.currentTimeMillis() - startTime;
                    // Calculate the speed over the entire drag if it was below 300 ms, otherwise use latest speed
                    double speed = deltaTime < 300 ? dragDelta / deltaTime : velocity;
                    // Use a high scale to stress importance of the speed
                    double scaledSpeed = speed * 500;
                    // Make sure the drag went from one side of the screen to the other
                    double width = getWidth() - (snappedLeftInset() + snappedRightInset());
                    // Example with width 300: a 120 px drag in 200 ms gives speed 0.6, scaled
                    // speed 300 and a ratio of 1.0, above 0.3, so the move completes. A slow 100
                    // px drag whose last speed was 0.05 gives ratios of 0.08 and 0.33, so it snaps
                    // back.
                    double scaledSpeedRatio = Math.abs(scaledSpeed / width);
                    double dragDeltaRatio = Math.abs(dragDelta / width);
                    offsetX = event.getTotalDeltaX() < 0 ? Math.max(event.getTotalDeltaX(), -currentPane.getWidth()) : Math.min(event.getTotalDeltaX(), currentPane.getWidth());
                    // The offset is signed by direction and negated in the key frames, so the
                    // animation starts exactly where the finger left the panes.
                    double startOffset = Math.abs(offsetX) * (direction == Direction.RIGHT ? 1 : -1);
                    // Full pane width completes the move and 0 snaps back; the move completes when
                    // the release speed ratio is above 0.3 or the drag covered more than 75
                    // percent of the width.
                    double endOffset = scaledSpeedRatio > 0.3 || dragDeltaRatio > 0.75 ? currentPane.getWidth() * (direction == Direction.RIGHT ? 1 : -1) : 0;
                    Timeline timeline = new Timeline();
                    timeline.getKeyFrames().addAll(
                            new KeyFrame(Duration.millis(0),
                                    new KeyValue(currentPane.translateXProperty(), -startOffset, interpolator),
                                    new KeyValue(nextPane.translateXProperty(), -startOffset, interpolator)
                            ),
                            new KeyFrame(Duration.millis(300 / currentPane.getWidth() * Math.abs(endOffset - startOffset)),
                                    new KeyValue(currentPane.translateXProperty(), -endOffset, interpolator),
                                    new KeyValue(nextPane.translateXProperty(), -endOffset, interpolator)
                            )
                    );
                    // Only a completed move changes the offset; resetPanes then shows the new
                    // month on currentPane at translate 0, hiding the swap.
                    timeline.setOnFinished(e -> {
                        if (endOffset != 0) {
                            monthOffset.getAndAdd(direction == Direction.RIGHT ? 1 : -1);
                            resetPanes();
                        }
                        currentPane.setCache(false);
                        nextPane.setCache(false);
                        scrolling = false;
                    });
                    timeline.play();
                }
                event.consume();
            });

            clipRect = new Rectangle();
            // The clip hides nextPane while it sits beside currentPane and lets it show only as it
            // slides in.
            setClip(clipRect);
        }

        @Override
        protected final void layoutChildren() {
            double paneWidth = getWidth() - (snappedLeftInset() + snappedRightInset());
            double paneHeight = getHeight() - (snappedTopInset() + snappedBottomInset());
            // The 45 px navigation bar lies over the top of the grids, at the same height as
            // MonthGrid's month header, so the chevrons sit beside the month name.
            navigationBar.resizeRelocate(snappedLeftInset(), snappedTopInset(), paneWidth, 45);
            currentPane.resizeRelocate(snappedLeftInset(), snappedTopInset(), paneWidth, paneHeight);
            // nextPane is laid out one full width beside currentPane, on the side given by
            // direction.
            nextPane.resizeRelocate(snappedLeftInset() + (direction == Direction.RIGHT ? paneWidth : -paneWidth), snappedTopInset(), paneWidth, paneHeight);
            // The clip is narrowed by the grid pane's left padding on both sides; e.g. padding 10
            // and width 300 give a clip from x 10, 280 wide.
            double clipOffset = currentPane.paddingProperty().get().getLeft();
            clipRect.setX(snappedLeftInset() + clipOffset);
            clipRect.setY(snappedTopInset());
            clipRect.setWidth(paneWidth - 2 * clipOffset);
            clipRect.setHeight(paneHeight);
        }

        @Override
        protected final double computePrefWidth(double height) {
            return computeScaledSize();
        }

        @Override
        protected final double computePrefHeight(double width) {
            return computeScaledSize();
        }

        /**
         * Uses the shorter side of the glass pane times CALENDAR_SCALE, so the view stays square
         * and fits in both orientations.
         */
        private double computeScaledSize() {
            GlassPane pane = MobileApplication.getInstance().getGlassPane();
            double width = pane.getWidth();
            double height = pane.getHeight();
            if (width > height) {
                return snapSize(height * CALENDAR_SCALE);
            } else {
                return snapSize(width * CALENDAR_SCALE);
            }
        }

        /**
         * Stops moves before January 1900 and after December 2099, the same range offered by the
         * year list.
         */
        private boolean canNavigate(Direction dir) {
            if (dir.equals(Direction.LEFT) && currentPane.getDisplayedMonth().equals(YearMonth.of(1900, Month.JANUARY)) ||
                    dir.equals(Direction.RIGHT) && currentPane.getDisplayedMonth().equals(YearMonth.of(2099, Month.DECEMBER))) {
                return false;
            } else {
                return true;
            }
        }

        /**
         * Chevron move. The animating flag ignores presses while a move is running, and the start
         * offset comes from the current translation, which is normally 0, so a full move takes 300
         * ms.
         */
        private void navigate(Direction direction) {
            if (animating || !canNavigate(direction)) {
                return;
            }
            animating = true;
            currentPane.setCache(true);
            nextPane.setCache(true);
            double startOffset = Math.abs(currentPane.getTranslateX()) * (direction == Direction.RIGHT ? 1 : -1);
            double endOffset = currentPane.getWidth() * (direction == Direction.RIGHT ? 1 : -1);
            // The target month is loaded into nextPane before it slides in.
            nextPane.setMonthOffset(monthOffset.get() + (direction == Direction.RIGHT ? 1 : -1));
            if (this.direction != direction) {
                this.direction = direction;
                double paneWidth = getWidth() - (snappedLeftInset() + snappedRightInset());
                nextPane.relocate(snappedLeftInset() + (this.direction == Direction.RIGHT ? paneWidth : -paneWidth), snappedTopInset());
            }

            Timeline timeline = new Timeline();
            timeline.getKeyFrames().addAll(
                    new KeyFrame(Duration.millis(0),
                            new KeyValue(currentPane.translateXProperty(), -startOffset, interpolator),
                            new KeyValue(nextPane.translateXProperty(), -startOffset, interpolator)
                    ),
                    new KeyFrame(Duration.millis(300 / currentPane.getWidth() * Math.abs(endOffset - startOffset)),
                            new KeyValue(currentPane.translateXProperty(), -endOffset, interpolator),
                            new KeyValue(nextPane.translateXProperty(), -endOffset, interpolator)
                    )
            );
            timeline.setOnFinished(e -> {
                // After the slide, the offset is committed and both panes are reset, so
                // currentPane now shows the new month at its home position.
                monthOffset.getAndAdd(this.direction == Direction.RIGHT ? 1 : -1);
                resetPanes();
                animating = false;
                currentPane.setCache(false);
                nextPane.setCache(false);
            });
            timeline.play();
        }

        /**
         * Both panes end on the same month; nextPane is reloaded with its neighbour at the start
         * of the next move.
         */
        private void resetPanes() {
            currentPane.setMonthOffset(monthOffset.get());
            nextPane.setMonthOffset(monthOffset.get());
            currentPane.setTranslateX(0);
            nextPane.setTranslateX(0);
        }

        public final void showDate(LocalDate date) {
            // Shifts the offset by the whole months between the displayed month and the date's
            // month; e.g. showing March 2024 and passing 15 Nov 2023 gives -4. If the month is
            // unchanged, the offset stays the same and no cells are rebuilt.
            monthOffset.getAndAdd((int) Period.between(currentPane.getDisplayedMonth().atDay(1), date.withDayOfMonth(1)).toTotalMonths());
            resetPanes();
            // Selection is set after any rebuild, so the picked mark lands on the new cells.
            currentPane.selectedDateProperty().set(date);
        }

        /**
         * Only currentPane carries the selection; nextPane's selection stays empty, so it shows no
         * picked cell while sliding.
         */
        public final ObjectProperty<LocalDate> dateProperty() {
            return currentPane.selectedDateProperty();
        }

    }

    /**
     * A 7 by 7 grid with a row of day names and six rows holding 42 date cells: leading days of
     * the previous month, the displayed month, then trailing days of the next month. Every offset
     * change rebuilds all 42 cells. The selection is marked by the "picked" style class and by a
     * circle drawn behind the grid.
     */
    static final class MonthGrid extends Region {

        /**
         * Pattern "eeeee" gives the narrow localized weekday name; the locale is applied where it
         * is used.
         */
        private static final DateTimeFormatter DAY_FORMATTER = DateTimeFormatter.ofPattern("eeeee");
        private static final DateTimeFormatter DAY_NUMBER_FORMATTER = DateTimeFormatter.ofPattern("d");
        private YearMonth displayedMonth;
        private final YearMonth baseMonth;
        private final GridPane grid;
        private final HBox headerBox;
        private final Label monthLabel;
        private final List<DateCell> dayNameCells = new ArrayList<>();
        /**
         * Date held by each cell index, refilled on every refresh alongside cells.
         */
        private LocalDate[] dates;
        /**
         * Replaced with 42 new cells on every refresh, so handlers or references to old cells go
         * stale.
         */
        protected List<DateCell> cells = new ArrayList<>();
        private final Circle highlight;

        private final ObjectProperty<LocalDate> selectedDate = new SimpleObjectProperty<LocalDate>() {
            @Override
            protected final void invalidated() {
                super.invalidated();
                // Mark the cell holding the new date as picked and unmark all others
                for (int i = 0; i < 42; i++) {
                    DateCell cell = cells.get(i);
                    if (((LocalDate) cell.getItem()).equals(get())) {
                        for (int j = 0; j < 42; j++) {
                            DateCell c = cells.get(j);
                            if (c.equals(cell)) {
                                if (!(c.getStyleClass().contains("picked")
                                        || c.getStyleClass().contains("previous-month")
                                        || c.getStyleClass().contains("next-month"))) {
                                            c.getStyleClass().add("picked");
                                        }
                            } else {
                                if (c.getStyleClass().contains("picked")) {
                                    c.getStyleClass().remove("picked");
                                }
                            }
                        }
                        // Requests a new layout so the highlight circle moves to the newly picked
                        // cell.
                        requestLayout();
                        return;
                    }
                }
            }
        };
        /**
         * Months relative to baseMonth; any change rebuilds the cells through the listener below.
         */
        private final IntegerProperty monthOffset = new SimpleIntegerProperty();

        public MonthGrid(YearMonth baseMonth) {
            getStyleClass().add("monthly-calendar-pane");

            this.baseMonth = baseMonth;

            grid = new GridPane();
            grid.setFocusTraversable(true);
            grid.getStyleClass().add("calendar-grid");
            // Negative gaps make neighbouring cells overlap by one pixel.
            grid.setVgap(-1);
            grid.setHgap(-1);

            // The seven day-name cells are created once and re-added to the grid on each refresh.
            for (int i = 0; i < 7; i++) {
                final DateCell cell = new DateCell();
                cell.getStyleClass().add("day-name-cell");
                dayNameCells.add(cell);
            }

            highlight = new Circle();
            highlight.setVisible(false);
            highlight.getStyleClass().add("circle");
            // Radius is half of one seventh of the grid's smaller side; e.g. a 280 by 245 grid
            // gives 245/7/2 = 17.5.
            highlight.radiusProperty().bind(Bindings.createDoubleBinding(() -> Math.min(grid.getHeight() / 7.0, grid.getWidth() / 7.0) / 2.0,
                    grid.widthProperty(), grid.heightProperty()));

            monthLabel = new Label();
            monthLabel.getStyleClass().add("year-month-label");

            headerBox = new HBox(monthLabel);

            headerBox.getStyleClass().add("year-month-hbox");
            headerBox.setAlignment(Pos.CENTER);
            // The highlight is added first, so it is drawn beneath the grid and header.
            getChildren().addAll(highlight, grid, headerBox);

            monthOffset.addListener(i -> refreshCells());

            refreshCells();
        }

        public final ObjectProperty<LocalDate> selectedDateProperty() {
            return selectedDate;
        }

        public final void setMonthOffset(int offset) {
            monthOffset.set(offset);
        }

        /**
         * Computed from the offset rather than the cached field, so it is correct even if read
         * before a refresh.
         */
        public final YearMonth getDisplayedMonth() {
            return baseMonth.plusMonths(monthOffset.get());
        }

        private void refreshCells() {
            // Only primary-button clicks on days of the displayed month select; clicks on padding
            // days of neighbouring months are ignored.
            EventHandler<MouseEvent> cellEventHandler = e -> {
                if (e.getButton() != MouseButton.PRIMARY) {
                    return;
                }
                DateCell cell = (DateCell) e.getSource();
                if (cell.getStyleClass().contains("previous-month") || cell.getStyleClass().contains("next-month")) {
                    return;
                }
                selectedDate.set(cell.getItem());
            };

            displayedMonth = baseMonth.plusMonths(monthOffset.get());
            // Old cells are dropped here and removed from the grid when its children are cleared
            // below.
            cells.clear();
            for (int i = 0; i < 6; i++) {
                for (int j = 0; j < 7; j++) {
                    DateCell cell = new DateCell();
                    cell.addEventHandler(MouseEvent.MOUSE_CLICKED, cellEventHandler);
                    cells.add(cell);
                }
            }

            dates = new LocalDate[42];
            grid.getColumnConstraints().clear();
            grid.getRowConstraints().clear();
            grid.getChildren().clear();
            ColumnConstraints column;
            RowConstraints row;

            column = new ColumnConstraints();
            // One constraint object is shared by all seven columns, each 100/7, about 14.29
            // percent; rows do the same for the header row plus the six week rows.
            column.setPercentWidth(100.0 / 7);
            for (int i = 0; i < 7; i++) {
                grid.getColumnConstraints().add(column);
            }
            row = new RowConstraints();
            row.setPercentHeight(100.0 / 7);
            for (int i = 0; i < 7; i++) {
                grid.getRowConstraints().add(row);
            }
            for (int i = 0; i < 7; i++) {
                grid.add(dayNameCells.get(i), i, 0);
            }
            for (int i = 0; i < 6; i++) {
                for (int j = 0; j < 7; j++) {
                    grid.add(cells.get(i * 7 + j), j, i + 1);
                }
            }

            // day names
            Chronology chronology = IsoChronology.INSTANCE;

            /*
             * get a date for day names
             */
            LocalDate date = LocalDate.of(2009, 7, WeekFields.of(LOCALE).getFirstDayOfWeek().getValue() + 12);
            // The start date adds the locale's first-day value (1 is Monday, 7 is Sunday) to 12
            // July 2009, a Sunday, so it falls on the first weekday (13 July for Monday, 19 July
            // for Sunday), and seven consecutive days fill the header in locale order.
            for (int i = 0; i < 7; i++) {
                String name = DAY_FORMATTER.withLocale(LOCALE).format(date.plus(i, ChronoUnit.DAYS));
                DateCell cell = dayNameCells.get(i);
                // Title-cases the first code point, not the first char, so names starting with
                // supplementary characters are handled whole.
                if (name.length() > 0 && !Character.isTitleCase(name.codePointAt(0))) {
                    name = new String(new int[] {Character.toTitleCase(name.codePointAt(0))}, 0, 1)
                            + name.substring(Character.offsetByCodePoints(name, 0, 1));
                }
                cell.setText(name);
                dayNameCells.get(i).setAlignment(Pos.CENTER);
            }

            // compute padding days
            int firstDay = WeekFields.of(LOCALE).getFirstDayOfWeek().getValue();   // 1 = Monday, 7 = Sunday
            int firstOfMonth = displayedMonth.atDay(1).getDayOfWeek().getValue();  // 1 = Monday, 7 = Sunday
            // Counts the leading cells for the previous month; e.g. with a Sunday-first locale (7)
            // and a month starting Wednesday (3), 3 - 7 = -4, plus 7 gives 3 cells.
            int padding = firstOfMonth - firstDay;
            if (padding < 0) {
                padding += 7;
            }

            // compute details for the month
            YearMonth previousYearMonth = null;
            // Worked out lazily inside the loop; -1 and null mean not yet computed.
            YearMonth nextYearMonth = null;
            int daysInMonth = -1;
            int daysInPreviousMonth = -1;
            YearMonth yearMonth = null;
            ChronoLocalDate currentDate = null;

            // update cells
            for (int i = 0; i < 42; i++) {
                final DateCell cell = cells.get(i);
                // Resets the style classes so leftover today, picked or padding marks are cleared.
                cell.getStyleClass().setAll("cell", "date-cell", "day-cell");
                cell.setDisable(false);
                cell.setStyle(null);
                cell.setGraphic(null);
                cell.setTooltip(null);
                cell.setAlignment(Pos.CENTER);
                // set value for seven days
                try {
                    yearMonth = displayedMonth;

                    if (daysInMonth == -1) {
                        daysInMonth = displayedMonth.lengthOfMonth();
                    }
                    // The default day applies to the month itself; e.g. with padding 3, index 3 is
                    // day 1.
                    int day = i - padding + 1;
                    if (i >= padding + daysInMonth) {
                        // next month
                        if (nextYearMonth == null) {
                            nextYearMonth = displayedMonth.plusMonths(1);
                        }
                        // Trailing day; e.g. padding 3 in a 31-day month, index 34 gives 34 - 31 -
                        // 3 + 1 = 1 of the next month.
                        day = i - daysInMonth - padding + 1;
                        yearMonth = nextYearMonth;
                        cell.getStyleClass().add("next-month");
                    } else if (i < padding) {
                        if (previousYearMonth == null) {
                            previousYearMonth = displayedMonth.minusMonths(1L);
                            daysInPreviousMonth = previousYearMonth.lengthOfMonth();
                        }
                        // Leading day; e.g. padding 3 after a 30-day month, index 0 gives 0 + 30 -
                        // 3 + 1 = 28.
                        day = i + daysInPreviousMonth - padding + 1;
                        yearMonth = previousYearMonth;
                        cell.getStyleClass().add("previous-month");
                    }
                    date = yearMonth.atDay(day);
                    dates[i] = date;
                    currentDate = chronology.date(date);

                    cell.setDisable(false);
                    if (date.equals(LocalDate.now())) {
                        cell.getStyleClass().add("today");
                    }

                    // A padding cell is never marked picked, even when it holds the selected date.
                    if (date.equals(selectedDate.get())) {
                        if (!(cell.getStyleClass().contains("previous-month") || cell.getStyleClass().contains("next-month"))) {
                            cell.getStyleClass().add("picked");
                        }
                    }

                    // Formats the day number with the locale's decimal style, so locales with
                    // their own digits show them.
                    cell.setText(DAY_NUMBER_FORMATTER.withLocale(LOCALE).withChronology(chronology).withDecimalStyle(DecimalStyle.of(LOCALE)).format(currentDate));
                    // Stores the date as the cell's item; the click handler and the selection
                    // listener read it back from here.
                    cell.updateItem(date, false);
                } catch (DateTimeException ex) {
                    // A cell whose date cannot be built is blanked and disabled instead of failing
                    // the refresh.
                    cell.setText(" ");
                    cell.setDisable(true);
                }
            }

            // The pattern carries no explicit locale, so the formatter's default locale names the
            // month, e.g. "March 2024".
            monthLabel.setText(displayedMonth.format(DateTimeFormatter.ofPattern("MMMM yyyy")));
        }

        private void updateHighlight() {
            // Hidden when nothing is selected or the selection lies in another month, such as on
            // nextPane or after sliding away.
            if (selectedDate.get() == null || !YearMonth.from(selectedDate.get()).equals(displayedMonth)) {
                highlight.setVisible(false);
                return;
            }
            // Finds the picked cell by style class and centers the circle on it.
            DateCell cell = (DateCell) grid.lookup(".picked");
            if (cell != null) {
                Bounds bounds = cell.getBoundsInParent();
                // Zero width or NaN means the cell has not been laid out yet, so the circle stays
                // hidden until a later pass.
                if (!(bounds.getWidth() > 0)) {
                    highlight.setVisible(false);
                    return;
                }
                highlight.setCenterX(bounds.getMinX() + bounds.getWidth() / 2);
                // Cell bounds are in the grid's coordinates; adding the 45 px header height moves
                // the circle down to where the grid sits.
                highlight.setCenterY(45 + bounds.getMinY() + bounds.getHeight() / 2);
                highlight.setVisible(true);
            } else {
                highlight.setVisible(false);
            }
        }

        @Override
        protected final void layoutChildren() {
            double paneWidth = getWidth() - (snappedLeftInset() + snappedRightInset());
            double paneHeight = getHeight() - (snappedTopInset() + snappedBottomInset());
            // Run before the children are placed so the circle does not show at a stale spot
            // during this pass.
            updateHighlight();
            // The header takes the top 45 px and the grid the rest, which matches the offset used
            // in updateHighlight.
            headerBox.resizeRelocate(snappedLeftInset(), snappedTopInset(), paneWidth, 45);
            grid.resizeRelocate(snappedLeftInset(), snappedTopInset() + 45, paneWidth, paneHeight - 45);
            // Update the highlight again once the grid cells have their final bounds
            Platform.runLater(() -> updateHighlight());
        }

        @Override
        protected final double computePrefWidth(double height) {
            return computeScaledSize();
        }

        @Override
        protected final double computePrefHeight(double width) {
            return computeScaledSize();
        }

        private double computeScaledSize() {
            GlassPane pane = MobileApplication.getInstance().getGlassPane();
            double width = pane.getWidth();
            double height = pane.getHeight();
            if (width > height) {
                return snapSize(height * CALENDAR_SCALE);
            } else {
                return snapSize(width * CALENDAR_SCALE);
            }
        }
    }

    /**
     * Year chooser: a ListView of year strings from 1900 to 2099 whose selection mirrors the
     * selectedYear property both ways. Each time the view starts to fade in, it scrolls so the
     * selected year sits near the middle. The scrollbar thumb shows while scrolling and fades out
     * afterwards.
     */
    static final class YearGrid extends Region {

        /**
         * Number of rows visible in the list, measured each time the view fades in; 3 until then.
         */
        private int visibleCount = 3;
        /**
         * Skin parts are found only once the skin is installed, so these stay null before that.
         */
        private VirtualFlow flow;
        private ScrollBar scrollBar;
        private ListView<String> yearList;
        private StackPane thumb;
        private Timeline fadeTimeline;

        public YearGrid(Year selectedYear) {
            getStyleClass().add("yearly-calendar");
            // Runs before the list exists and before the listener at the end of the constructor,
            // so the list is selected explicitly after it is filled.
            setSelectedYear(selectedYear);
            yearList = new ListView<>();

            // Skin processing
            yearList.skinProperty().addListener((ov, oldSkin, newSkin) -> {
                if (newSkin != null) {
                    // Scrollbar processing  
                    scrollBar = (ScrollBar) yearList.lookup(".scroll-bar");
                    scrollBar.getStyleClass().add("calendar");
                    scrollBar.setMouseTransparent(true);

                    // Virtualflow processing
                    flow = (VirtualFlow) yearList.getChildrenUnmodifiable().get(0);
                }
            });

            // Each cell shows its year in a centered HBox; empty cells clear the graphic so reused
            // cells show nothing stale.
            yearList.setCellFactory(view -> new ListCell<String>() {

                private final Label label;
                private final HBox cellBox;

                {
                    label = new Label();
                    cellBox = new HBox(label);
                    cellBox.setAlignment(Pos.CENTER);
                    cellBox.getStyleClass().add("year-cell");
                    cellBox.setMaxWidth(Double.MAX_VALUE);
                }

                @Override
                protected void updateItem(String item, boolean empty) {
                    super.updateItem(item, empty);
                    if (item == null || empty) {
                        setGraphic(null);
                    } else {
                        label.setText(item);
                        setGraphic(cellBox);
                    }
                }
            });

            yearList.getSelectionModel().selectedItemProperty().addListener((ov, oldYear, newYear) -> {
                // A year selected in the list becomes the property value, which DatePickerContent
                // turns into a date change.
                setSelectedYear(Year.parse(newYear));
            });

            // The range matches the month calendar's navigation limits.
            for (int i = 1900; i < 2100; i++) {
                yearList.getItems().add(Integer.toString(i));
            }

            yearList.setOnScrollStarted(e -> {
                // The thumb is looked up lazily at the first scroll, once the skin has built it.
                if (thumb == null) {
                    thumb = (StackPane) yearList.lookup(".thumb");
                }
                if (thumb != null) {
                    thumb.setOpacity(1);
                }
            });

            yearList.setOnScrollFinished(e -> {
                // The fade is built once and replayed: it holds full opacity for 1.5 s, then fades
                // out over the last 0.5 s.
                if (thumb != null && fadeTimeline == null) {
                    fadeTimeline = new Timeline();
                    fadeTimeline.getKeyFrames().addAll(
                            new KeyFrame(Duration.millis(0), new KeyValue(thumb.opacityProperty(), 1.0)),
                            new KeyFrame(Duration.millis(1500), new KeyValue(thumb.opacityProperty(), 1.0)),
                            new KeyFrame(Duration.millis(2000), new KeyValue(thumb.opacityProperty(), 0.0))
                    );
                }
                if (fadeTimeline != null) {
                    fadeTimeline.play();
                }
            });

            opacityProperty().addListener((ov, oldOpacity, newOpacity) -> {
                // Fires when opacity first rises above 0, i.e. the first pulse of the fade-in, and
                // needs the skin's flow to be present by then.
                if (oldOpacity.doubleValue() == 0 && newOpacity.doubleValue() > 0) {
                    visibleCount = Math.max(0, flow.getLastVisibleCellWithinViewPort().getIndex() - flow.getFirstVisibleCellWithinViewPort().getIndex() + 1);
                    // Scrolls so the selected year is about centered; e.g. 7 visible rows and 2024
                    // puts 2021 at the top, with 1900 as the lower limit.
                    yearList.scrollTo(Integer.toString(Math.max(1900, getSelectedYear().minusYears(visibleCount / 2).getValue())));
                }
            });

            getChildren().addAll(yearList);
            yearList.getSelectionModel().select(getSelectedYear().toString());
            // Later property changes, from this list or from DatePickerContent, move the list
            // selection.
            this.selectedYear.addListener((ov, oldYear, newYear) -> yearList.getSelectionModel().select(newYear.toString()));
        }

        // -------------- PROPERTIES ------------------------------------------
        private final ObjectProperty<Year> selectedYear = new SimpleObjectProperty<Year>();

        private Year getSelectedYear() {
            return selectedYear.get();
        }

        public final void setSelectedYear(Year year) {
            this.selectedYear.set(year);
        }

        public final ObjectProperty<Year> selectedYearProperty() {
            return selectedYear;
        }

        @Override
        protected final void layoutChildren() {
            double paneWidth = getWidth() - (snappedLeftInset() + snappedRightInset());
            double paneHeight = getHeight() - (snappedTopInset() + snappedBottomInset());
            // The list fills the region inside its insets.
            yearList.resizeRelocate(snappedLeftInset(), snappedTopInset(), paneWidth, paneHeight);
        }

        @Override
        protected final double computePrefWidth(double height) {
            return computeScaledSize();
        }

        @Override
        protected final double computePrefHeight(double width) {
            return computeScaledSize();
        }

        /**
         * Uses the same sizing rule as the month views so the stacked views line up exactly.
         */
        private double computeScaledSize() {
            GlassPane pane = MobileApplication.getInstance().getGlassPane();
            double width = pane.getWidth();
            double height = pane.getHeight();
            if (width > height) {
                return snapSize(height * CALENDAR_SCALE);
            } else {
                return snapSize(width * CALENDAR_SCALE);
            }
        }
    }
}
