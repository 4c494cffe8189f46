/*
 * Receives host callbacks as a Consumer and turns each one into the matching FragmentDispatcher
 * call, with the event chosen by the mode fixed at construction. Every branch first checks that
 * the hosting fragment is still added, so fragments of a removed parent receive nothing.
 */
package unnamed;

import android.content.ComponentCallbacks2;

import androidx.core.util.Consumer;

/**
 * Forwards configuration, memory, multi-window and picture-in-picture events to the
 * dispatcher, selected by mode.
 */
public final class FragmentEventForwarder implements Consumer {

    public final byte mode;
    public final FragmentDispatcher target;

    public FragmentEventForwarder(FragmentDispatcher target, byte mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.mode) {
            case 0:
                if (this.target.isParentAdded()) {
                    this.target.dispatchConfigurationChanged(false);
                }
                return;
            case 1:
                // Only mode 1 reads the value, which must be an Integer. It is unboxed only after
                // the parent check passes, so a null throws only while the parent is added. The
                // test is equality, so a lower level such as TRIM_MEMORY_MODERATE dispatches
                // nothing.
                Integer level = (Integer) obj;
                // The trim-memory level that counts as low memory
                if (this.target.isParentAdded() && level.intValue() == ComponentCallbacks2.TRIM_MEMORY_COMPLETE) {
                    this.target.dispatchLowMemory(false);
                }
                return;
            case 2:
                if (this.target.isParentAdded()) {
                    this.target.dispatchMultiWindowModeChanged(false);
                }
                return;
            // Any mode other than 0, 1 or 2 selects picture-in-picture, so an unexpected mode byte
            // still dispatches that event.
            default:
                if (this.target.isParentAdded()) {
                    this.target.dispatchPictureInPictureModeChanged(false);
                }
                return;
        }
    }
}
