/*
 * An AppCompatEditText built from a context alone; it adds no state or methods beyond its
 * superclass.
 */
package unnamed;

import android.content.Context;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An edit text that takes content committed by the input method.
 */
public class ContentEditText extends AppCompatEditText {
    public ContentEditText(Context context) {
        super(context);
    }
}
