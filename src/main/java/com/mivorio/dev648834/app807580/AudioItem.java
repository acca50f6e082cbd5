/*
 * Implements Parcelable with describeContents returning 0 and writeToParcel adding nothing to the
 * parcel.
 */
package com.mivorio.dev648834.app807580;

import android.os.Parcel;
import android.os.Parcelable;

/** An item of the audio service, as its broadcasts carry it. */
public class AudioItem implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
