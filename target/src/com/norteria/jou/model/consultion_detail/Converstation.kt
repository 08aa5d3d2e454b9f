package com.norteria.jou.model.consultion_detail

import com.norteria.common.util.Constants

/**
 * file, fileStatus and callbackPlayer are mutable, and all take part in equals and hashCode.
 */
data class Converstation(
    val id: Int,
    val title: String = "",
    val content: String = "",
    val level:Int = 0,
    val forMe: Boolean = false,
    val createdAt: String? = null,
    var file: String? =null,
    var fileStatus:Int = Constants.FILE_NOT_DOWNLOADED,
    val status: String? = null,
    val isFromServer:Boolean = true,
    var callbackPlayer: CallbackPlayer? = null
)
