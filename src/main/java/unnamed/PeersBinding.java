/*
 * Inflates activity_peers and looks up its five required child views, returning a binding only
 * when all of them exist. The nested checks stop at the first missing view, and the shared id
 * variable lets the single error path name that view. The layout's root must be a
 * CoordinatorLayout.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.dralalix.tyr.R;

/** View binding of activity_peers (PeersActivity). */
public final class PeersBinding {
    public final CoordinatorLayout root;
    // Covers the screen while peers are applied.
    public final FrameLayout progressOverlay;
    public final MaterialButton addButton;
    // Browses the public peer list.
    public final MaterialButton refreshButton;
    public final MaterialButton applyButton;
    public final RecyclerView peersList;

    public PeersBinding(CoordinatorLayout root, FrameLayout progressOverlay, MaterialButton addButton, MaterialButton refreshButton, MaterialButton applyButton, RecyclerView peersList) {
        this.root = root;
        this.progressOverlay = progressOverlay;
        this.addButton = addButton;
        this.refreshButton = refreshButton;
        this.applyButton = applyButton;
        this.peersList = peersList;
    }

    public static PeersBinding inflate(LayoutInflater inflater) {
        // No parent is passed, so the view comes back unattached and the caller places root
        // itself.
        View view = inflater.inflate(R.layout.activity_peers, null, false);
        // id always holds the view being looked up, so the error names the first missing view.
        int id = R.id.progressOverlay;
        FrameLayout progressOverlay = (FrameLayout) view.findViewById(id);
        if (progressOverlay != null) {
            id = R.id.addButton;
            MaterialButton addButton = (MaterialButton) view.findViewById(id);
            if (addButton != null) {
                id = R.id.refreshButton;
                MaterialButton refreshButton = (MaterialButton) view.findViewById(id);
                if (refreshButton != null) {
                    id = R.id.applyButton;
                    MaterialButton applyButton = (MaterialButton) view.findViewById(id);
                    if (applyButton != null) {
                        id = R.id.peersList;
                        RecyclerView peersList = (RecyclerView) view.findViewById(id);
                        if (peersList != null) {
                            // The cast assumes the layout's root element is a CoordinatorLayout;
                            // any other root throws ClassCastException.
                            return new PeersBinding((CoordinatorLayout) view, progressOverlay, addButton, refreshButton, applyButton, peersList);
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. getResourceName gives the full
        // package:type/name, ending in id/applyButton when applyButton is the missing view, and
        // the method then returns null.
        ErrorReporter.report("Missing required view with ID: " + view.getResources().getResourceName(id));
        return null;
    }
}
