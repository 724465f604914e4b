/*
 * Captures an Axis and one of its tick marks in an event handler that, when fired, passes the mark
 * and the event (cast to ActionEvent) to the axis's _lambda$layoutChildren$465 method.
 */
package javafx.scene.chart;

import java.lang.invoke.LambdaForm$Hidden;

import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;

final class AxisTickMarkHandler implements EventHandler {
   private final Axis axis;
   private final Axis.TickMark mark;

   private AxisTickMarkHandler(Axis axis, Axis.TickMark mark) {
      this.axis = axis;
      this.mark = mark;
   }

   private static EventHandler create(Axis axis, Axis.TickMark mark) {
      return new AxisTickMarkHandler(axis, mark);
   }

   @Override
   @LambdaForm$Hidden
   public void handle(Event event) {
      this.axis._lambda$layoutChildren$465(this.mark, (ActionEvent)event);
   }

   /**
    * Builds a fresh handler on every call, unlike the comparator's shared instance; the private
    * create does the same.
    */
   public static EventHandler lambdaFactory$(Axis axis, Axis.TickMark mark) {
      return new AxisTickMarkHandler(axis, mark);
   }
}
