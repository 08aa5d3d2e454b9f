package com.norteria.jou.model

import android.os.Parcel
import android.os.Parcelable

/**
 * One field of study of a doctor: a grade and a profession. The grade list screen creates it with
 * the grade only; the profession list screen then fills proffirncesId and profficensName in place,
 * which is why those two are mutable and default to -1 and "".
 */
data class Field(
    val gradeId: Int,
    val gradeName: String,
    var proffirncesId: Int = -1,
    var profficensName: String = ""
) : Parcelable {
    /**
     * Fields are read in exactly the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readString() ?: ""
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(gradeId)
        parcel.writeString(gradeName)
        parcel.writeInt(proffirncesId)
        parcel.writeString(profficensName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Field> {
        override fun createFromParcel(parcel: Parcel): Field {
            return Field(parcel)
        }

        override fun newArray(size: Int): Array<Field?> {
            return arrayOfNulls(size)
        }
    }
}
