/*
 * Click handler whose kind picks one of four actions over two untyped objects. Kind 0 opens a chat
 * with a contact through the list adapter. Kind 1 writes a QR bitmap to the cache and offers it to
 * a share chooser. Kind 2 sends a settings item, by id, to a screen or a dialog. Any other kind
 * runs a wrapped click listener and then dismisses a snackbar. The required types of primary and
 * secondary depend on kind, so a mismatched pair fails with ClassCastException only when clicked.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import androidx.core.content.FileProvider;

import com.google.android.material.textfield.TextInputEditText;
import com.dralalix.tyr.R;
import com.dralalix.tyr.ui.AboutActivity;
import com.dralalix.tyr.ui.MainActivity;
import com.dralalix.tyr.ui.PeersActivity;
import com.dralalix.tyr.ui.logs.LogsActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import kotlin.collections.ArraysKt;

public final class MenuClickListener implements View.OnClickListener {
    public final byte kind;

    /**
     * Each kind casts the pair differently: ContactListAdapter and ChatContact, MainActivity and
     * Bitmap, SettingsFragment and SettingsItem, or Snackbar and a click listener.
     */
    public MenuClickListener(Object primary, Object secondary, byte kind) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                ((ContactListAdapter) primary).itemActions.openChat(((ChatContact) secondary).address);
                return;
            case 1:
                MainActivity mainActivity = (MainActivity) primary;
                Bitmap bitmap = (Bitmap) secondary;
                try {
                    // The file name is fixed, so every share overwrites the previous image in the
                    // cache directory.
                    File cachePath = new File(mainActivity.getCacheDir(), "qr_share.png");
                    FileOutputStream outputStream = new FileOutputStream(cachePath);
                    try {
                        // PNG is lossless, so the quality value 100 has no effect on the output.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    } catch (Throwable t) {
                        // Close the stream while keeping the original failure
                        kotlin.io.CloseableKt.closeFinally(outputStream, t);
                        // The failure is rethrown after closing, so the outer catch logs it and
                        // shows the error snackbar.
                        throw t;
                    }
                    // The stream is closed before the URI is built, so the PNG is fully written by
                    // the time another app opens it.
                    outputStream.close();
                    // The authority is the package name plus .fileprovider. It must match a
                    // declared FileProvider whose paths cover the cache directory, or
                    // getUriForFile throws and the error branch runs.
                    Uri uri = FileProvider.getUriForFile(mainActivity, mainActivity.getPackageName() + ".fileprovider", cachePath);
                    Intent shareIntent = new Intent("android.intent.action.SEND");
                    shareIntent.setType("image/png");
                    shareIntent.putExtra("android.intent.extra.STREAM", uri);
                    // Lets the chosen app read the content URI.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // A null title lets the chooser use the system's default title.
                    mainActivity.startActivity(Intent.createChooser(shareIntent, null));
                } catch (Exception e) {
                    // Any exception from writing the file, resolving the URI or starting the
                    // chooser ends here.
                    Log.e("MainActivity", "Error sharing QR image", e);
                    MainBinding binding = mainActivity.binding;
                    // An unset binding throws Kotlin's uninitialized-property exception, so the
                    // throw null after it is never reached.
                    if (binding == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    com.google.android.material.snackbar.Snackbar.make(binding.rootView, R.string.qr_code_error, com.google.android.material.snackbar.Snackbar.LENGTH_SHORT).show();
                }
                return;
            case 2:
                // The settings item's id selects the action. Ids not listed here do nothing.
                int itemId = ((SettingsItem) secondary).id;
                SettingsFragment settingsFragment = (SettingsFragment) primary;
                switch (itemId) {
                    case 5:
                        // Item 5 opens the peers screen.
                        settingsFragment.startActivity(new Intent(settingsFragment.requireContext(), PeersActivity.class));
                        return;
                    case 7:
                        // Item 7 inflates the change-password form with no parent. Both input
                        // fields go to DialogClickListener kind 6, which is attached to the
                        // positive button.
                        View customView = settingsFragment.requireActivity().getLayoutInflater().inflate(R.layout.dialog_change_password, null);
                        TextInputEditText newPasswordInput = (TextInputEditText) customView.findViewById(R.id.edit_new_password);
                        TextInputEditText confirmPasswordInput = (TextInputEditText) customView.findViewById(R.id.edit_confirm_password);
                        MaterialAlertDialogBuilder passwordDialog = new MaterialAlertDialogBuilder(settingsFragment.requireContext());
                        passwordDialog.setTitle(R.string.change_password);
                        passwordDialog.setView(customView);
                        passwordDialog.setPositiveButton(R.string.change, new DialogClickListener(newPasswordInput, confirmPasswordInput, settingsFragment, (byte) 6));
                        // A null listener on the negative button only dismisses the dialog.
                        passwordDialog.setNegativeButton(R.string.cancel, null);
                        passwordDialog.show();
                        return;
                    case 8:
                        MaterialAlertDialogBuilder regenerateDialog = new MaterialAlertDialogBuilder(settingsFragment.requireContext());
                        regenerateDialog.setTitle(R.string.regenerate_keys);
                        regenerateDialog.setMessage(R.string.regenerate_keys_message);
                        // Item 8 asks before regenerating; only the positive button hands kind 2
                        // to SettingsDialogListener.
                        regenerateDialog.setPositiveButton(R.string.regenerate, new SettingsDialogListener(settingsFragment, (byte) 2));
                        regenerateDialog.setNegativeButton(R.string.cancel, null);
                        regenerateDialog.show();
                        return;
                    case 9:
                        MaterialAlertDialogBuilder backupDialog = new MaterialAlertDialogBuilder(settingsFragment.requireContext());
                        backupDialog.setTitle(R.string.backup_restore);
                        // Item 9 shows create and restore as positions 0 and 1.
                        // SettingsDialogListener kind 1 receives the tapped position.
                        backupDialog.setItems(new String[]{settingsFragment.getString(R.string.create_backup), settingsFragment.getString(R.string.restore_backup)}, new SettingsDialogListener(settingsFragment, (byte) 1));
                        backupDialog.setNegativeButton(R.string.cancel, null);
                        backupDialog.show();
                        return;
                    case 11:
                        // Item 11: these are the stored codes. Position i in the dialog shows the
                        // label for languages[i], so the code array and the display list keep the
                        // same order.
                        String[] languages = {"system", "en", "ru"};
                        ArrayList<String> displayLanguages = new ArrayList<>(languages.length);
                        for (String lang : languages) {
                            // This is a string switch: each hash case is confirmed with equals,
                            // and a code without a case keeps its raw text as the label.
                            switch (lang.hashCode()) {
                                case -887328209:
                                    if (lang.equals("system")) {
                                        lang = settingsFragment.getString(R.string.language_system);
                                    }
                                    break;
                                case 3241:
                                    if (lang.equals("en")) {
                                        lang = settingsFragment.getString(R.string.language_english);
                                    }
                                    break;
                                case 3651:
                                    if (lang.equals("ru")) {
                                        lang = settingsFragment.getString(R.string.language_russian);
                                    }
                                    break;
                            }
                            displayLanguages.add(lang);
                        }
                        String[] displayArray = displayLanguages.toArray(new String[0]);
                        String currentLanguage = settingsFragment.getSettings().getLanguage();
                        // A stored language not in the list, for example "de", gives -1, so the
                        // dialog preselects index 0, the system entry.
                        int indexOfCurrent = ArraysKt.indexOf(languages, currentLanguage);
                        Integer foundIndex = indexOfCurrent < 0 ? null : indexOfCurrent;
                        int checkedItem = foundIndex != null ? foundIndex : 0;
                        MaterialAlertDialogBuilder languageDialog = new MaterialAlertDialogBuilder(settingsFragment.requireContext());
                        languageDialog.setTitle(R.string.select_language);
                        // The listener receives the code array and the current value, so a tapped
                        // position can be mapped back to its code.
                        SettingsChoiceListener listener = new SettingsChoiceListener(languages, currentLanguage, settingsFragment, (byte) 1);
                        languageDialog.setSingleChoiceItems(displayArray, checkedItem, listener);
                        languageDialog.setNegativeButton(R.string.cancel, null);
                        languageDialog.show();
                        return;
                    case 12:
                        // Item 12 repeats the language dialog with theme codes and
                        // SettingsChoiceListener kind 0.
                        String[] themes = {"system", "light", "dark"};
                        ArrayList<String> displayThemes = new ArrayList<>(themes.length);
                        for (String theme : themes) {
                            switch (theme.hashCode()) {
                                case -887328209:
                                    if (theme.equals("system")) {
                                        theme = settingsFragment.getString(R.string.theme_system);
                                    }
                                    break;
                                case 3075958:
                                    if (theme.equals("dark")) {
                                        theme = settingsFragment.getString(R.string.theme_dark);
                                    }
                                    break;
                                case 102970646:
                                    if (theme.equals("light")) {
                                        theme = settingsFragment.getString(R.string.theme_light);
                                    }
                                    break;
                            }
                            displayThemes.add(theme);
                        }
                        String[] displayThemeArray = displayThemes.toArray(new String[0]);
                        String currentTheme = settingsFragment.getSettings().getTheme();
                        int indexOfCurrentTheme = ArraysKt.indexOf(themes, currentTheme);
                        Integer foundThemeIndex = indexOfCurrentTheme < 0 ? null : indexOfCurrentTheme;
                        // For example, a stored theme of "dark" is found at index 2, so the dark
                        // label starts checked.
                        int checkedThemeItem = foundThemeIndex != null ? foundThemeIndex : 0;
                        MaterialAlertDialogBuilder themeDialog = new MaterialAlertDialogBuilder(settingsFragment.requireContext());
                        themeDialog.setTitle(R.string.select_theme);
                        SettingsChoiceListener themeListener = new SettingsChoiceListener(themes, currentTheme, settingsFragment, (byte) 0);
                        themeDialog.setSingleChoiceItems(displayThemeArray, checkedThemeItem, themeListener);
                        themeDialog.setNegativeButton(R.string.cancel, null);
                        themeDialog.show();
                        return;
                    case 15:
                        // Item 15 opens the logs screen.
                        settingsFragment.startActivity(new Intent(settingsFragment.requireContext(), LogsActivity.class));
                        return;
                    case 16:
                        // Item 16 asks before clearing; OK hands kind 3 to SettingsDialogListener.
                        MaterialAlertDialogBuilder clearLogsDialog = new MaterialAlertDialogBuilder(settingsFragment.requireContext());
                        clearLogsDialog.setTitle(R.string.clear_logs);
                        clearLogsDialog.setMessage(R.string.clear_logs_confirmation);
                        clearLogsDialog.setPositiveButton(R.string.ok, new SettingsDialogListener(settingsFragment, (byte) 3));
                        clearLogsDialog.setNegativeButton(R.string.cancel, null);
                        clearLogsDialog.show();
                        return;
                    case 18:
                        // Item 18 opens the about screen.
                        settingsFragment.startActivity(new Intent(settingsFragment.requireContext(), AboutActivity.class));
                        return;
                }
                // Ids with no case, such as 6 or 10, reach here and do nothing.
                return;
            default:
                com.google.android.material.snackbar.Snackbar bar = (com.google.android.material.snackbar.Snackbar) primary;
                ((View.OnClickListener) secondary).onClick(v);
                bar.dismiss();
                return;
        }
    }

    public final Object primary;
    public final Object secondary;

}
