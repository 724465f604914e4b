/*
 * Supplies one shared, stateless EventHandler that casts each event to MouseEvent and passes it to
 * the static TableColumnHeader._lambda$initUI$57 method.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm$Hidden;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

final class TableColumnHeader$$Lambda$5 implements EventHandler
{
  private static final TableColumnHeader$$Lambda$5 instance = new TableColumnHeader$$Lambda$5();
  
  private TableColumnHeader$$Lambda$5() {}
  @Override
  @LambdaForm$Hidden
  public void handle(Event event) { TableColumnHeader._lambda$initUI$57((MouseEvent)event); }
  /**
   * Every call returns the same instance, because the handler holds no state.
   */
  public static EventHandler lambdaFactory$()
  {
    return instance;
  }
}
