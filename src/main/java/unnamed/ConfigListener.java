/*
 * Marker interface that adds no members beyond those of ListenerBase.
 */
package unnamed;

public interface ConfigListener extends ListenerBase {
}
