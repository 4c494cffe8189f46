package uniffi.yggmail_mobile;

import java.util.List;

import unnamed.UByte;

/**
 * Suffixed names such as getInboxCount_pVg5ArA are the actual method names that callers and
 * implementers must use.
 */
public interface YggmailMobileInterface {
    public static final Companion Companion_2 = Companion.INSTANCE;

    void cancelPick();

    void clearOutboundQueue();

    int getInboxCount_pVg5ArA();

    List<UByte> getMailRaw_Qn1smSk(String folder, int index);

    String getMailStorageStats();

    /**
     * offset and limit are handed on as 32-bit ints.
     */
    List<MailSummary> getMailSummaries_feOb9K0(int offset, int limit);

    String getMaxMessageSizeInfo();

    int getOutboundQueueCount_pVg5ArA();

    String getPeerConnectionsJson();

    YggmailState getState();

    String pickPeers(String query, List<String> include, List<String> exclude, PickListener callback);

    void sendMail(String to, String subject, String body);

    void setActive(boolean active);

    void setCharging(boolean charging);

    void setMaxMessageSizeMb_VKZWuLQ(long sizeMb);

    void setPassword(String password);

    void start(YggmailConfig config) throws YggmailException;

    /**
     * port is a signed short, so ports above 32767 appear as negative values.
     */
    void startImap_vckuEUM(short port, String bindAddress) throws YggmailException;

    void startSmtp_vckuEUM(short port, String bindAddress) throws YggmailException;

    void stop();

    void stopImap();

    void stopSmtp();

    void updatePeers(String peers);

    public static final class Companion {
        static final Companion INSTANCE = new Companion();

        private Companion() {
        }
    }
}
