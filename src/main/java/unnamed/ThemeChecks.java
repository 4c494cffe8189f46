/*
 * Static guards that make Material dialog building fail fast when the context's theme lacks
 * Material Components attributes. Both delegate to Material's ThemeEnforcement, and neither
 * returns a value. A check that passes leaves no state behind, and a failing one ends in the
 * exception that ThemeEnforcement throws.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.internal.ThemeEnforcement;

/**
 * The theme checks of the MaterialAlertDialogBuilder copy (Material's ThemeEnforcement). Not
 * final: KeyEventView extends it.
 */
public class ThemeChecks {

    /**
     * Throws when the context's theme is not a Material Components theme, as the real builder
     * does before reading its attributes.
     */
    public static void checkTheme(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Only the context is read; attrs, defStyleAttr and defStyleRes are accepted but not used
        // by this check.
        ThemeEnforcement.checkMaterialTheme(context);
    }

    /**
     * Checks the theme and that the given text appearance attributes resolve; obtaining them
     * through ThemeEnforcement throws otherwise.
     */
    public static void checkAppearance(Context context, AttributeSet attrs, int[] styleable, int defStyleAttr, int defStyleRes, int[] textAppearances) {
        // The TypedArray exists only to trigger the check and is recycled at once, so the caller
        // never holds it.
        ThemeEnforcement.obtainStyledAttributes(context, attrs, styleable, defStyleAttr, defStyleRes, textAppearances).recycle();
    }
}
