/*
 * Supplies one shared, stateless EventHandler that casts each event to MouseEvent and passes it to
 * the static TableColumnHeader._lambda$static$54 method.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm$Hidden;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

final class TableColumnHeader$$Lambda$7 implements EventHandler {
  private static final TableColumnHeader$$Lambda$7 instance = new TableColumnHeader$$Lambda$7();
  
  private TableColumnHeader$$Lambda$7() {}
  
  @Override
  @LambdaForm$Hidden
  public void handle(Event event)
  {
    TableColumnHeader._lambda$static$54((MouseEvent)event);
  }
  
  /**
   * Every call returns the same instance, because the handler holds no state.
   */
  public static EventHandler lambdaFactory$() {
    return instance;
  }
}
