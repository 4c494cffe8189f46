/*
 * Holds the add-contact sheet's root view, address and name inputs, and tab layout. The
 * constructor only stores the views it is given.
 */
package unnamed;

import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;

/**
 * The views of the add-contact sheet (sheet_add_contact).
 */
public final class SheetAddContactBinding {
    public final View root;
    public final TextInputEditText addressInput;
    public final TextInputEditText nameInput;
    public final TabLayout tabLayout;

    public SheetAddContactBinding(View root, TextInputEditText addressInput, TextInputEditText nameInput, TabLayout tabLayout) {
        this.root = root;
        this.addressInput = addressInput;
        this.nameInput = nameInput;
        this.tabLayout = tabLayout;
    }
}
