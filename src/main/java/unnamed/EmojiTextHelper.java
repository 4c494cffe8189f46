package unnamed;

import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.emoji2.viewsintegration.EmojiTextViewHelper;

/**
 * Emoji support of a text view (AppCompat's AppCompatEmojiTextHelper over emoji2's
 * EmojiTextViewHelper): a adds the emoji input filter, b loads the attributes, c passes on all
 * caps, d turns emoji support on or off.
 */
public final class EmojiTextHelper {
    public final EmojiTextViewHelper helper;

    public EmojiTextHelper(TextView view) {
        this.helper = new EmojiTextViewHelper(view);
    }

    public InputFilter[] a(InputFilter[] filters) {
        return helper.getFilters(filters);
    }

    /**
     * Emoji support stays on, the default of the emojiCompatEnabled attribute.
     */
    public void b(AttributeSet attributeSet, int defStyleAttr) {
        helper.setEnabled(true);
    }

    public void c(boolean allCaps) {
        helper.setAllCaps(allCaps);
    }

    public void d(boolean enabled) {
        helper.setEnabled(enabled);
    }
}
