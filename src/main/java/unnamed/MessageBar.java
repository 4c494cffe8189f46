package unnamed;

import com.google.android.material.R;

/**
 * Stand-in for Snackbar's private SNACKBAR_BUTTON_STYLE_ATTR, which SettingsFragment reads into
 * unused locals before each Snackbar.make.
 */
public final class MessageBar {
    public static final int[] ATTRS = {R.attr.snackbarButtonStyle};

    private MessageBar() {
    }
}
