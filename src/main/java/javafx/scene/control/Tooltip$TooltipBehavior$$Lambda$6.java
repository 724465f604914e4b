/*
 * Captures a TooltipBehavior and a boolean at creation, then forwards each event, cast to
 * ActionEvent, to _lambda$new$6 with that boolean; handlers built with true and false share the
 * behavior but differ in the flag.
 */
package javafx.scene.control;

import java.lang.invoke.LambdaForm$Hidden;

import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;

final class Tooltip$TooltipBehavior$$Lambda$6 implements EventHandler {

  private final Tooltip.TooltipBehavior behavior;

  /**
   * Set once in the constructor, so every call on one handler passes the same flag.
   */
  private final boolean value;

  private Tooltip$TooltipBehavior$$Lambda$6(Tooltip.TooltipBehavior behavior, boolean value) {
    this.behavior = behavior;
    this.value = value;
  }

  private static EventHandler newInstance(Tooltip.TooltipBehavior behavior, boolean value) {
    return new Tooltip$TooltipBehavior$$Lambda$6(behavior, value);
  }

  @Override
  @LambdaForm$Hidden
  public void handle(Event event) {
    // The flag is passed first, then the event; a non-ActionEvent throws ClassCastException here.
    behavior._lambda$new$6(value, (ActionEvent) event);
  }

  public static EventHandler lambdaFactory$(Tooltip.TooltipBehavior behavior, boolean value) {
    return new Tooltip$TooltipBehavior$$Lambda$6(behavior, value);
  }
}
