package com.norteria.data.model.consultion_detail

/**
 * Only id has no default. Missing text fields become empty strings, and default stays null.
 */
data class QuestionsAnswersItemData(
    val id: Int,
    val answer: String  = "",
    val type: String = "" ,
    val question_title: String = "",
    val default:List<String>? = null
)
