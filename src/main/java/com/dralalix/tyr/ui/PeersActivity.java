/*
 * Holds an editable copy of the stored peer URIs that rows, dialogs and a background fetch all
 * change. The list is read once from AppSettings in onCreate and handed by reference to
 * PeerAdapter, so every change must be followed by an adapter notify call. Row buttons reach
 * removePeer and editPeer through PeersCallback, while the add button and editPeer both open
 * showPeerDialog. apply freezes the list as a comma-joined string, writes it and asks the service
 * to reload on a worker thread. It then reports back on the main thread through handler.
 */
package com.dralalix.tyr.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.dralalix.tyr.R;
import com.dralalix.tyr.service.YggmailService;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;
import unnamed.AppSettings;
import unnamed.DispatchRunnable;
import unnamed.Peer;
import unnamed.PeerInfo;
import unnamed.PeersBinding;
import unnamed.PeersCallback;

/**
 * The configured peers: add (PeerInfo.isValidPeerUrl decides), edit, remove, take a country's
 * peers from the public list, and apply (settings store, then the running node's hot reload).
 */
public final class PeersActivity extends AppCompatActivity {
    /**
     * Carries apply's results from its worker thread to the main thread, running them in the order
     * they were posted.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public PeersBinding binding;

    /** The peer URIs as edited here; the settings store gets them on apply. */
    public final ArrayList<String> peers = new ArrayList<>();

