/*
 * Describes an attachment file and makes it Parcelable for Android bundles and intents; the parcel
 * constructor must read fields in exactly the order writeToParcel writes them.
 */
package com.norteria.jou.model.consultion_detail

import android.os.Parcel
import android.os.Parcelable

data class Attachment(
        val id: Int,
        val path: String,
        val extentions: String,
        val originalName: String,
        val size: Long,
        val inLocalExist: Boolean) : Parcelable {


    /**
     * Reads int, three strings, long, then byte; each !! throws if the parcel holds a null string
     * there.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readLong(),
            parcel.readByte() != 0.toByte()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(path)
        parcel.writeString(extentions)
        parcel.writeString(originalName)
        parcel.writeLong(size)
        // The boolean travels as one byte, 1 or 0; the reader treats any nonzero byte as true.
        parcel.writeByte(if (inLocalExist) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android's Parcelable contract requires this companion to be named CREATOR.
     */
    companion object CREATOR : Parcelable.Creator<Attachment> {
        override fun createFromParcel(parcel: Parcel): Attachment {
            return Attachment(parcel)
        }

        override fun newArray(size: Int): Array<Attachment?> {
            return arrayOfNulls(size)
        }
    }


}
