package com.norteria.jou.model.consultion_final_step

import android.os.Parcel
import android.os.Parcelable
import com.norteria.common.util.Constants

/**
 * A file attached to a consultation (or its voice recording, extention "aac"). id is the server's
 * file id, 0 until the upload answers; position is the item's index in the attachment list.
 * action is set by the file list on a tap: -1 for the delete icon, 0 for the file itself.
 * myStatues is one of the Constants.FILE_* states; a file known only from the server starts as
 * FILE_NOT_DOWNLOADED.
 */
data class FileItem(
    var id: Int,
    var position: Int,
    val extention: String = "",
    val name: String?,
    var path: String?,
    var action: Int = -1,
    var myStatues: Int = Constants.FILE_NOT_DOWNLOADED
) : Parcelable {
    /**
     * Fields are read in exactly the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(position)
        parcel.writeString(extention)
        parcel.writeString(name)
        parcel.writeString(path)
        parcel.writeInt(action)
        parcel.writeInt(myStatues)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FileItem> {
        override fun createFromParcel(parcel: Parcel): FileItem {
            return FileItem(parcel)
        }

        override fun newArray(size: Int): Array<FileItem?> {
            return arrayOfNulls(size)
        }
    }
}
