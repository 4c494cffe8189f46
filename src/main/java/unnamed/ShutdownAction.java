/*
 * When run, finishes the activity held by helper; kind is not consulted.
 */
package unnamed;

/**
 * The InactivityTimer's action of CaptureHelper (kind 0): the scan screen was idle too long, so
 * it finishes.
 */
public final class ShutdownAction implements Runnable {
    public final CaptureHelper helper;
    public final byte kind;

    public ShutdownAction(CaptureHelper helper, byte kind) {
        this.helper = helper;
        this.kind = kind;
    }

    @Override
    public void run() {
        helper.activity.finish();
    }
}
