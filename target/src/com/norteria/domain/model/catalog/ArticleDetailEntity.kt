package com.norteria.domain.model.catalog

/**
 * Only doctorId and userImage lack defaults, so callers must pass them; related nests further
 * detail entities.
 */
data class ArticleDetailEntity(

    val title: String = "",
    val content: String = "",
    val categoryId: Int = 0,
    val user: String = "",
    val category: CategoryArticleEntity? = null,
    val createdAt: String? = null,
    val id: Int = 0,
    val tags: String? = null,
    val link: String? = null,
    val isDraft: Int = 0,
    val slug: String = "",
    val viewsCount: Int = 0,
    val images: String? = null,
    val doctorId: Int,
    val userImage: String?,
    val rate: Int = 0,
    val related: List<ArticleDetailEntity>? = null,

)
