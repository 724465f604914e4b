/*
 * Supplies one shared, stateless EventHandler that casts each event to MouseEvent and passes it to
 * the static TableColumnHeader._lambda$static$53 method.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm$Hidden;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

final class TableColumnHeader$$Lambda$6 implements EventHandler {
  private static final TableColumnHeader$$Lambda$6 instance = new TableColumnHeader$$Lambda$6();
  
  private TableColumnHeader$$Lambda$6() {}
  @Override
  @LambdaForm$Hidden
  public void handle(Event event) { TableColumnHeader._lambda$static$53((MouseEvent)event); }
  public static EventHandler lambdaFactory$() {
    return instance;
  }
}
