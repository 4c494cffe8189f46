package unnamed;

/** A receipt found in TyrChat: sender confirms the own message messageId. */
public final class Receipt {
    public final String messageId;
    public final String sender;

    public Receipt(String messageId, String sender) {
        this.messageId = messageId;
        this.sender = sender;
    }
}
