package com.norteria.jou.model

/**
 * Every field but doctorId and userImage has a default, so only those two must be supplied;
 * related nests more ArticleDetail values.
 */
data class ArticleDetail(
    val title: String = "",
    val content: String = "",
    val categoryId: Int = 0,
    val user: String = "",
    val category: CategoryArticle? = null,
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
    val related: List<ArticleDetail>? = null
)
