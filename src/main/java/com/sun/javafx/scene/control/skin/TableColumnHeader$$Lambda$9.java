/*
 * Supplies one shared, stateless EventHandler that casts each event to ContextMenuEvent and passes
 * it to the static TableColumnHeader._lambda$static$56 method.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm$Hidden;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.input.ContextMenuEvent;

final class TableColumnHeader$$Lambda$9 implements EventHandler {
  private static final TableColumnHeader$$Lambda$9 instance = new TableColumnHeader$$Lambda$9();
  
  private TableColumnHeader$$Lambda$9() {}
  
  @Override
  @LambdaForm$Hidden
  public void handle(Event event) { TableColumnHeader._lambda$static$56((ContextMenuEvent)event); }
  public static EventHandler lambdaFactory$() {
    return instance;
  }
}
