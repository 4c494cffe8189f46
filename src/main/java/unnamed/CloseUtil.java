package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.resources.MaterialAttributes;

/**
 * Static resource and theme helpers used by the library copies (TintRadioButton,
 * MaterialAlertDialogBuilder). Not final: KeyEventView extends it.
 */
public class CloseUtil {

    /**
     * The value of attribute attr in theme, or null when the theme does not define it.
     */
    public static TypedValue resolveAttribute(Resources.Theme theme, int attr) {
        TypedValue value = new TypedValue();
        if (theme.resolveAttribute(attr, value, true)) {
            return value;
        }
        return null;
    }

    /**
     * Throws when the context's theme is not a Material Components theme, as the real builder
     * does before reading its attributes.
     */
    public static void checkTheme(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        ThemeEnforcement.checkMaterialTheme(context);
    }

    /**
     * Checks the theme and that the given text appearance attributes resolve; obtaining them
     * through ThemeEnforcement throws otherwise.
     */
    public static void checkAppearance(Context context, AttributeSet attrs, int[] styleable, int defStyleAttr, int defStyleRes, int[] textAppearances) {
        ThemeEnforcement.obtainStyledAttributes(context, attrs, styleable, defStyleAttr, defStyleRes, textAppearances).recycle();
    }

    /**
     * The value of attr in the context's theme; throws IllegalArgumentException naming
     * component when the theme lacks it.
     */
    public static TypedValue resolveOrThrow(int attr, Context context, String component) {
        return MaterialAttributes.resolveTypedValueOrThrow(context, attr, component);
    }

    /**
     * Hands an uncaught coroutine failure to the context's exception handler, else the thread's
     * (kotlinx's handleCoroutineException).
     */
    public static void handleException(kotlin.coroutines.CoroutineContext context, Throwable exception) {
        kotlinx.coroutines.CoroutineExceptionHandlerKt.handleCoroutineException(context, exception);
    }
}
