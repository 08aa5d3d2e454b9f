package com.norteria.domain.model.question

/**
 * One answer option of a question: its text, the question's type, whether it is chosen (changed
 * by the option lists) and whether the user may change it.
 */
data class QuestionOption(
    val question: String,
    val type: String,
    var isSelect: Boolean = false,
    val isEditable: Boolean = true
)
