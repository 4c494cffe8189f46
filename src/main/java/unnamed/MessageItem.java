/*
 * Wraps a ChatMessage for list diffing and hands both equality and hashing to it.
 */
package unnamed;

/**
 * A message bubble row. Equal when the messages are equal, so an unchanged message keeps its row.
 */
public final class MessageItem implements ListItem {
    public final ChatMessage message;

    public MessageItem(ChatMessage message) {
        this.message = message;
    }

    @Override
    public final boolean equals(Object other) {
        return other instanceof MessageItem && this.message.equals(((MessageItem) other).message);
    }

    @Override
    public final int hashCode() {
        // Comes from the same source as equals, so equal items always share a hash code.
        return this.message.hashCode();
    }
}
