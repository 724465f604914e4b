/*
 * Presents a LocalTime chooser as a dialog: a header with hours, minutes and an A.M./P.M. choice
 * sits above a clock face whose numerals are picked by pressing or dragging. One time property is
 * shared by TimePicker, TimeDisplay and ClockView. Picking a numeral writes a new time, and
 * listeners on that property refresh the header labels, the meridian choice and the hand.
 * Switching between hour and minute mode cross-fades faces inside ClockView, while ClockFace lays
 * its numerals on a circle and exposes the geometry the hand is drawn from. OK copies the time
 * into the dialog result, and Cancel closes without setting one.
 */
package com.gluonhq.charm.glisten.control;

import com.gluonhq.charm.glisten.application.GlassPane;
import com.gluonhq.charm.glisten.application.MobileApplication;
import com.gluonhq.impl.charm.ui.control.skin.DialogContent;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

import javafx.animation.FadeTransition;
import javafx.animation.ParallelTransition;
import javafx.animation.SequentialTransition;
import javafx.animation.Transition;
import javafx.beans.binding.Bindings;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.css.PseudoClass;
import javafx.geometry.Point2D;
import javafx.geometry.Pos;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;
import javafx.scene.shape.Line;
import javafx.util.Duration;

/**
 * The purpose of this class is to allow the user to present a time picker to
 * the user as a dialog, thereby avoiding the need to build up your own time
 * picker UI experience with your app views. 
 * All the customization of the {@link Dialog} class is also valid for this one.
 */


public class TimePicker extends Dialog<LocalTime> {
    
    /**
     * These two pseudo classes are set as a pair, so each header label carries exactly one of them
     * after setHoursMode or setMeridian runs.
     */
    private static final PseudoClass selectedPseudoClass = PseudoClass.getPseudoClass("selected");
    private static final PseudoClass unselectedPseudoClass = PseudoClass.getPseudoClass("unselected");
    /**
     * This value is subtracted from every angle in positionX and positionY to turn it a quarter
     * turn. Angle 0 then gives cos ≈ 0 and sin ≈ -1, which is the point straight above the center.
     */
    private static final Double angleOffset = 1.5708;
    /**
     * This is the fraction of the glass pane's shorter side that getFaceSize returns as a face's
     * preferred width and height.
     */
    private static final Double faceScale = 0.8;
    /**
     * This is the fraction of a face's shorter side used as the numeral circle's diameter;
     * layoutChildren halves it to get the radius.
     */
    private static final Double radiusScale = 0.6;
    
    public TimePicker() {
        this(LocalTime.now());
    }
    
    public TimePicker(LocalTime time) {
        rootNode.getStyleClass().add("time-picker");
        // The time is set before TimeDisplay is built, so its label bindings and its initial
        // meridian read the given value.
        setTime(time);
        setContent(new TimeDisplay(timeProperty()));
        
        Button okayButton = new Button("OK");
        // OK stores the current time as the dialog result before hiding. Cancel hides without
        // storing a result.
        okayButton.setOnAction(e -> {
            setResult(getTime());
            hide();
        });
        Button cancelButton = new Button("CANCEL");
        cancelButton.setOnAction(e -> {
            hide();
        });
        
        // Cancel is listed before OK in the button list.
        getButtons().addAll(cancelButton, okayButton);
    }
    
////////////////////////////////////////////////////////////////////////////////
//                                                                            //
// Time picker property                                                       //
//                                                                            //
////////////////////////////////////////////////////////////////////////////////

    private final ObjectProperty<LocalTime> time
        = new SimpleObjectProperty<>(this, "time", LocalTime.now());
    
    /**
     * The time that this picker is displaying.
     *
     * @return the current time
     */
    public final ObjectProperty<LocalTime> timeProperty() {
        return time;
    }

    public final LocalTime getTime() {
        return time.get();
    }

    public final void setTime(LocalTime value) {
        time.set(value);
    }
    
////////////////////////////////////////////////////////////////////////////////
//                                                                            //
// Time display                                                               //
//                                                                            //
////////////////////////////////////////////////////////////////////////////////
    
