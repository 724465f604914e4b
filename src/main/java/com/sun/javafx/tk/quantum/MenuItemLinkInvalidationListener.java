/*
 * Adapts a GlassSystemMenu, a glass MenuItem and a MenuItemBase to the InvalidationListener
 * interface. On each invalidation it hands the stored item and base, with the observable that
 * fired, to the menu's _lambda$insertMenuItem$330.
 */
package com.sun.javafx.tk.quantum;

import com.sun.glass.ui.MenuItem;
import com.sun.javafx.menu.MenuItemBase;

import java.lang.invoke.LambdaForm$Hidden;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;

final class MenuItemLinkInvalidationListener
implements InvalidationListener {
    private final GlassSystemMenu menu;
    private final MenuItem item;
    private final MenuItemBase base;

    private MenuItemLinkInvalidationListener(GlassSystemMenu glassSystemMenu, MenuItem menuItem, MenuItemBase menuItemBase) {
        this.menu = glassSystemMenu;
        this.item = menuItem;
        this.base = menuItemBase;
    }

    private static InvalidationListener get$Lambda(GlassSystemMenu glassSystemMenu, MenuItem menuItem, MenuItemBase menuItemBase) {
        return new MenuItemLinkInvalidationListener(glassSystemMenu, menuItem, menuItemBase);
    }

    @Override
    @LambdaForm$Hidden
    public void invalidated(Observable observable) {
        this.menu._lambda$insertMenuItem$330(this.item, this.base, observable);
    }

    /**
     * Returns a new instance per call, so registering the result twice adds two separate
     * listeners. Without an equals override, removal must use the same object that was registered.
     */
    public static InvalidationListener lambdaFactory$(GlassSystemMenu glassSystemMenu, MenuItem menuItem, MenuItemBase menuItemBase) {
        return new MenuItemLinkInvalidationListener(glassSystemMenu, menuItem, menuItemBase);
    }
}
