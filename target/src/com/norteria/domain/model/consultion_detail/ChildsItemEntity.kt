package com.norteria.domain.model.consultion_detail

/**
 * Every field has a default, so an empty constructor call is valid; both the attachments list and
 * its items may be null.
 */
data class ChildsItemEntity(
    val attachments: List<AttachmentEntity?>? = null,
    val answer: String? = null,
    val level: Int = 0,
    val createAt: String? = null,
    val direction: String = ""
)