     // Display for the time picker
    static final class TimeDisplay extends DialogContent {

        /**
         * This is the same property object the picker owns. ClockView also reads it from here in
         * its own constructor.
         */
        private ObjectProperty<LocalTime> time;
        
        // States
        private boolean am = true;
        
        /**
         * The header row holds the hours, colon, minutes and the A.M./P.M. box.
         */
        private final HBox row;
        private final Label hoursLabel, colonLabel, minutesLabel, amLabel, pmLabel;
        private ClockView clock;
        
        public TimeDisplay(ObjectProperty<LocalTime> time) {
            
            // This must be assigned before ClockView is created, because the ClockView constructor
            // reads owner.time.
            this.time = time;
            
            // The clock is built before the labels and before setHoursMode runs, because
            // setHoursMode calls into the clock.
            clock = new ClockView(this);
            
            // Construct the display
            hoursLabel = new Label();
            hoursLabel.getStyleClass().addAll("hours");
            // Pressing the hours label switches the clock to the hour face and marks hours as
            // selected.
            hoursLabel.setOnMousePressed(e -> {
                setHoursMode(true);
            });
            // Hours are shown on a 12-hour scale: hours above 12 lose 12, so 15 shows "3", while
            // hours 0 to 12 are shown unchanged.
            hoursLabel.textProperty().bind(Bindings.createStringBinding(() -> {
                LocalTime t = time.get();
                if(t.getHour() > 12) {
                    return "" + (t.getHour() - 12);
                }
                return "" + (t.getHour());
            }, time));
            
            colonLabel = new Label(":");
            colonLabel.getStyleClass().addAll("colon");
            minutesLabel = new Label();
            minutesLabel.getStyleClass().addAll("minutes");
            minutesLabel.setOnMousePressed(e -> {
                setHoursMode(false);
            });
            minutesLabel.textProperty().bind(Bindings.createStringBinding(() -> {
                LocalTime t = time.get();
                // Minutes are padded to two digits, so 7 shows "07".
                if(t.getMinute() < 10) {
                    return "0" + t.getMinute();
                } else {
                    return t.getMinute() + "";
                }
            },time));
            amLabel = new Label("A.M.");
            amLabel.getStyleClass().addAll("am");
            // Pressing A.M. or P.M. moves the time into that half of the day through setMeridian.
            amLabel.setOnMousePressed(e -> {
                setMeridian(true);
            });
            
            pmLabel = new Label("P.M.");
            pmLabel.getStyleClass().addAll("pm");
            pmLabel.setOnMousePressed(e -> {
                setMeridian(false);
            });
            
            VBox amPmBox = new VBox();
            amPmBox.getChildren().addAll(amLabel,pmLabel);
            amPmBox.setAlignment(Pos.CENTER);
            amPmBox.getStyleClass().add("meridians");
            
            row = new HBox(5);
            row.getChildren().addAll(
                hoursLabel, 
                colonLabel,
                minutesLabel,
                amPmBox
                );
            // The row may stretch to the full header width, and its contents stay right-aligned.
            row.setMaxWidth(Double.MAX_VALUE);
            row.setAlignment(Pos.CENTER_RIGHT);
            // The row becomes the dialog header and the clock fills the center.
            setHeader(row);
            setCenter(clock);
            
            // Default states
            setHoursMode(true);
            // Starts on the hour face with the half of the day that matches the current time.
            setMeridian(time.get() == null || time.get().getHour() <= 12);
            
            // Bind stuff
            time.addListener(e -> {
                // This keeps the meridian labels matched to the hour. It cannot loop, because
                // setMeridian only writes the time when the hour lies in the other half. For
                // example, hour 14 calls setMeridian(false), and 14 is not below 12, so nothing is
                // written.
                LocalTime t = time.get();
                if(t == null) return;
                setMeridian(t.getHour() <= 12);
            });
            
            
        }
        
