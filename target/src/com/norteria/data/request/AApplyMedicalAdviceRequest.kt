package com.norteria.data.request

import android.os.Parcel
import android.os.Parcelable

data class AApplyMedicalAdviceRequest(
    val id: String = "",
    val answer: String = ""
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them. A null string in the parcel throws
     * here because of !!.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!
    ) {
    }

    /**
     * Keep id before answer to match the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(answer)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AApplyMedicalAdviceRequest> {
        override fun createFromParcel(parcel: Parcel): AApplyMedicalAdviceRequest {
            return AApplyMedicalAdviceRequest(parcel)
        }

        override fun newArray(size: Int): Array<AApplyMedicalAdviceRequest?> {
            return arrayOfNulls(size)
        }
    }
}
