package com.norteria.data.request

/**
 * Paging fields are var so one instance can be reused with a new offset.
 */
data class ArticleRequest(
    val keyword: String = "",
    val doctor_id: String = "",
    val categories_id: String = "",
    var limit: Int = 20,
    var offset: Long = 0L
)
