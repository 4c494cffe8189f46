/*
 * A Material autocomplete field that carries the ripple colour, the selected item colour and the
 * focus state its dropdown item adapter reads when drawing items.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;

/**
 * Material's dropdown field with the colours its item adapter reads.
 */
public class DropdownTextView extends MaterialAutoCompleteTextView {
    public ColorStateList rippleColor;
    public int selectedItemColor;
    public int focusState;

    public DropdownTextView(Context context) {
        super(context);
    }
}
