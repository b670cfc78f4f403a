/*
 * Saved view state that carries a map from string keys to Bundles alongside the parent state
 * through a Parcel. writeToParcel writes the parent state, the entry count, the keys and then the
 * Bundles. The Parcel constructor reads them back in that same order, so the two must change
 * together.
 */
package savedstate;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;


import androidx.customview.view.AbsSavedState;

public final class ExtendableSavedState extends AbsSavedState {
    public final SimpleArrayMap states;

    /**
     * The ClassLoaderCreator form lets the framework pass a loader on to the parent state; the
     * plain form passes null.
     */
    public static final Parcelable.Creator<ExtendableSavedState> CREATOR = new Parcelable.ClassLoaderCreator<ExtendableSavedState>() {
      @Override public ExtendableSavedState createFromParcel(Parcel in, ClassLoader loader) { return new ExtendableSavedState(in, loader); }
      @Override public ExtendableSavedState createFromParcel(Parcel in) { return new ExtendableSavedState(in, (ClassLoader) null); }
      @Override public ExtendableSavedState[] newArray(int size) { return new ExtendableSavedState[size]; }
    };

    public ExtendableSavedState(Parcelable superState) {
        super(superState);
        this.states = new SimpleArrayMap();
    }

    public ExtendableSavedState(Parcel in, ClassLoader loader) {
        super(in, loader);
        // The arrays are sized from the stored count because readStringArray and readTypedArray
        // fill a supplied array whose length must match what was written.
        int size = in.readInt();
        String[] keys = new String[size];
        in.readStringArray(keys);
        Bundle[] values = new Bundle[size];
        in.readTypedArray(values, Bundle.CREATOR);

        this.states = new SimpleArrayMap(size);
        for (int i = 0; i < size; i++) {
            this.states.put(keys[i], values[i]);
        }
    }

    @Override
    public String toString() {
        return "ExtendableSavedState{"
                + Integer.toHexString(System.identityHashCode(this))
                + " states="
                + this.states
                + "}";
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(getSuperState(), flags);
        int size = this.states.size();
        out.writeInt(size);
        String[] keys = new String[size];
        Bundle[] values = new Bundle[size];
        // Keys and values are copied by the same index, so the i-th key pairs with the i-th Bundle
        // when read back.
        for (int i = 0; i < size; i++) {
            keys[i] = (String) this.states.keyAt(i);
            values[i] = (Bundle) this.states.valueAt(i);
        }
        out.writeStringArray(keys);
        out.writeTypedArray(values, 0);
    }
}
