/*
 * Receives paired enter and exit calls, each carrying both the menu and the hovered item.
 */
package unnamed;

import unnamed.LibraryNames.MenuModel;

/**
 * Told when the pointer enters or leaves a menu item (AppCompat's MenuItemHoverListener).
 */
public interface MenuHoverListener {
    void onItemHoverEnter(MenuModel menu, MenuEntry item);

    void onItemHoverExit(MenuModel menu, MenuEntry item);
}
