/*
 * Wraps a TableColumnHeader as a Callback that casts its argument to String, hands it to the
 * header's _lambda$new$49 method and returns that method's result.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm$Hidden;

import javafx.util.Callback;

final class TableColumnHeader$$Lambda$4 implements Callback {
  private final TableColumnHeader header;
  
  private TableColumnHeader$$Lambda$4(TableColumnHeader header) { this.header = header; }
  private static Callback get$Lambda(TableColumnHeader header) { return new TableColumnHeader$$Lambda$4(header); }
  @Override
  @LambdaForm$Hidden
  public Object call(Object value) { return this.header._lambda$new$49((String)value); }
  public static Callback lambdaFactory$(TableColumnHeader header)
  {
    return new TableColumnHeader$$Lambda$4(header);
  }
}
