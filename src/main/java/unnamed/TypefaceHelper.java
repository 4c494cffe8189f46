/*
 * Single process-wide FontTypefaceFactory, created when the class loads; the private constructor
 * prevents any other instance of this holder.
 */
package unnamed;

/**
 * The shared FontTypefaceFactory.
 */
public final class TypefaceHelper {
    public static final FontTypefaceFactory instance = new FontTypefaceFactory();

    private TypefaceHelper() {
    }
}
