/*
 * Immutable value type for a chat contact: an id, an address, a display name, a creation time and
 * two status flags. equals, hashCode and toString all cover the same six fields. The two-argument
 * constructor builds a fresh contact stamped with the current time.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class ChatContact {
    public final long addedAt;
    public final String address;
    public final boolean isDeclined;
    public final boolean isPending;
    public final String name;
    public final long id;

    public ChatContact(long id, String address, String name, long addedAt, boolean isPending, boolean isDeclined) {
        // A null address throws NullPointerException here; name is not checked, but hashCode would
        // throw on a null name while equals tolerates it.
        address.getClass();
        this.id = id;
        this.address = address;
        this.name = name;
        this.addedAt = addedAt;
        this.isPending = isPending;
        this.isDeclined = isDeclined;
    }

    @Override
    public final boolean equals(Object obj) {
        // The same reference short-circuits to true; null or any object that is not a ChatContact
        // is unequal.
        if (this != obj) {
            if (obj instanceof ChatContact) {
                ChatContact chatContact = (ChatContact) obj;
                return this.id == chatContact.id && Intrinsics.areEqual(this.address, chatContact.address) && Intrinsics.areEqual(this.name, chatContact.name) && this.addedAt == chatContact.addedAt && this.isPending == chatContact.isPending && this.isDeclined == chatContact.isDeclined;
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        long id = this.id;
        // Each long is folded with (int)(id ^ (id >>> 32)), and the fields are combined with factor
        // 31. All six fields that equals compares are included.
        int hash = this.address.hashCode() + (((int) (id ^ (id >>> 32))) * 31);
        int nameHash = this.name.hashCode();
        long addedAt = this.addedAt;
        return Boolean.hashCode(this.isDeclined) + ((Boolean.hashCode(this.isPending) + ((((nameHash + (hash * 31)) * 31) + ((int) (addedAt ^ (addedAt >>> 32)))) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "ChatContact(id=" + this.id + ", address=" + this.address + ", name=" + this.name + ", addedAt=" + this.addedAt + ", isPending=" + this.isPending + ", isDeclined=" + this.isDeclined + ")";
    }

    public ChatContact(String address, String name) {
        // Example: new ChatContact("a", "b") has id 0, addedAt from the millisecond clock and both
        // flags false, so two such contacts made in different milliseconds are unequal.
        this(0L, address, name, System.currentTimeMillis(), false, false);
    }
}
