/*
 * Immutable value with a message's id, sender, subject and timestamp, read through getters.
 */
package uniffi.yggmail_mobile;

/**
 * One line of a mailbox listing. The timestamp is an unsigned 64-bit value held in a long.
 */
public final class MailSummary {
  private final String id;
  private final String from;
  private final String subject;
  /**
   * Read it as unsigned, e.g. with Long.toUnsignedString; values above Long.MAX_VALUE show as
   * negative otherwise.
   */
  private final long timestamp;

  public MailSummary(String id, String from, String subject, long timestamp) {
    this.id = id;
    this.from = from;
    this.subject = subject;
    this.timestamp = timestamp;
  }

  public final String getId() {
    return this.id;
  }

  public final String getFrom() {
    return this.from;
  }

  public final String getSubject() {
    return this.subject;
  }

  public final long getTimestamp() {
    return this.timestamp;
  }
}
