package unnamed;

/**
 * Without kotlin-reflect a function reference reflects to itself; this instance only stands for
 * that factory.
 */
public final class ReflectionSupport {
    public static final ReflectionSupport instance = new ReflectionSupport();

    private ReflectionSupport() {
    }
}