        /**
         * During construction showingHours is already true, so setShowingHours returns at once and
         * only the pseudo classes change.
         */
        private void setHoursMode(boolean isHoursMode)
        {
            clock.setShowingHours(isHoursMode);
            hoursLabel.pseudoClassStateChanged(selectedPseudoClass, isHoursMode);
            hoursLabel.pseudoClassStateChanged(unselectedPseudoClass, !isHoursMode);
            minutesLabel.pseudoClassStateChanged(selectedPseudoClass, !isHoursMode);
            minutesLabel.pseudoClassStateChanged(unselectedPseudoClass, isHoursMode);
        }
        
        /**
         * True means A.M. The flag is stored in am for selectHour, the labels are updated, and the
         * time is moved by 12 hours if it lies outside the chosen half. For example, A.M. turns
         * 14:30 into 2:30 and P.M. turns 9:05 into 21:05. Hour 12 is left as it is in both cases.
         */
        private void setMeridian(boolean meridian)
        {
            am = meridian;
            amLabel.pseudoClassStateChanged(selectedPseudoClass, meridian);
            amLabel.pseudoClassStateChanged(unselectedPseudoClass, !meridian);
            pmLabel.pseudoClassStateChanged(selectedPseudoClass, !meridian);
            pmLabel.pseudoClassStateChanged(unselectedPseudoClass, meridian);
            
            LocalTime t = time.get();
            if(t == null) return;
            if(meridian && t.getHour() > 12)
            {
                time.set(LocalTime.of(t.getHour() - 12, t.getMinute()));
            }
            else if(!meridian && t.getHour() < 12)
            {
                time.set(LocalTime.of(t.getHour() + 12, t.getMinute()));
            }
        }
        
        @Override
        protected final double computePrefWidth(double height) {
            // The preferred width comes only from the clock plus this region's insets; the header
            // row is not measured.
            return clock.prefWidth(height) + snappedLeftInset() + snappedRightInset();
        }
    }
    
    // The clock
    static final class ClockView extends Region {

        /**
         * Each mode has a plain face and a copy styled "clipped" that is drawn on top of it.
         */
        private final ClockFace hourFace, minuteFace;
        private final ClockFace hourFaceClipped, minuteFaceClipped;
        /**
         * Only this active pair are children of the view; setShowingHours swaps them.
         */
        private ClockFace activeFace, activeOverlay;
        private Group handGroup;
        private Circle pivotDot;
        private Line hand;
        private Circle knob;
        
        private final TimeDisplay owner;
        private final ObjectProperty<LocalTime> time;
        /**
         * This is the minute index whose node on minuteFaceClipped was last made visible, or -1
         * when there is none.
         */
        private int selectedIndex;
        
        private boolean showingHours = true;
        /**
         * This lets the first layout pass place the hand, because the time listener only fires on
         * later changes.
         */
        private boolean needsInitialSync = true;
        
        public ClockView(TimeDisplay owner) {
            this.getStyleClass().add("clock");
            
            this.owner = owner;
            this.time = owner.time;
            
            // Create the faces
            hourFace = new ClockFace();
            hourFace.setNumerals(createHourLabels());
            
            hourFaceClipped = new ClockFace();
            hourFaceClipped.getStyleClass().add("clipped");
            hourFaceClipped.setNumerals(createHourLabels());
            
            minuteFace = new ClockFace();
            minuteFace.setNumerals(createMinuteNodes());

            minuteFaceClipped = new ClockFace();
            minuteFaceClipped.getStyleClass().add("clipped");
            minuteFaceClipped.setNumerals(createMinuteNodes());
            
            selectedIndex = -1;
            activeFace = hourFace;
            activeOverlay = hourFaceClipped;
            
            // The faces of the mode not on screen are kept out of the scene graph until
            // setShowingHours swaps them in.
            getChildren().addAll(activeFace, activeOverlay);
            
            createHands();
            // The hand group acts as the overlay's clip, so the clipped copy shows only where the
            // dot, line and knob lie. Numerals under the knob therefore appear in the clipped
            // style.
            hourFaceClipped.setClip(handGroup);
            
            // Bind stuff
            time.addListener(obs -> updateHand());
            
            // Press and drag both pick a value, so sliding a finger moves the selection
            // continuously. Only the plain faces get these handlers.
            hourFace.setOnMouseDragged(e -> selectHour(e));
            hourFace.setOnMousePressed(e -> selectHour(e));
            minuteFace.setOnMouseDragged(e -> selectMinute(e));
            minuteFace.setOnMousePressed(e -> selectMinute(e));
        }
        
