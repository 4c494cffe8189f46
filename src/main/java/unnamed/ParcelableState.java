/*
 * Saved view state that adds one enabled flag to the superclass state, written as an int after the
 * parent's data and read back in the same order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import android.view.View.BaseSavedState;

public final class ParcelableState extends BaseSavedState {
   public static final Parcelable.Creator<ParcelableState> CREATOR = new ParcelCreator((byte) 2);
   public boolean enabled;

   public ParcelableState(Parcel parcel, ClassLoader loader) {
      super(parcel, loader);
      // Any stored value other than 1 reads as false.
      this.enabled = parcel.readInt() == 1;
   }

   @Override
   public final void writeToParcel(Parcel parcel, int flags) {
      super.writeToParcel(parcel, flags);
      parcel.writeInt(this.enabled ? 1 : 0);
   }

   public ParcelableState(Parcelable superState) {
      super(superState);
   }
}
