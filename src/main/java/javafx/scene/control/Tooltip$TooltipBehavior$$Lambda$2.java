/*
 * Wraps one TooltipBehavior as an EventHandler that sends each event, cast to MouseEvent, to that
 * behavior's _lambda$new$8; both factories build a new handler on every call.
 */
package javafx.scene.control;

import java.lang.invoke.LambdaForm$Hidden;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

final class Tooltip$TooltipBehavior$$Lambda$2 implements EventHandler {

  private final Tooltip.TooltipBehavior behavior;

  private Tooltip$TooltipBehavior$$Lambda$2(Tooltip.TooltipBehavior behavior) {
    this.behavior = behavior;
  }

  private static EventHandler newInstance(Tooltip.TooltipBehavior behavior) {
    return new Tooltip$TooltipBehavior$$Lambda$2(behavior);
  }

  @Override
  @LambdaForm$Hidden
  public void handle(Event event) {
    // An event that is not a MouseEvent fails this cast with ClassCastException before the
    // behavior sees it.
    behavior._lambda$new$8((MouseEvent) event);
  }

  public static EventHandler lambdaFactory$(Tooltip.TooltipBehavior behavior) {
    return new Tooltip$TooltipBehavior$$Lambda$2(behavior);
  }
}
