package com.norteria.jou.model.consultion_final_step

import android.os.Parcel
import android.os.Parcelable

/**
 * A drug in the consultation's drug list. position is the item's index in that list and is moved
 * down when an earlier drug is removed. Only drugs with a negative type are sent to the server;
 * the drug dialog and the lists rebuilt from a consultation all pass -1.
 */
data class DrugItem(
    val id: Int,
    var position: Int,
    val name: String?,
    val dosage: String?,
    val period: String?,
    val type: Int
) : Parcelable {
    /**
     * Fields are read in exactly the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(position)
        parcel.writeString(name)
        parcel.writeString(dosage)
        parcel.writeString(period)
        parcel.writeInt(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DrugItem> {
        override fun createFromParcel(parcel: Parcel): DrugItem {
            return DrugItem(parcel)
        }

        override fun newArray(size: Int): Array<DrugItem?> {
            return arrayOfNulls(size)
        }
    }
}
