/*
 * Final subclass of ThemeChecks that adds no members of its own.
 */
package unnamed;

public final class KeyEventView extends ThemeChecks {
}
