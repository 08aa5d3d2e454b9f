package com.norteria.jou.model

/**
 * Only content and tags have defaults; nullable category and link must still be passed.
 */
data class Article(
    val title: String,
    val content: String? = null,
    val categoryId: Int,
    val user: String,
    val category: CategoryArticle?,
    val createdAt: String,
    val id: Int,
    val tags: String? = null,
    val link: String?,
    val isDraft: Int,
    val viewsCount: Int,
    val images: String,
)
