/*
 * Inflates the logs layout and returns its three views in one object, or reports the first view it
 * cannot find. The layout's root is cast to LinearLayout, so the layout must keep that root type.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.appbar.MaterialToolbar;
import com.dralalix.tyr.R;

/** View binding of activity_logs (LogsActivity). */
public final class LogsBinding {
    public final LinearLayout root;
    public final MaterialToolbar toolbar;
    // The one view that shows the log text (or no_logs_available / error_loading_logs).
    public final TextView logsText;

    public LogsBinding(LinearLayout root, MaterialToolbar toolbar, TextView logsText) {
        this.root = root;
        this.toolbar = toolbar;
        this.logsText = logsText;
    }

    public static LogsBinding inflate(LayoutInflater inflater) {
        // The layout is inflated with no parent and is not attached, so the caller must set the
        // root as its content view.
        View view = inflater.inflate(R.layout.activity_logs, null, false);
        // id always holds the view being looked up, so the error names the first missing view.
        int id = R.id.toolbar;
        MaterialToolbar toolbar = (MaterialToolbar) view.findViewById(id);
        if (toolbar != null) {
            id = R.id.logsText;
            TextView logsText = (TextView) view.findViewById(id);
            if (logsText != null) {
                // Both lookups succeeded, so every field of the binding is non-null.
                return new LogsBinding((LinearLayout) view, toolbar, logsText);
            }
        }
        // Reached only when a lookup failed. getResourceName turns the failing id into its
        // resource name for the message, and if report returns, null comes back, so callers must
        // check for it.
        ErrorReporter.report("Missing required view with ID: " + view.getResources().getResourceName(id));
        return null;
    }
}
