package com.norteria.data.model

/**
 * Only content has a default; the other nullable fields must still be passed explicitly.
 */
data class CategoryArticleData(
    val id: Int,
    val title: String,
    val content: String? = null,
    val parent_id: Int?,
    val activate: Int,
    val slug: String,
    val deleted_at: String?,
    val created_at: String?,
    val updated_at: String?,
    val image: String?,
)
