package com.norteria.data.request

/**
 * If no category_id is passed, the request uses 28. Pass another id to ask about a different
 * category.
 */
data class QuestionRequest(
    val category_id: Int = 28,

)
