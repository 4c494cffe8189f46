package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class ChatContact {
    public final long addedAt;
    public final String address;
    public final boolean isDeclined;
    public final boolean isPending;
    public final String name;
    public final long id;

    /**
     * address must be non-null. hashCode also dereferences name, so name must be non-null before
     * hashing.
     */
    public ChatContact(long j, String str, String str2, long j2, boolean z, boolean z2) {
        str.getClass();
        this.id = j;
        this.address = str;
        this.name = str2;
        this.addedAt = j2;
        this.isPending = z;
        this.isDeclined = z2;
    }

    @Override
    public final boolean equals(Object obj) {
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
        long j = this.id;
        // Each long is folded with (int)(j ^ (j >>> 32)), and the fields are combined with factor
        // 31. All six fields that equals compares are included.
        int iHashCode = this.address.hashCode() + (((int) (j ^ (j >>> 32))) * 31);
        int iHashCode2 = this.name.hashCode();
        long j2 = this.addedAt;
        return Boolean.hashCode(this.isDeclined) + ((Boolean.hashCode(this.isPending) + ((((iHashCode2 + (iHashCode * 31)) * 31) + ((int) (j2 ^ (j2 >>> 32)))) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "ChatContact(id=" + this.id + ", address=" + this.address + ", name=" + this.name + ", addedAt=" + this.addedAt + ", isPending=" + this.isPending + ", isDeclined=" + this.isDeclined + ")";
    }

    public ChatContact(String str, String str2) {
        // id 0, both flags false, addedAt set to now. Two contacts built this way in different
        // milliseconds are not equal.
        this(0L, str, str2, System.currentTimeMillis(), false, false);
    }
}
