/*
 * Two unrelated static helpers. One searches for a view by id beneath a root without matching the
 * root itself. The other starts the node service as a foreground service.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.dralalix.tyr.service.YggmailService;

public final class ViewFinder {

    /** A view with this id below rootView (rootView itself is not matched), or null. */
    public static View findChildViewById(View rootView, int id) {
        // A view that is not a ViewGroup has no children, so nothing below it can match.
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) rootView;
        int count = group.getChildCount();
        for (int i = 0; i < count; i++) {
            // findViewById also checks the child itself, so the first match in child order wins,
            // whether it is a direct child or a deeper descendant.
            View found = group.getChildAt(i).findViewById(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Starts the node service in the foreground; an intent without action means start. */
    public static void startService(Context context) {
        // Starting a service in the foreground obliges it to call startForeground soon after;
        // otherwise the platform stops the app.
        ContextCompat.startForegroundService(context, new Intent(context, YggmailService.class));
    }
}
