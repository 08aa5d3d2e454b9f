package com.norteria.domain.model.question

/**
 * A question as shown and answered in the consultation forms: default holds its options,
 * question its title, and answer the chosen options' texts each followed by "#" (or the typed
 * text for a descriptive question), written by the question list as the user answers.
 */
data class Question(
    val id: Int,
    val categoryId: Int = 0,
    val default: List<QuestionOption>?,
    val question: String,
    var answer: String,
    val type: String
)
