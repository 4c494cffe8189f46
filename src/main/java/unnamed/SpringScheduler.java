/*
 * Provides one shared scheduler with the list of running animations and a single frame callback,
 * ActionRunnable kind 1, bound to this scheduler.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Drives the running spring animations frame by frame (dynamicanimation's AnimationHandler):
 * frameCallback (ActionRunnable kind 1) advances them on every frame while any runs.
 */
public class SpringScheduler {
    /**
     * Created eagerly when the class loads; getInstance always returns the same object.
     */
    private static final SpringScheduler INSTANCE = new SpringScheduler();

    /**
     * Lets the frame task reach the scheduler through holder.scheduler.
     */
    public final Holder holder = new Holder(this);
    public final ArrayList animations = new ArrayList();
    public final TimestampMap timestamps = new TimestampMap();
    public final ValueHolder durationListener = new ValueHolder();
    public final ValueHolder frameHolder = new ValueHolder();
    public final ActionRunnable frameCallback = new ActionRunnable(this, (byte) 1);
    public float durationScale = 1.0f;
    public boolean needsCleanup;

    public static SpringScheduler getInstance() {
        return INSTANCE;
    }

    /**
     * Where the frame task finds its scheduler.
     */
    public static final class Holder {
        public final Object scheduler;

        public Holder(Object scheduler) {
            this.scheduler = scheduler;
        }
    }
}
