/*
 * Adapts JNA's Cleaner to UniffiCleaner, wrapping each registration so callers see only
 * UniffiCleaner.Cleanable.
 */
package uniffi.yggmail_mobile;

import com.sun.jna.internal.Cleaner;

/**
 * The fallback UniffiCleaner on JNA's own cleaner, available on every runtime.
 */
final class UniffiJnaCleaner implements UniffiCleaner {
  /**
   * The cleaner returned by getCleaner, not a new one per instance.
   */
  private final Cleaner cleaner = Cleaner.getCleaner();

  @Override
  public UniffiCleaner.Cleanable register(Object value, Runnable cleanUpTask) {
    return new UniffiJnaCleanable(this.cleaner.register(value, cleanUpTask));
  }

  private static final class UniffiJnaCleanable implements UniffiCleaner.Cleanable {
    private final Cleaner.Cleanable cleanable;

    UniffiJnaCleanable(Cleaner.Cleanable cleanable) {
      this.cleanable = cleanable;
    }

    @Override
    public void clean() {
      // Runs the registered task now, if it has not already run.
      this.cleanable.clean();
    }
  }
}
