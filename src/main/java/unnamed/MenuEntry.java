package unnamed;

import android.view.MenuItem;

/**
 * An item of a popup menu.
 */
public interface MenuEntry extends MenuItem {
}