        private void selectMinute(MouseEvent e)
        {
            // The returned value is a minute, and it is also the list index, because
            // createMinuteNodes gives node i the user data i.
            int nearest = findClosestIndex(e, minuteFace);
            // The previously chosen node is hidden and the new one shown on the clipped copy.
            if(selectedIndex != -1)
                minuteFaceClipped.getNumerals().get(selectedIndex).setVisible(false);
            selectedIndex = nearest;
            minuteFaceClipped.getNumerals().get(selectedIndex).setVisible(true);
            LocalTime t = time.get();
            // Seconds are reset to 0.
            time.set(LocalTime.of(t.getHour(), nearest, 0));
        }
        
        private void selectHour(MouseEvent e)
        {
            // Hour labels carry 1 to 12, and 12 is added in P.M.; % 24 keeps the result a valid
            // hour. For example, label 3 in P.M. gives 15, and label 12 in P.M. gives 24, which
            // becomes 0.
            int nearest = findClosestIndex(e, hourFace) + (owner.am ? 0 : 12);
            LocalTime t = time.get();
            time.set(LocalTime.of(nearest % 24, t.getMinute(), 0));
        }
        
        private static int findClosestIndex(MouseEvent e, ClockFace face)
        {
            
            // The pointer and every numeral are compared in scene coordinates, with distance
            // measured to each node's local origin.
            double x = e.getSceneX();
            double y = e.getSceneY();
            
            double minDist = Double.MAX_VALUE;
            Node node = null;
            for (Node n : face.getNumerals()) {
                Point2D location = n.localToScene(0, 0);

                double a = x - location.getX();
                double b = y - location.getY();

                double distance = Math.sqrt(Math.pow(a, 2) + Math.pow(b, 2));

                // On an exact tie, a node whose user data is a multiple of 5 wins, which favours
                // labelled minutes over the small tick dots.
                if (distance < minDist || (distance == minDist && (int)n.getUserData() % 5 == 0)) {
                    node = n;
                    minDist = distance;
                }
            }
            // The user data is the Integer set by createHourLabels or createMinuteNodes.
            return (int)node.getUserData();
        }
        
        private void createHands()
        {
            // The pivot dot, line and knob are grouped so that the whole group can fade and also
            // serve as the overlay's clip.
            handGroup = new Group(pivotDot = new Circle(3, Color.RED), hand = new Line(),
                    knob = new Circle(20, Color.RED));
            hand.setStrokeWidth(2);
        }
        
