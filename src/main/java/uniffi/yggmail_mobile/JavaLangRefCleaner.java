/*
 * Adapts java.lang.ref.Cleaner to UniffiCleaner by wrapping each Cleanable it returns.
 */
package uniffi.yggmail_mobile;

import java.lang.ref.Cleaner;

/**
 * UniffiCleaner on java.lang.ref.Cleaner, used when the runtime has it (Android API 33+).
 */
final class JavaLangRefCleaner implements UniffiCleaner {
  /**
   * Cleaner.create starts a cleaner thread, which then serves every registration made through this
   * instance.
   */
  private final Cleaner cleaner = Cleaner.create();

  @Override
  public UniffiCleaner.Cleanable register(Object value, Runnable cleanUpTask) {
    return new JavaLangRefCleanable(this.cleaner.register(value, cleanUpTask));
  }

  private static final class JavaLangRefCleanable implements UniffiCleaner.Cleanable {
    private final Cleaner.Cleanable cleanable;

    JavaLangRefCleanable(Cleaner.Cleanable cleanable) {
      this.cleanable = cleanable;
    }

    @Override
    public void clean() {
      // Runs the task at most once; once it has run, unreachability no longer triggers it.
      this.cleanable.clean();
    }
  }
}
