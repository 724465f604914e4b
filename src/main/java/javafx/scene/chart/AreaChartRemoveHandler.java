/*
 * Binds an AreaChart, one data item, its node and its series into an event handler. When the
 * handler fires, it forwards those four values and the event, cast to ActionEvent, to the chart's
 * _lambda$dataItemRemoved$558 method. Instances come from lambdaFactory$ or the private create,
 * and both simply call the private constructor. The fields are final, so each handler stays tied
 * to the values captured when it was built.
 */
package javafx.scene.chart;

import java.lang.invoke.LambdaForm$Hidden;

import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.Node;

final class AreaChartRemoveHandler implements EventHandler {
   private final AreaChart chart;
   private final XYChart.Data data;
   private final Node node;
   private final XYChart.Series series;

   private AreaChartRemoveHandler(AreaChart chart, XYChart.Data data, Node node, XYChart.Series series) {
      this.chart = chart;
      this.data = data;
      this.node = node;
      this.series = series;
   }

   private static EventHandler create(AreaChart chart, XYChart.Data data, Node node, XYChart.Series series) {
      return new AreaChartRemoveHandler(chart, data, node, series);
   }

   @Override
   @LambdaForm$Hidden
   public void handle(Event event) {
      // An event that is not an ActionEvent fails this cast with ClassCastException, and the chart
      // method never runs.
      this.chart._lambda$dataItemRemoved$558(this.data, this.node, this.series, (ActionEvent)event);
   }

   public static EventHandler lambdaFactory$(AreaChart chart, XYChart.Data data, Node node, XYChart.Series series) {
      return new AreaChartRemoveHandler(chart, data, node, series);
   }
}
