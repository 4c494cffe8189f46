/*
 * Checked exception that carries only a message, raised for unexpected failures at the native
 * boundary.
 */
package uniffi.yggmail_mobile;

/**
 * A failure that is not a declared YggmailException: a panic, an unknown status or a bad handle.
 */
public class InternalException extends Exception {
  public InternalException(String message) {
    super(message);
  }
}
