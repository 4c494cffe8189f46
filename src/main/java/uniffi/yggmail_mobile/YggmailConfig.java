/*
 * Immutable value built once and read through getters. The constructor stores each argument as
 * given, so the two lists are the caller's own objects, and later changes to them show through the
 * getters.
 */
package uniffi.yggmail_mobile;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Settings handed to start. The ports are unsigned 16-bit values held in shorts, so port 65535 is
 * -1 here.
 */
public final class YggmailConfig {
  private final String privateKey;
  private final List<String> peers;
  private final List<String> listen;
  private final String groupPassword;
  private final String databasePath;
  /**
   * Convert with Short.toUnsignedInt to get the real port: 25 stays 25, and the stored -1 becomes
   * 65535 again.
   */
  private final short smtpPort;
  private final short imapPort;
  private final String passwordHash;

  public YggmailConfig(String privateKey, List<String> peers, List<String> listen, String groupPassword, String databasePath, short smtpPort, short imapPort, String passwordHash) {
    this.privateKey = privateKey;
    this.peers = peers;
    this.listen = listen;
    this.groupPassword = groupPassword;
    this.databasePath = databasePath;
    this.smtpPort = smtpPort;
    this.imapPort = imapPort;
    this.passwordHash = passwordHash;
  }

  /**
   * The shape Kotlin gives a constructor with unsigned parameters; callers pass null as marker.
   */
  public YggmailConfig(String privateKey, List<String> peers, List<String> listen, String groupPassword, String databasePath, short smtpPort, short imapPort, String passwordHash, DefaultConstructorMarker marker) {
    // Delegates to the main constructor; the marker is ignored.
    this(privateKey, peers, listen, groupPassword, databasePath, smtpPort, imapPort, passwordHash);
  }

  public final String getPrivateKey() {
    return this.privateKey;
  }

  /**
   * Returns the stored list itself, not a copy.
   */
  public final List<String> getPeers() {
    return this.peers;
  }

  public final List<String> getListen() {
    return this.listen;
  }

  public final String getGroupPassword() {
    return this.groupPassword;
  }

  public final String getDatabasePath() {
    return this.databasePath;
  }

  public final short getSmtpPort() {
    return this.smtpPort;
  }

  public final short getImapPort() {
    return this.imapPort;
  }

  public final String getPasswordHash() {
    return this.passwordHash;
  }
}
