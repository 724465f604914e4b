/*
 * Wraps a GlassSystemMenu, a glass MenuItem and a MenuItemBase as an InvalidationListener. Its
 * invalidated call forwards to the menu's _lambda$insertMenuItem$327, passing the stored item and
 * base along with the observable that changed.
 */
package com.sun.javafx.tk.quantum;

import com.sun.glass.ui.MenuItem;
import com.sun.javafx.menu.MenuItemBase;

import java.lang.invoke.LambdaForm$Hidden;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;

final class MenuItemInvalidationListener
implements InvalidationListener {
    /**
     * The three fields are set once at construction and reused unchanged on every invalidation, so
     * one listener always targets the same menu, item and base.
     */
    private final GlassSystemMenu menu;
    private final MenuItem item;
    private final MenuItemBase base;

    private MenuItemInvalidationListener(GlassSystemMenu glassSystemMenu, MenuItem menuItem, MenuItemBase menuItemBase) {
        this.menu = glassSystemMenu;
        this.item = menuItem;
        this.base = menuItemBase;
    }

    private static InvalidationListener get$Lambda(GlassSystemMenu glassSystemMenu, MenuItem menuItem, MenuItemBase menuItemBase) {
        return new MenuItemInvalidationListener(glassSystemMenu, menuItem, menuItemBase);
    }

    @Override
    @LambdaForm$Hidden
    public void invalidated(Observable observable) {
        this.menu._lambda$insertMenuItem$327(this.item, this.base, observable);
    }

    public static InvalidationListener lambdaFactory$(GlassSystemMenu glassSystemMenu, MenuItem menuItem, MenuItemBase menuItemBase) {
        return new MenuItemInvalidationListener(glassSystemMenu, menuItem, menuItemBase);
    }
}
