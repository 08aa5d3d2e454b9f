package com.norteria.data.model

/**
 * Only content, category and tags have defaults; link is nullable but must still be passed.
 */
data class ArticleData(
    val title: String,
    val content: String? = null,
    val category_id: Int,
    val user: String,
    val category: CategoryArticleData? = null,
    val created_at: String,
    val id: Int,
    val tags: String? = null,
    val link: String?,
    val is_draft: Int,
    val views_count: Int,
    val images: String
)
