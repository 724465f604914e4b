/*
 * Adapts one TooltipBehavior to EventHandler by forwarding each event, cast to ActionEvent, to its
 * _lambda$new$5; nothing else is stored, and each factory call yields a distinct handler.
 */
package javafx.scene.control;

import java.lang.invoke.LambdaForm$Hidden;

import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;

final class Tooltip$TooltipBehavior$$Lambda$5 implements EventHandler {

  private final Tooltip.TooltipBehavior behavior;

  private Tooltip$TooltipBehavior$$Lambda$5(Tooltip.TooltipBehavior behavior) {
    this.behavior = behavior;
  }

  private static EventHandler newInstance(Tooltip.TooltipBehavior behavior) {
    return new Tooltip$TooltipBehavior$$Lambda$5(behavior);
  }

  @Override
  @LambdaForm$Hidden
  public void handle(Event event) {
    // Only an ActionEvent gets through; any other event type throws ClassCastException at this
    // cast.
    behavior._lambda$new$5((ActionEvent) event);
  }

  public static EventHandler lambdaFactory$(Tooltip.TooltipBehavior behavior) {
    return new Tooltip$TooltipBehavior$$Lambda$5(behavior);
  }
}
