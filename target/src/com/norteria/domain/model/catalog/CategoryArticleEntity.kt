package com.norteria.domain.model.catalog

/**
 * Only content has a default, so callers may omit it; parentId is nullable but must still be
 * passed, even as null.
 */
data class CategoryArticleEntity(
    val id: Int,
    val title: String,
    val content: String? = null,
    val parentId: Int?,
    val activate: Int,
    val slug: String,
    val deletedAt: String?,
    val createdAt: String?,
    val updatedAt: String?,
    val image: String?,
)
