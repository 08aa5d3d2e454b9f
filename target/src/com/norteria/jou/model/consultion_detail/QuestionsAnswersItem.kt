package com.norteria.jou.model.consultion_detail

import android.os.Parcel
import android.os.Parcelable

data class QuestionsAnswersItem(
    val id: Int = 0,
    var answer: String = "",
    val type: String = "",
    val questionTitle: String = "",
    val default: List<String>? = null
) : Parcelable {
    /**
     * Must read in the same order writeToParcel writes: id, answer, type, questionTitle, then the
     * list.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.createStringArrayList()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(answer)
        parcel.writeString(type)
        parcel.writeString(questionTitle)
        // A null list is written as absent, and createStringArrayList reads it back as null.
        parcel.writeStringList(default)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<QuestionsAnswersItem> {
        override fun createFromParcel(parcel: Parcel): QuestionsAnswersItem {
            return QuestionsAnswersItem(parcel)
        }

        override fun newArray(size: Int): Array<QuestionsAnswersItem?> {
            return arrayOfNulls(size)
        }
    }
}
