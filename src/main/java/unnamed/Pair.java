/*
 * Serializable, immutable holder of two nullable values. Equality compares both values, the hash
 * is consistent with that equality, and the text form is "(first, second)".
 */
package unnamed;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class Pair implements Serializable {
    public final Object first;
    public final Object second;

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Pair)) {
            return false;
        }
        Pair otherPair = (Pair) other;
        // areEqual treats two nulls as equal and otherwise uses equals, so Pair(null, x) matches
        // another Pair(null, x).
        if (!Intrinsics.areEqual(this.first, otherPair.first)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.second, otherPair.second)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        Object first = this.first;
        int secondHash = 0;
        // A null part hashes as 0. For example, a first hash of 2 and a second hash of 5 give
        // 2*31+5 = 67.
        int firstHash = first == null ? 0 : first.hashCode();
        int result = firstHash * 31;
        Object second = this.second;
        if (second != null) {
            secondHash = second.hashCode();
        }
        return result + secondHash;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("(");
        // StringBuilder prints a null part as the text null.
        sb.append(this.first);
        sb.append(", ");
        sb.append(this.second);
        sb.append(")");
        return sb.toString();
    }
}
