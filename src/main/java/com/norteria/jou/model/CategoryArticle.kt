package com.norteria.jou.model

/**
 * The category an article belongs to. parentId is -1 when the category has no parent (the mapper
 * turns a null parent into -1); content and image may be null.
 */
data class CategoryArticle(
    val id: Int,
    val title: String,
    val content: String?,
    val parentId: Int,
    val activate: Int,
    val slug: String,
    val image: String?
)
