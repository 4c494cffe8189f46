/*
 * Abstract base whose protected constructor accepts two values and keeps neither.
 */
package unnamed;

/**
 * Base of BaseEntry. Both constructor arguments are ignored; BaseEntry passes null for each.
 */
public abstract class AbstractElement {
    protected AbstractElement(Object first, Object second) {
    }
}