        public final void setShowingHours(boolean isHoursMode)
        {
            // Nothing happens when the requested mode is already showing.
            if(this.showingHours == isHoursMode) return;
            // Going from hours to minutes clears selectedIndex, so selectMinute has no earlier
            // node to hide.
            if(!isHoursMode && this.showingHours)
                selectedIndex = -1;
            this.showingHours = isHoursMode;
             ClockFace newFace =  isHoursMode ? hourFace : minuteFace;
            
            // Now transition the nodes off/on
            Duration duration = Duration.millis(150);
            // The hand group and the old numbers fade out together over 150 ms. The faces are then
            // swapped, and after that the new pieces fade in.
            Transition handsFadeOutTransition = fadeOut(handGroup,duration);
            Transition faceFadeOutTransition = fadeOut(activeFace.numberGroup,duration);
            // The swap runs once the old face has faded, between the two phases of the sequence.
            faceFadeOutTransition.setOnFinished(event -> {
                // Replace the face and hand shown
                this.getChildren().removeAll(activeFace, activeOverlay);
                // The clip is taken off the old overlay before the new hand group clips the new
                // one.
                activeOverlay.setClip(null);
                activeFace = newFace;
                // The new numbers start transparent, and faceFadeInTransition then brings them up
                // to full opacity.
                activeFace.numberGroup.setOpacity(0);
                activeOverlay = isHoursMode ? hourFaceClipped : minuteFaceClipped;
                 // New hands are created, and updateHand positions them after layout.
                 createHands();
                activeOverlay.setClip(handGroup);
                
                this.getChildren().addAll(activeFace, activeOverlay);
                
                // Update layout
                // Now the new hand displays
                layoutChildren();
                // updateHand runs after layoutChildren, so the hand uses the new face's freshly
                // computed center and radius.
                updateHand();
            });
            
            
            // Reveal the new stuff
            FadeTransition handsFadeInTransition = new FadeTransition(duration);
            handsFadeInTransition.setNode(handGroup);
            handsFadeInTransition.setFromValue(0.0);
            handsFadeInTransition.setToValue(1.0);
            
            FadeTransition faceFadeInTransition = new FadeTransition(duration);
            // This targets the incoming face's numbers, which the swap set to opacity 0.
            faceFadeInTransition.setNode(newFace.numberGroup);
            faceFadeInTransition.setFromValue(0.0);
            faceFadeInTransition.setToValue(1.0);
            faceFadeInTransition.setCycleCount(1);
            
            // Now do the whole sequence
            SequentialTransition sequence 
                    = new SequentialTransition(
                            new ParallelTransition(handsFadeOutTransition, faceFadeOutTransition),
                            new ParallelTransition(handsFadeInTransition, faceFadeInTransition)
                    );
            sequence.play();
            
        }
        
        /**
         * This returns a fade from fully opaque to fully transparent over the given duration.
         */
        private static Transition fadeOut(Node node, Duration duration)
        {
            FadeTransition animation = new FadeTransition(duration);
            animation.setNode(node);
            animation.setFromValue(1.0);
            animation.setToValue(0.0);
            return animation;
        }
        
        /**
         * Builds twelve labels. Position 0 is "12" with user data 12, so it sits at angle 0 at the
         * top, and 1 to 11 follow clockwise.
         */
        private static List<Node> createHourLabels() {
            List<Node> result = new ArrayList<Node>();
            for(int i = 0; i < 12; i++)
            {
                int index = i == 0 ? 12 : i;
                Label node = new Label(index + "");
                node.setUserData(index);
                result.add(node);
            }
            return result;
        }
        
        /**
         * Builds sixty nodes, one per minute, so list index equals minute. Multiples of 5 are
         * labels ("00", "5" … "55"), and every other minute is a small circle.
         */
        private static List<Node> createMinuteNodes() {
            List<Node> result = new ArrayList<Node>();
            for(int i = 0; i < 60; i++)
            {
                if(i % 5 == 0)
                {
                    Label l = new Label();
                    result.add(l);
                    l.setUserData(i);
                    // Minute 0 is shown as "00" rather than "0".
                    if(i == 0)
                        l.setText("00");
                    else if(i % 5 == 0)
                        l.setText(i + "");
                }
                else
                {
                    Circle c = new Circle(5, Color.web("#C67631"));
                    result.add(c);
                    c.setUserData(i);
                    // The tick circles stay hidden until selectMinute reveals one on the clipped
                    // copy.
                    c.setVisible(false);
                }
            }
            return result;
        }
        
        // Makes the hand reflect the correct time
        private void updateHand()
        {
            LocalTime time = this.time.get();
            
            // In hour mode, hours 13 to 23 become 1 to 11. Hour 0 and hour 12 both end at the top,
            // since 12 of 12 is a full turn.
            if(showingHours)
            {
                int hour = this.time.get().getHour();
                hour = hour > 12 ? hour - 12: hour;
                moveHand(hour, 12);
            }
            else moveHand(time.getMinute(), 60);
        }
        
