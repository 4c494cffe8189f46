/*
 * Forwards host-level events to every fragment the FragmentManager reports through getFragments,
 * calling each fragment's own callback in list order. The optional parent fragment only gates
 * delivery through isParentAdded, which FragmentEventForwarder checks before each dispatch call.
 * These loops visit only the manager's direct fragments.
 */
package unnamed;

import android.content.res.Configuration;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Passes host events down to the added fragments of a FragmentManager (its dispatch* methods).
 * parent is the fragment that hosts this manager, null for an activity's. recursive false means
 * the event reaches the fragments here and their own children.
 */
public final class FragmentDispatcher {
    public final FragmentManager fragmentManager;
    public final Fragment parent;

    public FragmentDispatcher(FragmentManager fragmentManager, Fragment parent) {
        this.fragmentManager = fragmentManager;
        this.parent = parent;
    }

    /**
     * Events are passed on only while the hosting fragment, if any, is added.
     */
    public boolean isParentAdded() {
        // With no parent, the manager belongs to an activity and delivery is always allowed.
        // Otherwise, once the parent is removed, all four events stop.
        return parent == null || parent.isAdded();
    }

    public void dispatchConfigurationChanged(boolean recursive) {
        for (Fragment fragment : fragmentManager.getFragments()) {
            // Each fragment gets the configuration of its own resources, not a value passed in by
            // the host.
            Configuration configuration = fragment.getResources().getConfiguration();
            fragment.onConfigurationChanged(configuration);
        }
    }

    public void dispatchLowMemory(boolean recursive) {
        for (Fragment fragment : fragmentManager.getFragments()) {
            fragment.onLowMemory();
        }
    }

    public void dispatchMultiWindowModeChanged(boolean recursive) {
        for (Fragment fragment : fragmentManager.getFragments()) {
            // The mode is read from the fragment's activity at dispatch time, and requireActivity
            // throws IllegalStateException for a fragment with no activity.
            fragment.onMultiWindowModeChanged(fragment.requireActivity().isInMultiWindowMode());
        }
    }

    public void dispatchPictureInPictureModeChanged(boolean recursive) {
        for (Fragment fragment : fragmentManager.getFragments()) {
            fragment.onPictureInPictureModeChanged(fragment.requireActivity().isInPictureInPictureMode());
        }
    }
}
