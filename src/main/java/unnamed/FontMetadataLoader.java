/*
 * Holds the context passed from the app's emoji set-up, stored untyped exactly as given.
 */
package unnamed;

/**
 * The emoji metadata loader of the app's EmojiCompat set-up; context is the application context
 * the font provider is looked up in.
 */
public final class FontMetadataLoader {
    public final Object context;

    public FontMetadataLoader(Object context) {
        this.context = context;
    }
}
