package com.norteria.domain.model.question

/**
 * A question asked for a consultation category. default holds the answer options (empty for a
 * descriptive question) and type tells how it is answered (descriptive, single or multi select).
 */
data class QuestionEntity(
    val id: Int,
    val categoryId: Int,
    val default: Array<String>,
    val question: String,
    val type: String
)
