/*
 * MapChangeListener that carries a MenuBarButton and its Menu; each map change is sent with both
 * to the static MenuBarSkin._lambda$rebuildUI$399, which needs no skin instance.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm$Hidden;

import javafx.collections.MapChangeListener;
import javafx.scene.control.Menu;

final class MenuBarSkin$$Lambda$20 implements MapChangeListener {
    private final MenuBarSkin.MenuBarButton button;
    private final Menu menu;

    private MenuBarSkin$$Lambda$20(MenuBarSkin.MenuBarButton button, Menu menu) {
        this.button = button;
        this.menu = menu;
    }

    private static MapChangeListener get$Lambda(MenuBarSkin.MenuBarButton button, Menu menu) {
        return new MenuBarSkin$$Lambda$20(button, menu);
    }

    @Override
    @LambdaForm$Hidden
    public void onChanged(Change change) {
        // No skin reference is captured, so the handler works only from the button, the menu and
        // the change entry.
        MenuBarSkin._lambda$rebuildUI$399(button, menu, change);
    }

    public static MapChangeListener lambdaFactory$(MenuBarSkin.MenuBarButton button, Menu menu) {
        return new MenuBarSkin$$Lambda$20(button, menu);
    }
}
