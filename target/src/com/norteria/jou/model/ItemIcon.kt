package com.norteria.jou.model

import android.os.Parcel
import android.os.Parcelable

data class ItemIcon(
    val title: String? = null,
    val imagePath: String? = null,
    val id: Int = 0,
    var isSelected: Boolean = false,
    var position: Int = -1,
    var type: Int = 0,
) :Parcelable, Comparable<ItemIcon>  {
    /**
     * Fields are read in exactly the order writeToParcel writes them; reordering either side
     * shifts every later value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        parcel.readInt(),
        parcel.readInt(),
    )

    /**
     * Sorts by id ascending, ignoring selection, position and type; equal ids compare as 0.
     */
    override fun compareTo(other: ItemIcon): Int {
        return id - other.id
    }



    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(imagePath)
        parcel.writeInt(id)
        // Stored as one byte, 1 or 0; any nonzero byte reads back as true.
        parcel.writeByte(if (isSelected) 1 else 0)
        parcel.writeInt(position)
        parcel.writeInt(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ItemIcon> {
        override fun createFromParcel(parcel: Parcel): ItemIcon {
            return ItemIcon(parcel)
        }

        override fun newArray(size: Int): Array<ItemIcon?> {
            return arrayOfNulls(size)
        }
    }
}
