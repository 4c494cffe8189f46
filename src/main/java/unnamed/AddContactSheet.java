/*
 * Bottom sheet that inflates its layout, builds a binding over the two text fields and the tab
 * strip, and handles tab changes itself. Both buttons use ClickHandler, told apart by a mode byte.
 * The scan launcher is created when the fragment object is constructed.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;

import com.dralalix.tyr.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.journeyapps.barcodescanner.ScanContract;

/**
 * The add-contact sheet: tab 0 takes an address and a name, tab 1 scans a QR code, whose result
 * (ContentCommitHandler mode 0) fills the address and returns to tab 0.
 */
public final class AddContactSheet extends BottomSheetDialogFragment implements TabLayout.OnTabSelectedListener {
    public static final String TAG = "AddContactSheet";
    public SheetAddContactBinding binding;
    public AddContactListener listener;
    /**
     * Set up as a field initializer, which meets the AndroidX rule that registerForActivityResult
     * must be called before the fragment is created.
     */
    public final ActivityResultLauncher scanLauncher = registerForActivityResult(new ScanContract(), new ContentCommitHandler(this, (byte) 0));

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sheet_add_contact, container, false);
        // The binding keeps the root view, so onTabSelected can find the two layouts later.
        this.binding = new SheetAddContactBinding(view, (TextInputEditText) view.findViewById(R.id.edit_address), (TextInputEditText) view.findViewById(R.id.edit_name), (TabLayout) view.findViewById(R.id.tab_layout));
        // onTabSelected dereferences binding, so the binding is assigned before the listener is
        // added.
        this.binding.tabLayout.addOnTabSelectedListener(this);
        // Mode 0 on the add button, mode 1 on the scan button.
        view.findViewById(R.id.button_add).setOnClickListener(new ClickHandler(this, (byte) 0));
        view.findViewById(R.id.button_scan).setOnClickListener(new ClickHandler(this, (byte) 1));
        return view;
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        // Tab 0 shows the address form, tab 1 the scan button.
        boolean manual = tab.getPosition() == 0;
        this.binding.root.findViewById(R.id.layout_manual).setVisibility(manual ? View.VISIBLE : View.GONE);
        this.binding.root.findViewById(R.id.layout_scan).setVisibility(manual ? View.GONE : View.VISIBLE);
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }
}
