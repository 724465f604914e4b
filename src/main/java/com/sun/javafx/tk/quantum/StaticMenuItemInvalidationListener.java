/*
 * Holds a glass MenuItem and a MenuItemBase as an InvalidationListener. When an observed value
 * becomes invalid, it calls the static GlassSystemMenu._lambda$insertMenuItem$329 with both plus
 * the observable.
 */
package com.sun.javafx.tk.quantum;

import com.sun.glass.ui.MenuItem;
import com.sun.javafx.menu.MenuItemBase;

import java.lang.invoke.LambdaForm$Hidden;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;

final class StaticMenuItemInvalidationListener
implements InvalidationListener {
    private final MenuItem item;
    private final MenuItemBase base;

    private StaticMenuItemInvalidationListener(MenuItem menuItem, MenuItemBase menuItemBase) {
        this.item = menuItem;
        this.base = menuItemBase;
    }

    private static InvalidationListener get$Lambda(MenuItem menuItem, MenuItemBase menuItemBase) {
        return new StaticMenuItemInvalidationListener(menuItem, menuItemBase);
    }

    @Override
    @LambdaForm$Hidden
    public void invalidated(Observable observable) {
        // No menu instance is kept or needed here, because the target is static. The call depends
        // only on the two stored fields and the argument.
        GlassSystemMenu._lambda$insertMenuItem$329(this.item, this.base, observable);
    }

    public static InvalidationListener lambdaFactory$(MenuItem menuItem, MenuItemBase menuItemBase) {
        return new StaticMenuItemInvalidationListener(menuItem, menuItemBase);
    }
}
