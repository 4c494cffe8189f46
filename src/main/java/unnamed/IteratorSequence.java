/*
 * Wraps an existing iterator as a Kotlin Sequence. iterator() returns the stored iterator, not a
 * fresh one, so a second pass sees only what the first pass left unconsumed.
 */
package unnamed;

import java.util.Iterator;

import kotlin.sequences.Sequence;

/**
 * A sequence over an existing iterator: every iterator() call returns that same iterator, so it
 * can be walked once (SequenceUtils wraps it in ConstrainedOnceSequence to enforce that).
 */
public final class IteratorSequence implements Sequence {
    public final Iterator source;

    public IteratorSequence(Iterator source) {
        this.source = source;
    }

    @Override
    public Iterator iterator() {
        return source;
    }
}
