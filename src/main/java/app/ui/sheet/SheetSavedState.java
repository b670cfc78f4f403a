package app.ui.sheet;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

import androidx.appcompat.widget.j3_2;

import com.google.android.material.sidesheet.SideSheetBehavior;

import r0.BaseSavedState;

public final class SheetSavedState extends BaseSavedState {
   public static final Parcelable.Creator<SheetSavedState> CREATOR = new j3_2(13);
   public final int state;

   public SheetSavedState(Parcel parcel, ClassLoader classLoader) {
      super(parcel, classLoader);
      this.state = parcel.readInt();
   }

   @Override
   public final void writeToParcel(Parcel out, int flags) {
      // The super state is written first and the int second, matching the read order in the Parcel
      // constructor.
      out.writeParcelable(superState, flags);
      out.writeInt(this.state);
   }

   public SheetSavedState(AbsSavedState superState, SideSheetBehavior sideSheet) {
      super(superState);
      this.state = sideSheet.l;
   }
}
