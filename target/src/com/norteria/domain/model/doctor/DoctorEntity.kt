package com.norteria.domain.model.doctor

import android.os.Parcel
import android.os.Parcelable

data class DoctorEntity(
    val edu: String = "",
    val name: String = "",
    val province: String = "",
    val id: Int = 0,
    val image: String = "",
    var isSelect:Boolean = false
): Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them; any null string throws here.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readByte() != 0.toByte()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(edu)
        parcel.writeString(name)
        parcel.writeString(province)
        parcel.writeInt(id)
        parcel.writeString(image)
        // isSelect travels as one byte, 1 or 0; any nonzero byte reads back as true.
        parcel.writeByte(if (isSelect) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DoctorEntity> {
        override fun createFromParcel(parcel: Parcel): DoctorEntity {
            return DoctorEntity(parcel)
        }

        override fun newArray(size: Int): Array<DoctorEntity?> {
            return arrayOfNulls(size)
        }
    }
}
