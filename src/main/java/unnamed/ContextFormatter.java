/*
 * One FoldOperation with two behaviours chosen by a kind byte, used as the step function of fold.
 */
package unnamed;

/**
 * The fold steps of ElementContext. Kind 0 joins the elements' texts with ", " (CombinedContext's
 * toString). Kind 1 adds an element to the accumulated context, replacing an element with the
 * same key (plus).
 */
public final class ContextFormatter implements FoldOperation {
    public final byte kind;

    public ContextFormatter(byte kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object accumulated, Object element) {
        switch (kind) {
            case 0: {
                String text = (String) accumulated;
                // E.g. folding A then B from "" gives "A", then "A, B".
                return text.length() == 0 ? element.toString() : text + ", " + element;
            }
            // Every kind other than 0 takes this branch. Removing the key first keeps each key at
            // most once; e.g. adding A' to last B over A drops A, leaving B, and gives
            // CombinedContext(A', B).
            default: {
                ContextElement added = (ContextElement) element;
                ElementContext rest = ((ElementContext) accumulated).minusKey(added.getKey());
                // If nothing else remains, the element stands alone instead of being wrapped.
                return rest == EmptyElementContext.instance ? added : new CombinedContext(added, rest);
            }
        }
    }
}
