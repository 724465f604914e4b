/*
 * Ties one Menu and its MenuBarButton to the skin. When the watched Boolean value changes, the
 * skin's _lambda$rebuildUI$398 receives the menu, the button, the observable and both values.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm$Hidden;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.Menu;

final class MenuBarSkin$$Lambda$19 implements ChangeListener {
    private final MenuBarSkin skin;
    /**
     * The menu and the button are captured together at creation, so each pair gets its own
     * listener instance.
     */
    private final Menu menu;
    private final MenuBarSkin.MenuBarButton button;

    private MenuBarSkin$$Lambda$19(MenuBarSkin skin, Menu menu, MenuBarSkin.MenuBarButton button) {
        this.skin = skin;
        this.menu = menu;
        this.button = button;
    }

    private static ChangeListener get$Lambda(MenuBarSkin skin, Menu menu, MenuBarSkin.MenuBarButton button) {
        return new MenuBarSkin$$Lambda$19(skin, menu, button);
    }

    @Override
    @LambdaForm$Hidden
    public void changed(ObservableValue value, Object oldValue, Object newValue) {
        // The menu comes before the button here, the reverse of the order used by
        // MenuBarSkin$$Lambda$21 and MenuBarSkin$$Lambda$22.
        skin._lambda$rebuildUI$398(menu, button, value, (Boolean) oldValue, (Boolean) newValue);
    }

    public static ChangeListener lambdaFactory$(MenuBarSkin skin, Menu menu, MenuBarSkin.MenuBarButton button) {
        return new MenuBarSkin$$Lambda$19(skin, menu, button);
    }
}
