package com.norteria.data.model

/**
 * Only doctor_id and user_image lack defaults, so every caller must pass them; related nests this
 * same type.
 */
data class ArticleDetailData(
    val title: String = "",
    val content: String = "",
    val category_id: Int = 0,
    val user: String = "",
    val category: CategoryArticleData? = null,
    val created_at: String = "",
    val id: Int = 0,
    val tags: String? = null,
    val link: String? = null,
    val isDraft: Int = 0,
    val slug: String = "",
    val views_count: Int = 0,
    val images: String? = null,
    val doctor_id: Int,
    val user_image: String?,
    val rate: Int = 0,
    val related: List<ArticleDetailData>? = null,
)
