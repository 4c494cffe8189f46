/*
 * Runs a focus loop on the main thread: focus starts one camera focus request and marks it
 * running, and resetFocus queues a delayed message whose handling calls focus again. The flags
 * stopped and focusing gate both paths.
 */
package unnamed;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * zxing-android-embedded's AutoFocusManager: asks the camera to focus, and after each focus result
 * (AutoFocusCallbackAdapter posts ActionRunnable kind 2 here) schedules the next request.
 */
public final class AutoFocusManager {
    // The delay between two focus requests, as in AutoFocusManager.
    public static final long AUTO_FOCUS_INTERVAL_MS = 2000L;
    public static final int MESSAGE_FOCUS = 1;

    public final Camera camera;
    public final Handler handler;
    public boolean focusing;
    public boolean stopped;

    public AutoFocusManager(Camera camera) {
        this.camera = camera;
        this.handler = new Handler(Looper.getMainLooper(), this::handleMessage);
    }

    private boolean handleMessage(Message message) {
        if (message.what == MESSAGE_FOCUS) {
            focus();
            return true;
        }
        return false;
    }

    /**
     * Requests one focus unless stopped or a request is still running.
     */
    public void focus() {
        // focusing is set only after autoFocus returns without throwing, so a refused request
        // leaves it false and the scheduled retry can go ahead.
        if (stopped || focusing) {
            return;
        }
        try {
            camera.autoFocus(new AutoFocusCallbackAdapter(this));
            focusing = true;
        } catch (RuntimeException e) {
            // The camera may refuse while it is being released; try again later.
            resetFocus();
        }
    }

    /**
     * Schedules the next focus request, once.
     */
    public void resetFocus() {
        // hasMessages keeps at most one pending request, so repeated calls within the 2 s interval
        // do not stack up.
        if (!stopped && !handler.hasMessages(MESSAGE_FOCUS)) {
            handler.sendMessageDelayed(handler.obtainMessage(MESSAGE_FOCUS), AUTO_FOCUS_INTERVAL_MS);
        }
    }
}
