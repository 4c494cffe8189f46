package unnamed;

/**
 * A row of the message list: a MessageItem bubble or a DateItem separator.
 */
public interface ListItem {
}
