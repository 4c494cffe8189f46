package unnamed;

import android.content.Context;
import android.widget.ListView;

/**
 * The list view inside a popup menu (AppCompat's DropDownListView).
 */
public class PopupListView extends ListView {
    public final boolean hijackFocus;

    public PopupListView(Context context, boolean hijackFocus) {
        super(context);
        this.hijackFocus = hijackFocus;
    }
}