    public PeerAdapter adapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = PeersBinding.inflate(getLayoutInflater());
        setContentView(binding.root);
        // The list is read once here, so a store change made elsewhere is not seen until the
        // screen is created again.
        for (PeerInfo peer : new AppSettings().getAllPeersInfo()) {
            peers.add(peer.getUri());
        }
        // PeersCallback 0 becomes the remove action and 1 the edit action. The adapter keeps this
        // same list object rather than a copy, which is why the methods below only notify and
        // never rebind it.
        adapter = new PeerAdapter(peers, new PeersCallback(this, (byte) 0), new PeersCallback(this, (byte) 1));
        binding.peersList.setLayoutManager(new LinearLayoutManager(this));
        binding.peersList.setAdapter(adapter);
        // Position -1 opens the dialog in add mode.
        binding.addButton.setOnClickListener(v -> showPeerDialog(-1));
        binding.refreshButton.setOnClickListener(v -> browsePublicList());
        binding.applyButton.setOnClickListener(v -> apply());
    }

    /** Row action 0: removes the peer at position. */
    public final void removePeer(int position) {
        // getBindingAdapterPosition gives -1 for a row that is being removed or is not yet laid
        // out, so a quick second tap on a vanishing row ends up here and is ignored.
        if (position >= 0 && position < peers.size()) {
            peers.remove(position);
            adapter.notifyItemRemoved(position);
        }
    }

    /** Row action 1: edits the peer at position in the add-peer dialog. */
    public final void editPeer(int position) {
        if (position >= 0 && position < peers.size()) {
            showPeerDialog(position);
        }
    }

    /** The add-peer dialog; position -1 adds, otherwise the URI at position is replaced. */
    final void showPeerDialog(int position) {
        View view = getLayoutInflater().inflate(R.layout.dialog_add_peer, null, false);
        TextInputEditText input = view.findViewById(R.id.edit_peer_url);
        if (position >= 0) {
            // Edit mode starts from the current URI, so an unchanged OK writes back the same
            // value.
            input.setText(peers.get(position));
        }
        new MaterialAlertDialogBuilder(this)
                .setTitle(position < 0 ? R.string.add_peer : R.string.edit_peer)
                .setView(view)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    String uri = String.valueOf(input.getText()).trim();
                    // A URI the node could not dial is refused and the list stays as it is.
                    if (!PeerInfo.Companion.isValidPeerUrl(uri)) {
                        Toast.makeText(this, R.string.invalid_peer_url, Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Only adding is checked against existing entries. Adding a URI that is
                    // already listed closes the dialog with nothing changed.
                    if (position >= 0) {
                        peers.set(position, uri);
                        adapter.notifyItemChanged(position);
                    } else if (!peers.contains(uri)) {
                        peers.add(uri);
                        adapter.notifyItemInserted(peers.size() - 1);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /** Adds the given public-list peers that are not configured yet (DialogClickListener 3). */
    public final void addPeers(List<Peer> chosen) {
        // Counts only URIs that were really new. For example, if three peers are chosen and one is
        // already configured, the toast reports 2.
        int added = 0;
        for (Peer peer : chosen) {
            if (!peers.contains(peer.uri)) {
                peers.add(peer.uri);
                added++;
            }
        }
        // Items may have been appended at several places in one pass, so the whole list is rebound
        // instead of notifying each insert.
        adapter.notifyDataSetChanged();
        Toast.makeText(this, getString(R.string.peers_added, added), Toast.LENGTH_SHORT).show();
    }

    /** Fetches the public list on a worker (DispatchRunnable 9) behind a cancellable progress dialog. */
    final void browsePublicList() {
        AlertDialog dialog = new MaterialAlertDialogBuilder(this)
                .setTitle(R.string.peer_list_title)
                .setMessage(R.string.peer_list_loading)
                .setCancelable(true)
                .show();
        // The fetch runs off the main thread, where Android forbids network work. The progress
        // dialog goes to DispatchRunnable 9 together with this activity.
        new Thread(new DispatchRunnable(this, dialog, (byte) 9), "peer-list").start();
    }

    /**
     * Saves the list to the settings store and has the running node reload its peers, on a worker
     * behind the overlay. DispatchRunnable 10 reports a failure; success closes the screen.
     */
    final void apply() {
        // The list and its add and refresh controls are locked while the worker runs, so the
        // string being stored matches what is on screen.
        binding.progressOverlay.setVisibility(View.VISIBLE);
        binding.addButton.setEnabled(false);
        binding.refreshButton.setEnabled(false);
        binding.peersList.setEnabled(false);
        String peersString = TextUtils.join(",", peers);
        new Thread(() -> {
            String error = null;
            try {
                new AppSettings().setPeersString(peersString);
                // The running node re-reads the stored peers (ServiceTask 0); none running: nothing.
                YggmailService.reloadPeers();
            } catch (Exception e) {
                // Some exceptions carry no message. toString then still gives at least the class
                // name.
                error = e.getMessage() != null ? e.getMessage() : e.toString();
            }
            // This is posted on success too, with a null error. Because it is posted first on the
            // same handler, it always runs before the toast and finish below.
            handler.post(new DispatchRunnable(error, this, (byte) 10));
            if (error == null) {
                handler.post(() -> {
                    Toast.makeText(this, R.string.peers_applied, Toast.LENGTH_SHORT).show();
                    finish();
                });
            }
        }, "peers-apply").start();
    }

    /** Rows of the configured peers: the URI and the two actions PeersCallback passes on. */
    public static final class PeerAdapter extends RecyclerView.Adapter<PeerAdapter.Holder> {
        /**
         * The activity's own peer list, which the adapter only reads. Its size and order decide
         * the rows.
         */
        public final List<String> items;
        public final Function1 onRemove;
        public final Function1 onEdit;

        public PeerAdapter(List<String> items, Function1 onRemove, Function1 onEdit) {
            this.items = items;
            this.onRemove = onRemove;
            this.onEdit = onEdit;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_peer, parent, false);
            Holder holder = new Holder(row);
            // The position is read at click time, not at bind time, so a recycled holder reports
            // the row it shows now.
            row.findViewById(R.id.button_remove_peer).setOnClickListener(v -> onRemove.invoke(holder.getBindingAdapterPosition()));
            row.findViewById(R.id.button_edit_peer).setOnClickListener(v -> onEdit.invoke(holder.getBindingAdapterPosition()));
            return holder;
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            holder.uri.setText(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public static final class Holder extends RecyclerView.ViewHolder {
            /**
             * Looked up once per holder, so binding only has to set the text.
             */
            public final TextView uri;

            public Holder(View row) {
                super(row);
                this.uri = row.findViewById(R.id.peer_uri);
            }
        }
    }
}
