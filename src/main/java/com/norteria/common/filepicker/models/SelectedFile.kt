package com.norteria.common.filepicker.models

import android.os.Parcel
import android.os.Parcelable

/**
 * A file the picker hands back, by its local [path]. The picker returns a list of them under
 * Constants.MEDIA_FILES in its result intent.
 */
class SelectedFile(val path: String) : Parcelable {

    constructor(parcel: Parcel) : this(parcel.readString()!!)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(path)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SelectedFile> {
        override fun createFromParcel(parcel: Parcel): SelectedFile {
            return SelectedFile(parcel)
        }

        override fun newArray(size: Int): Array<SelectedFile?> {
            return arrayOfNulls(size)
        }
    }
}
