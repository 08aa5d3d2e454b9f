package com.norteria.domain.model.consultion_detail

/**
 * Answer and type default to empty strings rather than null. Default may be null, which differs
 * from an empty list.
 */
data class QuestionsAnswersItemEntity(
    val id: Int = 0,
    val answer: String = "",
    val type: String = "",
    val questionTitle: String = "",
    val default: List<String>? = null
)
