package com.norteria.data.response

import com.norteria.data.model.QuestionData

/**
 * message is a list of QuestionData, so it can hold zero or many items.
 */
data class QuestionResponse(
    val status: String,
    val message: List<QuestionData>
)
