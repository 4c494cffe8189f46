package unnamed;

/**
 * Reacts to a broadcast MultiReceiver kind 0 receives (AppCompat's AutoNightModeManager: the
 * time or power-save state changed, so the night mode is evaluated again).
 */
public abstract class ReceiverHost {
    public abstract void onBroadcast();
}
