/*
 * Base behaviour for a text field end icon. The constructor reads the input layout, icon view and
 * context from the EndIconLayout, and subclasses override only the hooks they need. By default
 * each hook does nothing and each getter returns 0 or null, which callers must treat as no icon
 * resource, no description or no listener.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

/**
 * The behaviour of one kind of text field end icon (Material's EndIconDelegate). Every callback
 * does nothing unless the kind overrides it.
 */
public abstract class EndIconDelegate {
    public final TextInputLayout inputLayout;
    public final EndIconLayout endLayout;
    public final View endIconView;
    public final Context context;

    public EndIconDelegate(EndIconLayout endLayout) {
        this.endLayout = endLayout;
        // These are copied once here and never refreshed, so the layout must already hold its text
        // input layout and icon view.
        this.inputLayout = endLayout.textInputLayout;
        this.endIconView = endLayout.endIconView;
        this.context = endLayout.getContext();
    }

    public void setUp() {
    }

    public void tearDown() {
    }

    public int getIconDrawableRes() {
        return 0;
    }

    public int getIconContentDescriptionRes() {
        return 0;
    }

    public View.OnClickListener getOnClickListener() {
        return null;
    }

    public View.OnFocusChangeListener getOnFocusChangeListener() {
        return null;
    }

    public View.OnFocusChangeListener getEditTextFocusListener() {
        return null;
    }

    public void setEditText(EditText editText) {
    }

    public void onTextChanged() {
    }

    public void onEndIconChanged(boolean hasEndIcon) {
    }
}
