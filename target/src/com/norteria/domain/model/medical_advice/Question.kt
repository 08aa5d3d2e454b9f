package com.norteria.domain.model.medical_advice

/**
 * Only default may be null, and every field has a default, allowing no-argument construction.
 */
data class Question(
    val default: String?=null,
    val categoryId: Int=0,
    val question: String="",
    val id: Int =0,
    val type: String=""
)
