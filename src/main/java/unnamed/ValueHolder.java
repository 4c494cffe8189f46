/*
 * Mutable single-slot box; a null value means the value has not been created yet or was cleared.
 */
package unnamed;

/**
 * Holds one value that is created lazily or cleared.
 */
public final class ValueHolder {
    public Object value;
}
