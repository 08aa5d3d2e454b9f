package com.norteria.domain.model.consultion_detail

/**
 * Size is a Long, so values beyond the Int range still fit; inLocalExist has no default.
 */
data class AttachmentEntity(
    val id: Int,
    val path: String,
    val extentions: String,
    val originalName: String,
    val size: Long,
    val inLocalExist: Boolean,
)
