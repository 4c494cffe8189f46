/*
 * A list item holding a date separator's text; equality and hash use only the text, so two
 * separators with the same text count as the same item.
 */
package unnamed;

/**
 * A date separator row, labelled with its text.
 */
public final class DateItem implements ListItem {
    public final String text;

    public DateItem(String text) {
        this.text = text;
    }

    @Override
    public final boolean equals(Object other) {
        return other instanceof DateItem && this.text.equals(((DateItem) other).text);
    }

    @Override
    public final int hashCode() {
        return this.text.hashCode();
    }
}
