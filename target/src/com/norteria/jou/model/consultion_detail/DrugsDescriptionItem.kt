package com.norteria.jou.model.consultion_detail

import android.os.Parcel
import android.os.Parcelable

data class DrugsDescriptionItem(
    val name: String? = "",
    val dosage: String? = "",
    val period: String? = "",
    val type: Int = 1,
): Parcelable{
    /**
     * Reads fields in the order writeToParcel writes them; changing one order without the other
     * misreads the parcel.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(dosage)
        parcel.writeString(period)
        parcel.writeInt(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion must be named CREATOR for Android to rebuild instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<DrugsDescriptionItem> {
        override fun createFromParcel(parcel: Parcel): DrugsDescriptionItem {
            return DrugsDescriptionItem(parcel)
        }

        override fun newArray(size: Int): Array<DrugsDescriptionItem?> {
            return arrayOfNulls(size)
        }
    }
}
