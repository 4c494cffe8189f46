/*
 * One dialog click listener class serves several settings dialogs of a SettingsFragment, with the
 * action byte chosen at construction deciding what a click does. Action 0 restarts the service and
 * action 2 regenerates keys with a restart. Action 1 reads the chosen list item: item 0 builds a
 * second dialog collecting a backup password, its confirmation and include-mail and include-chat
 * choices, then hands them to BackupPositiveListener. Item 1 launches a file picker for restoring.
 * Any other action clears the logcat buffer and reports the result in a toast.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import com.dralalix.tyr.R;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public final class SettingsDialogListener implements DialogInterface.OnClickListener {

    public final byte action;
    public final SettingsFragment fragment;

    public SettingsDialogListener(SettingsFragment fragment, byte action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0:
                fragment.restartService();
                break;

            case 1:
                // Choice 0 opens the password dialog to create a backup. Choice 1 restores from a
                // file the user picks.
                if (which == 0) {
                    // Inflated with a null root because the dialog builder supplies the parent
                    // when the view is shown.
                    final View dialogView = fragment.requireActivity().getLayoutInflater().inflate(R.layout.dialog_create_backup, null);
                    final TextInputEditText editPassword = dialogView.findViewById(R.id.edit_backup_password);
                    final TextInputEditText editConfirmPassword = dialogView.findViewById(R.id.edit_confirm_backup_password);
                    final MaterialCheckBox checkboxIncludeMail = dialogView.findViewById(R.id.checkbox_include_mail);
                    final MaterialCheckBox checkboxIncludeChat = dialogView.findViewById(R.id.checkbox_include_chat);

                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(fragment.requireContext());
                    builder.setTitle(R.string.create_backup);
                    builder.setView(dialogView); // Set the view with password inputs and checkboxes
                    // The listener receives the input fields themselves, so it reads their
                    // contents only when the positive button is pressed.
                    builder.setPositiveButton(R.string.create_backup, new BackupPositiveListener(
                            editPassword, editConfirmPassword, fragment, checkboxIncludeMail, checkboxIncludeChat));
                    // A null listener means the cancel button just dismisses the dialog.
                    builder.setNegativeButton(R.string.cancel, null);
                    builder.show();
                } else if (which == 1) {
                    // Let the user pick a file
                    fragment.restoreBackupLauncher.launch(new String[]{"*/*"});
                }
                break;

            case 2:
                fragment.regenerateKeysWithRestart();
                break;

            // Any action byte other than 0–2 lands here.
            default:
                try {
                    // Runs logcat -c as a separate process. exec returns once it starts, so the
                    // success toast does not wait for clearing to finish, and only a launch
                    // failure shows the error toast.
                    Runtime.getRuntime().exec("logcat -c");
                    Toast.makeText(fragment.requireContext(),
                            R.string.logs_cleared,
                            Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(fragment.requireContext(),
                            R.string.error_clearing_logs,
                            Toast.LENGTH_SHORT).show();
                }
        }
    }
}
