package com.norteria.data.model.consultion_detail

/**
 * Every parameter has a default, so missing JSON fields keep these values.
 */
data class ChildsItemData(
    val attachments: List<AttachmentData>? = null,
    val answer: String? = null,
    val level : Int = 0,
    val create_at : String? = null,
    val direction : String = ""
)
