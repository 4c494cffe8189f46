package unnamed;

import java.util.List;

/** One fetched batch of TyrChat: chat messages, receipts and the senders' display names. */
public final class FetchData {
    public final List<ChatMessage> messages;
    public final List<PendingAttachment> deliveryReceipts;
    /** Read receipts are parsed but only counted. */
    public final List<PendingAttachment> readReceipts;
    public final List<SenderName> senderNames;

    public FetchData(List<ChatMessage> messages, List<PendingAttachment> deliveryReceipts, List<PendingAttachment> readReceipts, List<SenderName> senderNames) {
        this.messages = messages;
        this.deliveryReceipts = deliveryReceipts;
        this.readReceipts = readReceipts;
        this.senderNames = senderNames;
    }
}
