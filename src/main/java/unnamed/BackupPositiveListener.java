/*
 * Checks the backup dialog's two password fields and, if they pass, hands the password and the
 * mail and chat options to SettingsFragment, then starts its file-creation launcher. An empty
 * password or a mismatch shows a short toast and returns without touching the fragment. The values
 * are stored on the fragment first, because the fragment reads them only once the destination has
 * been chosen.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.Toast;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import com.dralalix.tyr.R;

/**
 * "Create backup" button of dialog_create_backup: both passwords must be non-empty and equal; the
 * password and the two options wait on the fragment while the user picks the destination file,
 * which SettingsResultCallback kind 0 then writes.
 */
public final class BackupPositiveListener implements DialogInterface.OnClickListener {
    public final TextInputEditText passwordInput;
    public final TextInputEditText confirmInput;
    public final SettingsFragment fragment;
    public final MaterialCheckBox includeMail;
    public final MaterialCheckBox includeChat;

    public BackupPositiveListener(TextInputEditText passwordInput, TextInputEditText confirmInput,
                                  SettingsFragment fragment, MaterialCheckBox includeMail,
                                  MaterialCheckBox includeChat) {
        this.passwordInput = passwordInput;
        this.confirmInput = confirmInput;
        this.fragment = fragment;
        this.includeMail = includeMail;
        this.includeChat = includeChat;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String password = String.valueOf(passwordInput.getText());
        String confirm = String.valueOf(confirmInput.getText());
        // The empty check runs first, so an empty password with an empty confirmation is reported
        // as empty instead of passing as a match.
        if (password.isEmpty()) {
            Toast.makeText(fragment.requireContext(), R.string.password_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!password.equals(confirm)) {
            Toast.makeText(fragment.requireContext(), R.string.passwords_do_not_match, Toast.LENGTH_SHORT).show();
            return;
        }
        // All three values are written before launch because the picker's result arrives later and
        // this listener keeps none of them.
        fragment.backupPassword = password;
        fragment.backupIncludesMail = includeMail.isChecked();
        fragment.backupIncludesChat = includeChat.isChecked();
        fragment.createBackupLauncher.launch("tyr-backup.tyrbk");
    }
}
