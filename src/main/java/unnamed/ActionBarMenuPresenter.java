/*
 * Plain state holder with four public mutable fields and no methods, so any code holding a
 * reference may read or replace them.
 */
package unnamed;

import unnamed.LibraryNames.MenuModel;

/**
 * The action bar's menu presenter (AppCompat's ActionMenuPresenter): its menu, menu view, the
 * overflow popup once open, and the pending open task.
 */
public class ActionBarMenuPresenter {
    public MenuModel menu;
    public Object menuView;
    public OverflowDropdown overflowPopup;
    public Runnable openRunnable;
}
