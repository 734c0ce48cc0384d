/*
 * Rebuilds SavedFrames from a Parcel through its Parcel constructor and creates arrays of them, as
 * Parcelable unmarshalling needs.
 */
package com.syvetia.yuexia.component.recorder;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator of SavedFrames
 */
class SavedFramesCreator implements Parcelable.Creator<SavedFrames> {

    @Override
    public SavedFrames createFromParcel(Parcel source) {
        return new SavedFrames(source);
    }

    @Override
    public SavedFrames[] newArray(int size) {
        // Elements start as null.
        return new SavedFrames[size];
    }
}