        private void moveHand (int val, int max) {
            // Angle is the share of a full turn: minute 15 of 60 and hour 3 of 12 both give π/2,
            // which becomes three o'clock once the offset is applied.
            double angle = val * Math.PI * 2.0 / max;
            
            double centerX = activeFace.getCenterX();
            double centerY = activeFace.getCenterY();
            
            // Face positions mark the top-left corners of the numerals, so adding half the average
            // numeral size aims the hand at their middles.
            double offsetX = activeFace.getAverageWidth() / 2.0;
            double offsetY = activeFace.getAverageHeight() / 2.0;
            
            double targetX = activeFace.xForAngle(angle);
            double targetY = activeFace.yForAngle(angle);
            
            // The dot and the line start sit at the center, and the line end and the knob sit on
            // the target numeral.
            pivotDot.setCenterX(centerX + offsetX);
            pivotDot.setCenterY(centerY + offsetY);
            
            hand.setStartX(centerX + offsetX);
            hand.setStartY(centerY + offsetY);
            hand.setEndX(targetX + offsetX);
            hand.setEndY(targetY + offsetY);
            knob.setCenterX(targetX + offsetX);
            knob.setCenterY(targetY + offsetY);
        }

        @Override
        protected final void layoutChildren() {
            // calculate size of the control
            final double width = getWidth() - (snappedLeftInset() + snappedRightInset());
            final double height = getHeight() - (snappedTopInset() + snappedBottomInset());
            
            // The face and its overlay get identical bounds, so the overlay's numerals line up
            // exactly with the face's.
            activeFace.resizeRelocate(snappedLeftInset(), snappedTopInset(), width, height);
            activeOverlay.resizeRelocate(snappedLeftInset(), snappedTopInset(), width, height);
            // Laying out the face directly fills in its center and radius before updateHand reads
            // them.
            activeFace.layoutChildren();
            if(needsInitialSync)
            {
                needsInitialSync = false;
                // The first layout positions the hand for the initial time.
                updateHand();
            }
        }
    }
    
    // A face of the clock with its numerals
    static final class ClockFace extends Region {
        /**
         * These values are computed by layoutChildren and read by ClockView through the getters
         * below.
         */
        private double centerX, centerY;
        private double averageWidth, averageHeight;
        private double radius;
        private Region face;
        /**
         * A circular clip on the background region makes the face round.
         */
        private Circle faceClip;
        private final Group numberGroup;
        private List<Node> numerals;
        
        public ClockFace() {
            this.getStyleClass().addAll("clock-face");
            faceClip = new Circle(0, Color.RED);
            face = new Region();
            face.getStyleClass().add("face");
            getChildren().add(face);
            face.setClip(faceClip);
            numberGroup = new Group();
            this.getChildren().addAll(numberGroup);
            
        }
        
        /**
         * The previous numerals are removed from the group first; passing null or an empty list
         * leaves the group empty.
         */
        public final void setNumerals(List<Node> numerals) {
            if (this.numerals != null && !this.numerals.isEmpty()) {
                numberGroup.getChildren().removeAll(this.numerals);
            }
            this.numerals = numerals;
            if (this.numerals != null && !this.numerals.isEmpty()) {
                numberGroup.getChildren().addAll(this.numerals);
            }
        }
        
        public final List<Node> getNumerals() {
            return numerals;
        }
        
