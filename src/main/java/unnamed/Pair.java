package unnamed;

import java.io.Serializable;

import unnamed.LibraryNames.CommonUtils;

/**
 * A fixed two-value holder. Either value may be null.
 */
public final class Pair implements Serializable {
    public final Object first;
    public final Object second;

    public Pair(Object obj, Object obj2) {
        this.first = obj;
        this.second = obj2;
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
        if (!CommonUtils.areEqual(this.first, otherPair.first)) {
            return false;
        }
        if (!CommonUtils.areEqual(this.second, otherPair.second)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        Object obj = this.first;
        int result = 0;
        // A null component hashes as 0. Example: a first hash of 1 and a second hash of 2 give
        // 1*31+2 = 33.
        int result2 = obj == null ? 0 : obj.hashCode();
        int result3 = result2 * 31;
        Object obj2 = this.second;
        if (obj2 != null) {
            result = obj2.hashCode();
        }
        return result3 + result;
    }

    @Override
    public final String toString() {
        // Produces "(first, second)". StringBuilder prints a null component as "null".
        StringBuilder sb = new StringBuilder();
        sb.append("(");
        sb.append(this.first);
        sb.append(", ");
        sb.append(this.second);
        sb.append(")");
        return sb.toString();
    }
}
