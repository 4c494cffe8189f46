/*
 * Lets a single element act as a one-element context: get and minusKey compare the asked key with
 * its own, fold applies the operation once, and plus uses the same helper as CombinedContext.
 */
package unnamed;

/**
 * One element of an ElementContext; it is a context holding only itself.
 */
public interface ContextElement extends ElementContext {
    ContextKey getKey();

    @Override
    default ContextElement get(ContextKey key) {
        return getKey().equals(key) ? this : null;
    }

    @Override
    default Object fold(Object initial, FoldOperation operation) {
        // A single element folds to op(initial, this), the base case that CombinedContext.fold
        // recurses down to.
        return operation.apply(initial, this);
    }

    @Override
    default ElementContext plus(ElementContext context) {
        return LibraryNames.ElementContexts.plusContext(this, context);
    }

    @Override
    default ElementContext minusKey(ContextKey key) {
        // Removing its own key leaves nothing.
        return getKey().equals(key) ? EmptyElementContext.instance : this;
    }
}
