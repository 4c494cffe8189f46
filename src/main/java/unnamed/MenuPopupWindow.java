/*
 * Drop-down menu popup whose list reports hover back to the window, which forwards each hover
 * enter and exit to an optional external listener. createPopup builds the list and registers the
 * window as its hover listener, so events flow from list to window to hoverCallback. A static
 * initializer resolves PopupWindow's setTouchModal once, by reflection.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.PopupWindow;

import java.lang.reflect.Method;

import unnamed.LibraryNames.MenuModel;
import androidx.appcompat.widget.MenuItemHoverListener;

public final class MenuPopupWindow extends MenuPopupBase implements MenuHoverListener {

    public static final Method setTouchModalMethod;
    /**
     * While null, hover events are dropped without error.
     */
    public MenuItemHoverListener hoverCallback;

    public MenuPopupWindow(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    @Override
    public final PopupListView createPopup(Context context, boolean popupFlag) {
        // Each call builds a new list, and the window is registered as that list's hover listener.
        MenuDropDownListView dropDownList = new MenuDropDownListView(context, popupFlag);
        dropDownList.setHoverListener(this);
        return dropDownList;
    }

    @Override
    public final void onItemHoverEnter(MenuModel menu, MenuEntry item) {
        MenuItemHoverListener hoverListener = this.hoverCallback;
        if (hoverListener != null) {
            hoverListener.onItemHoverEnter(menu, item);
        }
    }

    @Override
    public final void onItemHoverExit(MenuModel menu, MenuEntry item) {
        MenuItemHoverListener hoverListener = this.hoverCallback;
        if (hoverListener != null) {
            hoverListener.onItemHoverExit(menu, item);
        }
    }

    // The hidden setTouchModal method is only looked up on API 28 and below
    static {
        Method declaredMethod;
        try {
            if (Build.VERSION.SDK_INT <= 28) {
                declaredMethod = PopupWindow.class.getDeclaredMethod("setTouchModal", Boolean.TYPE);
            } else {
                declaredMethod = null;
            }
        } catch (NoSuchMethodException e) {
            declaredMethod = null;
            Log.i("MenuPopupWindow", "Could not find method setTouchModal() on PopupWindow. Oh well.");
        }
        setTouchModalMethod = declaredMethod;
    }
}
