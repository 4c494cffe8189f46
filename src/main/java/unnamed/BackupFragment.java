/*
 * Shows a single button that opens the system document picker for any file type and hands the
 * picked result to ContentCommitHandler.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.dralalix.tyr.R;

/**
 * Restore step for a new install: a "restore backup" button that picks a backup file; the result
 * goes to ContentCommitHandler (mode 1), which asks for the backup password.
 */
public final class BackupFragment extends Fragment {
    /**
     * Registered in a field initialiser, so registration happens while the fragment is created and
     * before it starts, as registerForActivityResult requires.
     */
    public final ActivityResultLauncher<Intent> restoreLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ContentCommitHandler(this, (byte) 1));

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MaterialButton button = new MaterialButton(inflater.getContext());
        button.setText(R.string.restore_backup);
        // CATEGORY_OPENABLE limits the picker to documents that can be opened as a stream.
        button.setOnClickListener(v -> restoreLauncher.launch(new Intent(Intent.ACTION_OPEN_DOCUMENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType("*/*")));
        return button;
    }
}
