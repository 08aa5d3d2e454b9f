package com.norteria.domain.model.consultion_detail

/**
 * All fields have defaults, so a no-argument instance is valid. Only title and content can be
 * null.
 */
data class ShortMedicDetailEntity(
    val id: Int = 0,
    val title: String? = null,
    val content: String? = null,
    val categoryId: Int = 0,
    val status: String = "",
    val gradeId: Int = 0,
    val createAt: String = "",
    val categoryTitle: String = ""
)
