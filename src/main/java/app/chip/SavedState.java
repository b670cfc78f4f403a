package app.chip;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.widget.j3_2;

public final class SavedState extends r0.b_2 {

  public boolean checked;

  public static final Parcelable.Creator<SavedState> CREATOR = new j3_2(9);

  public SavedState(Parcel in, ClassLoader loader) {
    super(in, loader);
    // Must read in writeToParcel's order: superclass state first, then checked as 1 or 0.
    this.checked = in.readInt() == 1;
  }

  @Override
  public final void writeToParcel(Parcel out, int flags) {
    // Super state is written first because the constructor's super call reads it before the flag.
    out.writeParcelable(a, flags);
    out.writeInt(this.checked ? 1 : 0);
  }
}
