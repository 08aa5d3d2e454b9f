package com.norteria.data.model

/**
 * Only default must be given. As an Array, it is compared by reference in the generated equals and
 * hashCode.
 */
data class QuestionData(
    val id: Int = 0,
    val category_id: Int = 0,

    val default: Array<String>,
    val question: String = "",
    val type: String = ""
)
