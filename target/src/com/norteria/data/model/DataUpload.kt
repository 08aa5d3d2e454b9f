package com.norteria.data.model

import com.norteria.common.util.Constants

/**
 * pathFile and myStatus are mutable and count in equals and hashCode.
 */
data class DataUpload(val id: String, val entity:String, val name: String, val reqCode: Int, var pathFile:String? = null, var myStatus: Int = Constants.FILE_NOT_DOWNLOADED) {


}
