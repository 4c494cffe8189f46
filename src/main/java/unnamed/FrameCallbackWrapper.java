/*
 * Adapts a Runnable to a Choreographer frame callback: when the frame fires, the task runs and the
 * frame time is ignored, once per posting.
 */
package unnamed;

import android.view.Choreographer;

/**
 * Runs the given task on the next frame.
 */
public final class FrameCallbackWrapper implements Choreographer.FrameCallback {
    public final Runnable task;

    public FrameCallbackWrapper(Runnable task) {
        this.task = task;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        task.run();
    }
}
