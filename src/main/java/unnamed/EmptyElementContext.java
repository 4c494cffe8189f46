/*
 * The element set with no elements, shared as instance. Folding returns the initial value, adding
 * another set returns that set, a lookup gives null, and removing a key gives the same empty set
 * back.
 */
package unnamed;

/**
 * The context with no elements.
 */
public final class EmptyElementContext implements ElementContext {
    public static final EmptyElementContext instance = new EmptyElementContext();

    @Override
    public Object fold(Object initial, FoldOperation operation) {
        return initial;
    }

    @Override
    public ElementContext plus(ElementContext context) {
        return context;
    }

    @Override
    public ContextElement get(ContextKey key) {
        return null;
    }

    @Override
    public ElementContext minusKey(ContextKey key) {
        return this;
    }

    @Override
    public String toString() {
        return "EmptyCoroutineContext";
    }
}