        @Override
        public final void layoutChildren() {
            final double w = getWidth();
            final double h = getHeight();
            
            // For example, a 300×400 face gives a radius of 300 × 0.6 / 2 = 90.
            radius = Math.min(w, h) * radiusScale / 2;
            
            // The angle step is a full turn divided among the nodes: 12 gives π/6 and 60 gives
            // π/30. This needs a non-empty list whose first node is a Label.
            final double anglestep = Math.PI * 2.0 / numerals.size();
            double angle = 0;
            
            // Use first label to determine base centers
            Label firstLabel = (Label)numerals.get(0);
            // Half the first label's width is subtracted from the center, so that boxes placed by
            // their top-left corners spread evenly around the middle.
            double labelWidth = firstLabel.prefWidth(-1) /2.0;
            centerX = snapSize((w/2.0) - labelWidth);
            centerY = snapSize(h/2.0);
            
            // The hour face is recognised by its first label reading "12".
            boolean hourView = firstLabel.getText().equals("12");
            
            // keep track of the height and width and positions of the outside
            // nodes to help clip the clock face background region
            double minX = Double.MAX_VALUE;
            double minY = Double.MAX_VALUE;
            averageHeight = 0;
            averageWidth = 0;
            double maxX = 0;
            double maxY = 0;
            
            for (int index = 0; index < numerals.size(); index++) {
                Node label = numerals.get(index);
                
                double pw = (label.prefWidth(-1));
                double ph = (label.prefHeight(pw));
                
                // The positions computed here are top-left corners on the circle.
                double x = positionX(angle, radius, centerX);
                double y = positionY(angle, radius, centerY);
                
                // record outer bounds
                minX = Math.min(minX, x);
                minY = Math.min(minY, y);
                // The bounds are taken before the horizontal shifts below and include each node's
                // size.
                maxX = Math.max(maxX, x + pw);
                maxY = Math.max(maxY, y + ph);
                averageWidth += pw;
                averageHeight += ph;
                
                
                label.resize(snapSize(pw), snapSize(ph));
                // Two-digit hour labels move left by a quarter of their width, and every minute
                // node moves left by 20.
                if(hourView) {
                    if(((Label)label).getText().length() > 1) {
                        x -= (pw / 4);
                    } 
                } 
                else x -= 20;
                label.relocate(snapPosition(x), snapPosition(y));
                
                angle += anglestep;
            }
            // The averages cover every node, including the small tick circles on the minute face.
            averageWidth /= numerals.size();
            averageHeight /= numerals.size();
            
            // The number group is placed at the top-left of the recorded bounds.
            numberGroup.resizeRelocate(minX, minY, numberGroup.prefWidth(-1),
                numberGroup.prefHeight(-1));
            
            // The background is a square: the larger span plus 20 on each side. For example, spans
            // of 180 and 190 give 230, with a clip radius of 115.
            double bgSize = Math.max(maxX - minX, maxY
                - minY)  + 40;
            double clipCircleRadius = bgSize/2;
            // The background is offset by the 20 margin and by half a label width, to match the
            // centering used for the numerals.
            face.resizeRelocate(snapPosition(minX - 20 - labelWidth / 2.0), snapPosition(minY - 20),
                bgSize, bgSize);
            faceClip.setRadius(clipCircleRadius);
            faceClip.setCenterX(bgSize / 2.0);
            faceClip.setCenterY(bgSize / 2.0);
        }
        
        @Override
        protected final double computePrefWidth(double h) {
            // Width and height both come from getFaceSize, so the preferred shape is square.
            double w = getFaceSize();
            return w;
        }
        
        @Override
        protected final double computePrefHeight(double w) {
            return getFaceSize();
        }
        
        /**
         * For example, a 400×700 glass pane gives 400 × 0.8 = 320.
         */
        private double getFaceSize() {
            GlassPane pane =MobileApplication.getInstance().getGlassPane();
            double w = pane.getWidth();
            double h = pane.getHeight();
            if (w > h) {
                return snapSize((h * faceScale));
            } else {
                return snapSize((w * faceScale));
            }
        }
        
        public final double xForAngle(double radians) {
            return positionX(radians, radius, centerX);
        }

        public final double yForAngle(double radians) {
            return positionY(radians, radius, centerY);
        }

        // calculates respresention of angle relative to center as x
        // adjusted so that 0  is up.
        private double positionX(double angle, double radius, double centerX) {
            // The result is snapped to a pixel position, like every other coordinate in this
            // layout.
            return snapPosition(radius * Math.cos(angle - angleOffset) + centerX);
        }

        // calculates respresention of angle relative to center as y
        // adjusted so that 0  is up.
        private double positionY(double angle, double radius, double centerY) {
            return snapPosition(radius * Math.sin(angle - angleOffset) + centerY);
        }
        
        public final double getCenterX() {
            return centerX;
        }

        public final double getCenterY() {
            return centerY;
        }
        
        public final double getAverageWidth() {
            return averageWidth;
        }

        public final double getAverageHeight() {
            return averageHeight;
        }
    }
    
}
