/*
 * A plain enum with no fields, so each row kind is told apart by identity or ordinal alone.
 */
package unnamed;

/**
 * How a settings row is drawn: a section header, a switch, or a plain clickable row.
 */
public enum ItemType {
    HEADER,
    SWITCH,
    PLAIN
}
