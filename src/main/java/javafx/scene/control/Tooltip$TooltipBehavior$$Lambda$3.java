/*
 * Turns one TooltipBehavior into an EventHandler that passes every event, cast to MouseEvent, to
 * the behavior's _lambda$new$9; the behavior is the only state, fixed when either factory runs.
 */
package javafx.scene.control;

import java.lang.invoke.LambdaForm$Hidden;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

final class Tooltip$TooltipBehavior$$Lambda$3 implements EventHandler {

  private final Tooltip.TooltipBehavior behavior;

  private Tooltip$TooltipBehavior$$Lambda$3(Tooltip.TooltipBehavior behavior) {
    this.behavior = behavior;
  }

  private static EventHandler newInstance(Tooltip.TooltipBehavior behavior) {
    return new Tooltip$TooltipBehavior$$Lambda$3(behavior);
  }

  @Override
  @LambdaForm$Hidden
  public void handle(Event event) {
    // A non-mouse event throws ClassCastException here, so register this handler only for mouse
    // event types.
    behavior._lambda$new$9((MouseEvent) event);
  }

  public static EventHandler lambdaFactory$(Tooltip.TooltipBehavior behavior) {
    return new Tooltip$TooltipBehavior$$Lambda$3(behavior);
  }
}
