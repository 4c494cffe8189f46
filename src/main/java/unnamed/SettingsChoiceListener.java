/*
 * Handles a tap in a single-choice dialog. The tapped index is mapped to a code. When that code
 * differs from the saved one, it is written to the settings store and applied at once: a theme
 * through the default night mode, a language through the application locales. The dialog closes
 * after every tap.
 */
package unnamed;

import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;

/**
 * Single-choice dialog listener of the settings tab: kind 0 picks the theme, kind 1 the language.
 * codes holds the stored values in the order of the dialog's items.
 */
public final class SettingsChoiceListener implements DialogInterface.OnClickListener {
    /**
     * Entry i must match item i of the dialog; an array shorter than the item list throws
     * ArrayIndexOutOfBoundsException.
     */
    public final String[] codes;
    /**
     * May be null, since it is only the argument of equals. Entries of codes must not be null,
     * because equals is called on them.
     */
    public final String current;
    public final SettingsFragment fragment;
    public final byte kind;

    public SettingsChoiceListener(String[] codes, String current, SettingsFragment fragment, byte kind) {
        this.codes = codes;
        this.current = current;
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String code = codes[which];
        // Picking the value already saved only closes the dialog.
        if (!code.equals(current)) {
            // Any kind other than 0 is handled as language.
            switch (kind) {
                case 0:
                    fragment.getSettings().setTheme(code);
                    applyTheme(code);
                    break;
                default:
                    fragment.getSettings().setLanguage(code);
                    applyLanguage(code);
                    break;
            }
        }
        dialog.dismiss();
    }

    /** Night mode for a stored theme code: "light", "dark", anything else follows the system. */
    public static void applyTheme(String code) {
        int mode;
        // The string literal's equals is called, so a null code is accepted and, like any unknown
        // code, follows the system.
        if ("light".equals(code)) {
            mode = AppCompatDelegate.MODE_NIGHT_NO;
        } else if ("dark".equals(code)) {
            mode = AppCompatDelegate.MODE_NIGHT_YES;
        } else {
            mode = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
        }
        AppCompatDelegate.setDefaultNightMode(mode);
    }

    /** App locale for a stored language code; "system" (or none) clears it to the system's. */
    public static void applyLanguage(String code) {
        // A code such as "de" sets that single locale. forLanguageTags takes comma-separated tags,
        // so "en,fr" would set a list of two.
        AppCompatDelegate.setApplicationLocales(code == null || "system".equals(code)
                ? LocaleListCompat.getEmptyLocaleList()
                : LocaleListCompat.forLanguageTags(code));
    }
}
