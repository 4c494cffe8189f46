/*
 * A MessageBuilder tied to KeySettings, whose default instance is handed to the base at
 * construction.
 */
package unnamed;

/**
 * The builder of KeySettings.
 */
public final class KeySettingsBuilder extends MessageBuilder {
    public KeySettingsBuilder(KeySettings defaultInstance) {
        super(defaultInstance);
    }
}
