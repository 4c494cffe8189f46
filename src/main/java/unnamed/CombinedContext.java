/*
 * An immutable linked chain of context elements found by ContextKey, working like a small
 * persistent map. Lookups walk from last through rest, removal rebuilds only the links above the
 * removed element, and toString goes through fold, which visits elements oldest first. Equality
 * and hashing ignore order: two chains are equal when they have the same size and every element of
 * one is found by key in the other.
 */
package unnamed;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;
import unnamed.LibraryNames.ElementContexts;

/**
 * A chain of elements: the newest element is in last, and rest holds either another chain or the
 * final single element.
 */
public final class CombinedContext implements ElementContext, Serializable {
    /**
     * Both fields are final, so a chain never changes after construction; every change returns
     * another chain.
     */
    public CombinedContext(ContextElement last, ElementContext rest) {
        this.last = last;
        // A null rest throws NullPointerException here.
        rest.getClass();
        this.rest = rest;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CombinedContext)) {
            return false;
        }
        CombinedContext combinedContext = (CombinedContext) other;

        // Count the number of elements in each
        int thisSize = 2;
        CombinedContext current = combinedContext;
        while (true) {
            ElementContext next = current.rest;
            if (next instanceof CombinedContext) {
                current = (CombinedContext) next;
            } else {
                current = null;
            }
            if (current == null) {
                break;
            }
            thisSize++;
        }
        // The same count is made for this chain.
        int otherSize = 2;
        current = this;
        while (true) {
            ElementContext next = current.rest;
            if (next instanceof CombinedContext) {
                current = (CombinedContext) next;
            } else {
                current = null;
            }
            if (current == null) {
                break;
            }
            otherSize++;
        }
        // Equal sizes are checked first, so a longer other cannot equal a shorter this.
        if (otherSize != thisSize) {
            return false;
        }

        // Two chains are equal if all elements from this are equal to the
        // corresponding element in other
        CombinedContext thisRemaining = this;
        // Each element of this is looked up by key in other; with equal sizes, finding every one
        // of them means both hold the same elements.
        while (true) {
            ContextElement element = thisRemaining.last;
            // Elements are looked up by key, so the order of elements does not affect equality.
            ContextElement otherElement = combinedContext.get(element.getKey());
            if (!Intrinsics.areEqual(otherElement, element)) {
                return false;
            }
            ElementContext nextThis = thisRemaining.rest;
            if (!(nextThis instanceof CombinedContext)) {
                // The end of the chain must be a ContextElement, or the cast throws
                // ClassCastException.
                ContextElement nextElementThis = (ContextElement) nextThis;
                ContextElement nextElementOther = combinedContext.get(nextElementThis.getKey());
                return Intrinsics.areEqual(nextElementOther, nextElementThis);
            }
            thisRemaining = (CombinedContext) nextThis;
        }
    }

    /**
     * For a chain with last C over (last B over A), fold gives op(op(op(initial, A), B), C).
     */
    @Override
    public final Object fold(Object initial, FoldOperation operation) {
        // The innermost element is folded first and this.last is applied last.
        return operation.apply(this.rest.fold(initial, operation), this.last);
    }

    @Override
    public final ElementContext plus(ElementContext context) {
        // Adding goes through the shared plusContext helper, the same one ContextElement.plus
        // uses, so chains and single elements combine alike.
        return ElementContexts.plusContext(this, context);
    }

    @Override
    public final int hashCode() {
        // The sum does not depend on element order, which matches the order-free equals.
        return this.rest.hashCode() + this.last.hashCode();
    }

    @Override
    public final ContextElement get(ContextKey key) {
        CombinedContext cur = this;
        // key.getClass() rejects a null key with NullPointerException before the search starts.
        key.getClass();
        while (true) {
            // last is searched before rest, so the newest element with a given key wins.
            ContextElement element = cur.last.get(key);
            if (element != null) {
                return element;
            }
            ElementContext context = cur.rest;
            if (context instanceof CombinedContext) {
                cur = (CombinedContext) context;
            } else {
                // The end of the chain is a single element, which answers by comparing its own
                // key.
                return context.get(key);
            }
        }
    }

    @Override
    public final ElementContext minusKey(ContextKey key) {
        // A null key is rejected here the same way as in get.
        key.getClass();
        ContextElement element = this.last;
        ContextElement existing = element.get(key);
        ElementContext left = this.rest;
        // If last holds the key, only last is dropped and rest is returned as it is.
        if (existing != null) {
            return left;
        }
        // Otherwise the key is removed from rest; e.g. removing A from last C over (last B over
        // A): A leaves empty, so the inner link yields B, and the outer link becomes a new
        // CombinedContext(C, B).
        ElementContext newLeft = left.minusKey(key);
        // An unchanged rest returns this without allocating. A rest reduced to empty leaves just
        // the element, and any other result becomes a new link.
        return newLeft == left ? this : newLeft == EmptyElementContext.instance ? element : new CombinedContext(element, newLeft);
    }

    @Override
    public final String toString() {
        // Elements print oldest first: last C over B over A gives "[A, B, C]", using each
        // element's own toString.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("[");
        // The formatter of kind 0 builds the element text, which is then wrapped in brackets.
        stringBuilder.append((String) fold("", new ContextFormatter((byte) 0)));
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * The newest element; unlike rest, it is not null-checked by the constructor.
     */
    public final ContextElement last;
    /**
     * Either a further CombinedContext or the oldest single element; get and equals treat anything
     * that is not a CombinedContext as that end element.
     */
    public final ElementContext rest;

}
