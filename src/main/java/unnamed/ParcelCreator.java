/*
 * Restores ParcelableState from a parcel. Both createFromParcel variants read it the same way, the
 * plain one passing a null class loader, and newArray returns a ParcelableState array of the
 * requested size.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The Parcelable creators of the saved states. Kind 2 restores a ParcelableState.
 */
public final class ParcelCreator implements Parcelable.ClassLoaderCreator {
    public final byte kind;

    public ParcelCreator(byte kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel parcel, ClassLoader loader) {
        return new ParcelableState(parcel, loader);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return new ParcelableState(parcel, null);
    }

    @Override
    public Object[] newArray(int size) {
        return new ParcelableState[size];
    }
}
