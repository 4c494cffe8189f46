/*
 * Declares the mail object's operations: lifecycle, SMTP and IMAP servers, mail reading and
 * sending, peers, queue and size limits, and power hints. Only start, startImap and startSmtp
 * declare YggmailException; the rest declare no checked exception.
 */
package uniffi.yggmail_mobile;

import java.util.List;

import unnamed.UByte;

/**
 * The methods of the native yggmail_mobile object, as YggmailMobile offers them to callers and
 * implementers.
 */
public interface YggmailMobileInterface {
    public static final Companion Companion = new Companion();

    void cancelPick();

    void clearOutboundQueue();

    int getInboxCount();

    /**
     * The chunk comes back as unsigned bytes, one UByte per list element.
     */
    List<UByte> getMailRaw(String mailId, int chunkIndex);

    String getMailStorageStats();

    List<MailSummary> getMailSummaries(int offset, int limit);

    String getMaxMessageSizeInfo();

    int getOutboundQueueCount();

    String getPeerConnectionsJson();

    YggmailState getState();

    String pickPeers(String username, List<String> peers, List<String> publicNodes, PickListener listener);

    void sendMail(String to, String subject, String body);

    void setActive(boolean active);

    void setCharging(boolean charging);

    void setMaxMessageSizeMb(long sizeMb);

    void setPassword(String password);

    void start(YggmailConfig config) throws YggmailException;

    void startImap(short port, String credential) throws YggmailException;

    void startSmtp(short port, String credential) throws YggmailException;

    void stop();

    void stopImap();

    void stopSmtp();

    void updatePeers(String peersJson);

    public static final class Companion {
        private Companion() {
        }
    }
}
