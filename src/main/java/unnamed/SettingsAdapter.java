/*
 * Renders the settings list in a RecyclerView. Each row's ItemType ordinal is its view type, and
 * onCreateViewHolder maps that number back to one of three layouts. onBindViewHolder fills the
 * title and text size for every row, adds the description for non-header rows, and then attaches
 * either a MenuClickListener or the switch logic. A switch change first updates the row's
 * SettingsItem and then calls the AppSettings setter chosen by the row's id.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.dralalix.tyr.R;

import java.util.ArrayList;

/**
 * Draws the settings rows: headers (title only), plain rows (title and description, a click runs
 * MenuClickListener kind 2) and switch rows, whose changes are saved through the settings store.
 */
public final class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.Holder> {
    /**
     * Raw list. Every element must be a SettingsItem, because getItemViewType and onBindViewHolder
     * cast each element without checking.
     */
    public final ArrayList items;
    /**
     * Used to build MenuClickListener, to reach the settings store and to reach the activity
     * window for the screenshot flag.
     */
    public final SettingsFragment fragment;

    public SettingsAdapter(ArrayList items, SettingsFragment fragment) {
        this.items = items;
        this.fragment = fragment;
    }

    /**
     * Looks up all three views in every layout. A view that a layout lacks stays null, so
     * onBindViewHolder touches description only for non-header rows and toggle only for switch
     * rows.
     */
    public static final class Holder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView description;
        public final MaterialSwitch toggle;

        public Holder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            description = view.findViewById(R.id.description);
            toggle = view.findViewById(R.id.settings_switch);
        }
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // Because the view type is the enum ordinal, onCreateViewHolder compares against ordinals
        // of the same enum, and the mapping holds even if ItemType is reordered.
        return ((SettingsItem) items.get(position)).type.ordinal();
    }

    @Override
    public final Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout;
        if (viewType == ItemType.HEADER.ordinal()) {
            layout = R.layout.item_settings_header;
        } else if (viewType == ItemType.SWITCH.ordinal()) {
            layout = R.layout.item_settings_switch;
        } else {
            layout = R.layout.item_settings;
        }
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so that the root's layout params are resolved.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public final void onBindViewHolder(Holder holder, int position) {
        final SettingsItem item = (SettingsItem) items.get(position);
        holder.title.setText(item.title);
        holder.title.setTextSize(item.textSize);
        // Headers stop here, so their description and listeners are never set.
        if (item.type == ItemType.HEADER) {
            return;
        }
        holder.description.setText(item.description);
        if (item.type == ItemType.PLAIN) {
            // Setting the click listener again on every bind keeps a recycled row from running the
            // previous item's action.
            holder.itemView.setOnClickListener(new MenuClickListener(fragment, item, (byte) 2));
            return;
        }
        // A recycled switch must not report the new row's state as a change.
        holder.toggle.setOnCheckedChangeListener(null);
        holder.toggle.setChecked(item.checked);
        // Tapping the row flips the switch, which runs the listener below, so a tap on the row and
        // a tap on the switch save in the same way.
        holder.itemView.setOnClickListener(v -> holder.toggle.toggle());
        holder.toggle.setOnCheckedChangeListener((CompoundButton button, boolean checked) -> {
            // Updated before saving, so a later rebind of this row shows the new state.
            item.checked = checked;
            AppSettings settings = fragment.getSettings();
            // An id with no case below only updates item.checked; nothing is written to the store.
            switch (item.id) {
                case 2:
                    settings.setAutoStartEnabled(checked);
                    break;
                case 27:
                    settings.setAcceptMessagesFromNonContacts(checked);
                    break;
                case 28:
                    settings.setBlockScreenshots(checked);
                    // Windows opened later get the flag when they are created; this one now.
                    if (checked) {
                        fragment.requireActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                    } else {
                        fragment.requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                    }
                    break;
                case 14:
                    // The store's setter also sets the app's log flag.
                    settings.setLogCollectionEnabled(checked);
                    break;
            }
        });
    }
}
