package unnamed;

/**
 * Work posted to a view. Kind 7: the clear-text icon was torn down, so it fades out.
 */
public final class PostedTask implements Runnable {
    public final Object target;
    public final byte kind;

    public PostedTask(Object target, byte kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        ((ClearTextEndIconDelegate) target).animateEndIcon(false);
    }
}
