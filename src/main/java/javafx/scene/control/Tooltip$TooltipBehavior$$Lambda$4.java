/*
 * Binds a TooltipBehavior into an EventHandler whose handle casts each event to ActionEvent and
 * hands it to _lambda$new$4; newInstance and lambdaFactory$ each make a new handler for the given
 * behavior.
 */
package javafx.scene.control;

import java.lang.invoke.LambdaForm$Hidden;

import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;

final class Tooltip$TooltipBehavior$$Lambda$4 implements EventHandler {

  private final Tooltip.TooltipBehavior behavior;

  private Tooltip$TooltipBehavior$$Lambda$4(Tooltip.TooltipBehavior behavior) {
    this.behavior = behavior;
  }

  private static EventHandler newInstance(Tooltip.TooltipBehavior behavior) {
    return new Tooltip$TooltipBehavior$$Lambda$4(behavior);
  }

  @Override
  @LambdaForm$Hidden
  public void handle(Event event) {
    // An event of any other type fails this cast with ClassCastException and never reaches the
    // behavior.
    behavior._lambda$new$4((ActionEvent) event);
  }

  public static EventHandler lambdaFactory$(Tooltip.TooltipBehavior behavior) {
    return new Tooltip$TooltipBehavior$$Lambda$4(behavior);
  }
}
