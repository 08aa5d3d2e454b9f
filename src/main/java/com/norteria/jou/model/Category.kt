package com.norteria.jou.model

import android.os.Parcel
import android.os.Parcelable
import com.norteria.domain.model.question.Question

/**
 * A consultation category. A recursive tree: children holds the sub-categories, questions the
 * questions asked when applying in this category. gradeId is a String (the doctor detail screen
 * passes the doctor's grade here, the dependency mapper an empty string); callers that read it as
 * a number must only do so for categories built with a grade.
 */
data class Category(
    val id: Int = 0,
    val title: String?,
    val slug: String? = "",
    val image: String? = "",
    val parentId: Int? = null,
    val questions: List<Question>? = null,
    val children: List<Category>? = null,
    val generalWage: Int? = null,
    val professionalWage: Int? = null,
    val gradeId: String = ""
) : Parcelable {
    /**
     * Fields are read in exactly the order writeToParcel writes them. The questions are written as
     * a plain list, so each Question must itself be writable to a Parcel.
     */
    @Suppress("UNCHECKED_CAST")
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readArrayList(Question::class.java.classLoader) as List<Question>?,
        parcel.createTypedArrayList(CREATOR),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString() ?: ""
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(title)
        parcel.writeString(slug)
        parcel.writeString(image)
        // Nullable numbers go through writeValue so that null survives the round trip.
        parcel.writeValue(parentId)
        parcel.writeList(questions)
        parcel.writeTypedList(children)
        parcel.writeValue(generalWage)
        parcel.writeValue(professionalWage)
        parcel.writeString(gradeId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Category> {
        override fun createFromParcel(parcel: Parcel): Category {
            return Category(parcel)
        }

        override fun newArray(size: Int): Array<Category?> {
            return arrayOfNulls(size)
        }
    }
}
