/*
 * Immutable value for one message as the chat code stores and shows it. equals and hashCode cover
 * all thirteen properties, so two messages match only if id and status match too. copyWith derives
 * a changed copy, and hasAttachment checks the path alone.
 */
package unnamed;

/**
 * One chat message, stored or just fetched. Properties in order 0-12 (the order copyWith's mask
 * counts): uid, messageId, from, to, rawText, timestamp, id, isSent, status, attachmentPath,
 * fileName, attachmentMime, attachmentSize. status: 0 sent/sending, 1 delivered, 2 failed.
 */
public final class ChatMessage {
    /** IMAP UID in TyrChat; 0 for own messages, which never came from the mailbox. */
    public final long uid;
    /** Message-ID without angle brackets; the key of dedupe and receipts. */
    public final String messageId;
    public final String from;
    public final String to;
    /** Body as sent: leading "> " quote lines, then the text. */
    public final String rawText;
    public final long timestamp;
    /** Database row id; 0 before the message is stored. */
    public final long id;
    public final boolean isSent;
    public final int status;
    public final String attachmentPath;
    public final String fileName;
    public final String attachmentMime;
    public final long attachmentSize;

    public ChatMessage(long uid, String messageId, String from, String to, String rawText, long timestamp, long id, boolean isSent, int status, String attachmentPath, String fileName, String attachmentMime, long attachmentSize) {
        this.uid = uid;
        this.messageId = messageId;
        this.from = from;
        this.to = to;
        this.rawText = rawText;
        this.timestamp = timestamp;
        this.id = id;
        this.isSent = isSent;
        this.status = status;
        this.attachmentPath = attachmentPath;
        this.fileName = fileName;
        this.attachmentMime = attachmentMime;
        this.attachmentSize = attachmentSize;
    }

    /**
     * A message counts as having an attachment whenever a path is set, whatever fileName or size
     * say.
     */
    public final boolean hasAttachment() {
        return this.attachmentPath != null;
    }

    /**
     * A copy with one property replaced by value: each set bit of keep (bits 0-12, in the order of
     * the class comment) keeps the original; a cleared bit takes value. 8127 replaces id (the
     * stored copy gets a fresh row), 7935 replaces status (back to 0, sending).
     */
    public static ChatMessage copyWith(ChatMessage m, long value, int keep) {
        // Only bits 0, 5, 6, 8 and 12 (uid, timestamp, id, status, attachmentSize) are read; the
        // text and address properties are always kept. keep = 7935 is all thirteen bits except
        // 256, so the result equals m with status = (int) value. If several bits are cleared, they
        // all take the same value.
        return new ChatMessage((keep & 1) != 0 ? m.uid : value, m.messageId, m.from, m.to, m.rawText,
                (keep & 32) != 0 ? m.timestamp : value, (keep & 64) != 0 ? m.id : value, m.isSent,
                (keep & 256) != 0 ? m.status : (int) value, m.attachmentPath, m.fileName, m.attachmentMime,
                (keep & 4096) != 0 ? m.attachmentSize : value);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ChatMessage)) {
            return false;
        }
        ChatMessage o = (ChatMessage) obj;
        // Primitive fields are compared first, then the strings through Objects.equals, which
        // treats two nulls as equal.
        return uid == o.uid && timestamp == o.timestamp && id == o.id && isSent == o.isSent && status == o.status
                && attachmentSize == o.attachmentSize && java.util.Objects.equals(messageId, o.messageId)
                && java.util.Objects.equals(from, o.from) && java.util.Objects.equals(to, o.to)
                && java.util.Objects.equals(rawText, o.rawText) && java.util.Objects.equals(attachmentPath, o.attachmentPath)
                && java.util.Objects.equals(fileName, o.fileName) && java.util.Objects.equals(attachmentMime, o.attachmentMime);
    }

    @Override
    public final int hashCode() {
        // Hashes the same thirteen properties that equals compares, so equal messages hash alike.
        return java.util.Objects.hash(uid, messageId, from, to, rawText, timestamp, id, isSent, status, attachmentPath, fileName, attachmentMime, attachmentSize);
    }
}
