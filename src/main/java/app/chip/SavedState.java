/*
 * Parcels a chip's checked flag as 1 or 0 after the superclass state.
 */
package app.chip;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;

public final class SavedState extends AbsSavedState {

  public boolean checked;

  public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.ClassLoaderCreator<SavedState>() {
    @Override public SavedState createFromParcel(Parcel in, ClassLoader loader) { return new SavedState(in, loader); }
    // Without a loader, null is passed on to the superclass.
    @Override public SavedState createFromParcel(Parcel in) { return new SavedState(in, (ClassLoader) null); }
    @Override public SavedState[] newArray(int size) { return new SavedState[size]; }
  };

  public SavedState(Parcel in, ClassLoader loader) {
    // The superclass constructor reads the parent state first, so checked is read after it, in the
    // order writeToParcel writes.
    super(in, loader);
    this.checked = in.readInt() == 1;
  }

  @Override
  public final void writeToParcel(Parcel out, int flags) {
    out.writeParcelable(getSuperState(), flags);
    out.writeInt(this.checked ? 1 : 0);
  }
}
