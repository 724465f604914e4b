/*
 * Turns a GlassSystemMenu, a glass MenuItem and a MenuItemBase into an InvalidationListener. Each
 * time an observed value becomes invalid, it calls the menu's _lambda$insertMenuItem$328 with the
 * stored item and base plus the invalidated observable.
 */
package com.sun.javafx.tk.quantum;

import com.sun.glass.ui.MenuItem;
import com.sun.javafx.menu.MenuItemBase;

import java.lang.invoke.LambdaForm$Hidden;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;

final class MenuItemBaseInvalidationListener
implements InvalidationListener {
    private final GlassSystemMenu menu;
    private final MenuItem item;
    private final MenuItemBase base;

    private MenuItemBaseInvalidationListener(GlassSystemMenu glassSystemMenu, MenuItem menuItem, MenuItemBase menuItemBase) {
        this.menu = glassSystemMenu;
        this.item = menuItem;
        this.base = menuItemBase;
    }

    /**
     * Builds a fresh listener on every call, as lambdaFactory$ does. Because equals is not
     * overridden, removing the listener later needs this exact instance.
     */
    private static InvalidationListener get$Lambda(GlassSystemMenu glassSystemMenu, MenuItem menuItem, MenuItemBase menuItemBase) {
        return new MenuItemBaseInvalidationListener(glassSystemMenu, menuItem, menuItemBase);
    }

    @Override
    @LambdaForm$Hidden
    public void invalidated(Observable observable) {
        this.menu._lambda$insertMenuItem$328(this.item, this.base, observable);
    }

    public static InvalidationListener lambdaFactory$(GlassSystemMenu glassSystemMenu, MenuItem menuItem, MenuItemBase menuItemBase) {
        return new MenuItemBaseInvalidationListener(glassSystemMenu, menuItem, menuItemBase);
    }
}
