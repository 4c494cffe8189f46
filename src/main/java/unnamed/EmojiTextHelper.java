/*
 * Routes a text view's emoji calls to emoji2's EmojiTextViewHelper. getFilters adds the emoji
 * input filter to the view's filters, and the other methods pass their flags straight on.
 */
package unnamed;

import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.emoji2.viewsintegration.EmojiTextViewHelper;

/**
 * Emoji support of a text view (AppCompat's AppCompatEmojiTextHelper over emoji2's
 * EmojiTextViewHelper).
 */
public final class EmojiTextHelper {
    public final EmojiTextViewHelper helper;

    public EmojiTextHelper(TextView view) {
        this.helper = new EmojiTextViewHelper(view);
    }

    public InputFilter[] getFilters(InputFilter[] filters) {
        return helper.getFilters(filters);
    }

    /**
     * Emoji support stays on, the default of the emojiCompatEnabled attribute.
     */
    public void loadFromAttributes(AttributeSet attributeSet, int defStyleAttr) {
        // The attribute set and style are not read, so every view that goes through this call ends
        // up with emoji support enabled.
        helper.setEnabled(true);
    }

    public void setAllCaps(boolean allCaps) {
        helper.setAllCaps(allCaps);
    }

    public void setEnabled(boolean enabled) {
        helper.setEnabled(enabled);
    }
}
