/*
 * Orders LineTo path elements by handing each pair to a static AreaChart method, and callers reach
 * the single shared comparator through lambdaFactory$ because the constructor is private.
 */
package javafx.scene.chart;

import java.lang.invoke.LambdaForm$Hidden;
import java.util.Comparator;

import javafx.scene.shape.LineTo;

final class AreaChartPointComparator implements Comparator {
   // Stateless, so a single shared instance is handed out.
   private static final AreaChartPointComparator instance = new AreaChartPointComparator();

   private AreaChartPointComparator() {
   }

   @Override
   @LambdaForm$Hidden
   public int compare(Object first, Object second) {
      // Both arguments are cast to LineTo, so any other type throws ClassCastException before
      // AreaChart is consulted.
      return AreaChart._lambda$layoutPlotChildren$559((LineTo)first, (LineTo)second);
   }

   public static Comparator lambdaFactory$() {
      return instance;
   }
}
