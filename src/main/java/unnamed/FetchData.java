/*
 * Groups what one fetch parsed out of mail: the messages, the delivery and read receipts, and the
 * names senders gave. The lists are stored as given, so the caller owns them and decides whether
 * any may be null.
 */
package unnamed;

import java.util.List;

/** One fetched batch of TyrChat: chat messages, receipts and the senders' display names. */
public final class FetchData {
    public final List<ChatMessage> messages;
    public final List<Receipt> deliveryReceipts;
    /** Read receipts are parsed but only counted. */
    public final List<Receipt> readReceipts;
    public final List<SenderName> senderNames;

    public FetchData(List<ChatMessage> messages, List<Receipt> deliveryReceipts, List<Receipt> readReceipts, List<SenderName> senderNames) {
        this.messages = messages;
        this.deliveryReceipts = deliveryReceipts;
        this.readReceipts = readReceipts;
        this.senderNames = senderNames;
    }
}
