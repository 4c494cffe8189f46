package unnamed;

/**
 * Both callbacks are empty, so every page event is discarded.
 */
public final class NoOpPageListener extends PageListener {
    @Override
    public final void a(int i) {
    }

    @Override
    public final void b(int i, float f, int i2) {
    }
}
