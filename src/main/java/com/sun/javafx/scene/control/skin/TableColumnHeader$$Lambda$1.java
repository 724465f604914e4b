/*
 * Wraps a TableColumnHeader as a ListChangeListener that forwards each list change, unchanged, to
 * that header's _lambda$new$50 method.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm$Hidden;

import javafx.collections.ListChangeListener;

final class TableColumnHeader$$Lambda$1 implements ListChangeListener {
  private final TableColumnHeader header;
  
  private TableColumnHeader$$Lambda$1(TableColumnHeader header) { this.header = header; }
  private static ListChangeListener get$Lambda(TableColumnHeader header) { return new TableColumnHeader$$Lambda$1(header); }
  @Override
  @LambdaForm$Hidden
  public void onChanged(ListChangeListener.Change change) { this.header._lambda$new$50(change); }
  /**
   * Each call returns a new adapter, and equals is not overridden, so adapters from separate calls
   * never compare equal.
   */
  public static ListChangeListener lambdaFactory$(TableColumnHeader header)
  {
    return new TableColumnHeader$$Lambda$1(header);
  }
}
