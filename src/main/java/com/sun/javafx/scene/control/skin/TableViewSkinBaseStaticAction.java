/*
 * Supplies a PrivilegedAction whose run method returns the result of the static
 * TableViewSkinBase._lambda$static$63.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm$Hidden;
import java.security.PrivilegedAction;

final class TableViewSkinBaseStaticAction implements PrivilegedAction {

    private TableViewSkinBaseStaticAction() { }

    /**
     * Holding no fields, one eagerly created instance serves every caller, so the factory never
     * allocates.
     */
    private static final TableViewSkinBaseStaticAction instance = new TableViewSkinBaseStaticAction();

    @LambdaForm$Hidden
    @Override public Object run() { return TableViewSkinBase._lambda$static$63(); }

    public static PrivilegedAction lambdaFactory$() { return instance; }

}
