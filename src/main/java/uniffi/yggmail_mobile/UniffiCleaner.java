/*
 * Abstraction over a cleaner backend; JavaLangRefCleaner and UniffiJnaCleaner implement it, each
 * wrapping its library's Cleanable.
 */
package uniffi.yggmail_mobile;

/**
 * Runs a clean-up task once its value becomes unreachable, or earlier through Cleanable.clean.
 */
public interface UniffiCleaner {
  public static final Companion Companion = new Companion();

  Cleanable register(Object value, Runnable cleanUpTask);

  public interface Cleanable {
    void clean();
  }

  public static final class Companion {
    private Companion() {}
  }
}
