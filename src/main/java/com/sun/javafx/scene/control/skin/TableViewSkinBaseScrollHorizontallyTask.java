/*
 * Builds a Runnable that captures a TableViewSkinBase and a TableColumnBase, and when run passes
 * that column to the skin's _lambda$scrollHorizontally$73 method.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm$Hidden;

import javafx.scene.control.TableColumnBase;

final class TableViewSkinBaseScrollHorizontallyTask implements Runnable {

    private final TableViewSkinBase skin;
    private final TableColumnBase column;

    /**
     * Both values are stored in final fields when the task is built, so running it later, or more
     * than once, always targets the same column on the same skin.
     */
    private TableViewSkinBaseScrollHorizontallyTask(TableViewSkinBase skin, TableColumnBase column) {
        this.skin = skin;
        this.column = column;
    }

    private static Runnable getLambda(TableViewSkinBase skin, TableColumnBase column) {
        return new TableViewSkinBaseScrollHorizontallyTask(skin,column);
    }

    @LambdaForm$Hidden
    @Override public void run() { skin._lambda$scrollHorizontally$73(column); }

    public static Runnable lambdaFactory$(TableViewSkinBase skin, TableColumnBase column) { return getLambda(skin,column); }

}
