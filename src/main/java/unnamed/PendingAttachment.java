package unnamed;

/** A receipt found in TyrChat: sender confirms the own message messageId. */
public final class PendingAttachment {
    public final String messageId;
    public final String sender;

    public PendingAttachment(String messageId, String sender) {
        this.messageId = messageId;
        this.sender = sender;
    }
}
