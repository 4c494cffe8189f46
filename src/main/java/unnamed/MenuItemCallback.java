/*
 * Receives menu-closed and menu-item-selected notifications for a menu.
 */
package unnamed;

import android.view.MenuItem;

import unnamed.LibraryNames.MenuModel;

public interface MenuItemCallback {

   void onMenuClosed(MenuModel menu);

   boolean onMenuItemSelected(MenuModel menu, MenuItem item);
}
