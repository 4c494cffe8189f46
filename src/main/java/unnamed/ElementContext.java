/*
 * Common operations of the element sets: fold over the elements, combine two sets, look one
 * element up by key, and drop one by key.
 */
package unnamed;

/**
 * A coroutine-context-like set of elements indexed by key (kotlin's CoroutineContext): a single
 * ContextElement, a CombinedContext of several, or EmptyElementContext.
 */
public interface ElementContext {
    Object fold(Object initial, FoldOperation operation);

    ElementContext plus(ElementContext context);

    ContextElement get(ContextKey key);

    ElementContext minusKey(ContextKey key);
}
