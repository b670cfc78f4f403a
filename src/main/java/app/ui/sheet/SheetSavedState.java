/*
 * Saved instance state for a side sheet that stores its state int after the parent's saved state,
 * so it can be parcelled and restored.
 */
package app.ui.sheet;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;



import com.google.android.material.sidesheet.SideSheetBehavior;


public final class SheetSavedState extends androidx.customview.view.AbsSavedState {
   public static final Parcelable.Creator<SheetSavedState> CREATOR = new Parcelable.ClassLoaderCreator<SheetSavedState>() {
      @Override public SheetSavedState createFromParcel(Parcel in, ClassLoader loader) { return new SheetSavedState(in, loader); }
      // Without a class loader the creator passes null to the same constructor.
      @Override public SheetSavedState createFromParcel(Parcel in) { return new SheetSavedState(in, (ClassLoader) null); }
      @Override public SheetSavedState[] newArray(int size) { return new SheetSavedState[size]; }
   };
   public final int state;

   public SheetSavedState(Parcel parcel, ClassLoader classLoader) {
      super(parcel, classLoader);
      // Read order must match writeToParcel: the superclass reads its state first, then the int
      // follows.
      this.state = parcel.readInt();
   }

   @Override
   public final void writeToParcel(Parcel out, int flags) {
      out.writeParcelable(getSuperState(), flags);
      out.writeInt(this.state);
   }

   public SheetSavedState(AbsSavedState superState, SideSheetBehavior sideSheet) {
      super(superState);
      this.state = sideSheet.getState();
   }
}
