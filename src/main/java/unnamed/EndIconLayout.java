/*
 * Holds a text field's end icon view and its text input layout for the end icon delegates to read.
 * Visibility has two states: hiding uses GONE, so a hidden icon takes no space, and only VISIBLE
 * counts as visible.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.textfield.TextInputLayout;

/**
 * The end part of a text field: the end icon and the suffix text (Material's
 * EndCompoundLayout).
 */
public class EndIconLayout extends LinearLayout {
    public final TextInputLayout textInputLayout;
    public final View endIconView;
    public CharSequence suffixText;

    public EndIconLayout(Context context, TextInputLayout textInputLayout, View endIconView) {
        super(context);
        this.textInputLayout = textInputLayout;
        this.endIconView = endIconView;
    }

    public boolean isEndIconVisible() {
        return endIconView.getVisibility() == View.VISIBLE;
    }

    public void setEndIconVisible(boolean visible) {
        endIconView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
