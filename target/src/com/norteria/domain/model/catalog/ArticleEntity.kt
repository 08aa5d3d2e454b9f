package com.norteria.domain.model.catalog

/**
 * Only content and tags may be omitted; images here cannot be null.
 */
data class ArticleEntity(
    val title: String,
    val content: String? = null,
    val categoryId: Int,
    val user: String,
    val categoryArticle: CategoryArticleEntity?,
    val createdAt: String,
    val id: Int,
    val tags: String? = null,
    val link: String?,
    val isDraft: Int,
    val viewsCount: Int,
    val images: String
)
