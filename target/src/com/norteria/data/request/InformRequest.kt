package com.norteria.data.request

/**
 * Every field defaults to empty; even isPublished and isDraft are Strings, not Booleans.
 */
data class InformRequest(
    val thumbnail: String = "",
    val categoryId: String = "",
    val isPublished: String = "",
    val isDraft: String = "",
    val link: String = "",
    val title: String = "",
    val content: String = "",
    val tags: String = "",
)
