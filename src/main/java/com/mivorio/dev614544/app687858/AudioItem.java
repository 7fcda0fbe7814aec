/*
 * An empty Parcelable: it holds no fields, writes nothing to the parcel, and CREATOR builds a
 * fresh instance without reading anything back.
 */
package com.mivorio.dev614544.app687858;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {
    private AudioItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(Parcel source) { return new AudioItem(); }

        @Override
        public AudioItem[] newArray(int size) { return new AudioItem[size]; }
    };
}
