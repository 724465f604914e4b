/*
 * Boolean ChangeListener bound to a skin, a MenuBarButton and its Menu; it forwards the observable
 * and the old and new values to _lambda$rebuildUI$400.
 */
package com.sun.javafx.scene.control.skin;

import java.lang.invoke.LambdaForm$Hidden;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.Menu;

final class MenuBarSkin$$Lambda$21 implements ChangeListener {
    private final MenuBarSkin skin;
    private final MenuBarSkin.MenuBarButton button;
    /**
     * All three captures are final, so a listener stays tied to the button and menu it was created
     * with for its whole life; a different button needs a new listener.
     */
    private final Menu menu;

    private MenuBarSkin$$Lambda$21(MenuBarSkin skin, MenuBarSkin.MenuBarButton button, Menu menu) {
        this.skin = skin;
        this.button = button;
        this.menu = menu;
    }

    private static ChangeListener get$Lambda(MenuBarSkin skin, MenuBarSkin.MenuBarButton button, Menu menu) {
        return new MenuBarSkin$$Lambda$21(skin, button, menu);
    }

    @Override
    @LambdaForm$Hidden
    public void changed(ObservableValue value, Object oldValue, Object newValue) {
        // Null Boolean values pass through the casts, and any value that is not a Boolean throws
        // ClassCastException before the skin method runs.
        skin._lambda$rebuildUI$400(button, menu, value, (Boolean) oldValue, (Boolean) newValue);
    }

    public static ChangeListener lambdaFactory$(MenuBarSkin skin, MenuBarSkin.MenuBarButton button, Menu menu) {
        return new MenuBarSkin$$Lambda$21(skin, button, menu);
    }
}
