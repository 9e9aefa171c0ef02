/*
 * Parcelable with no state: writeToParcel writes nothing and createFromParcel reads nothing, so a
 * round trip through a Parcel produces a new empty instance.
 */
package com.mivorio.dev614544.app686096;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {
    public static final Creator<AudioItem> CREATOR = new Creator() {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            // Nothing is read, so this cannot get out of step with writeToParcel.
            return new AudioItem();
        }

        @Override
        public final Object[] newArray(int size) {
            return new AudioItem[size];
        }
    };

    private AudioItem() {
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
    }
}
