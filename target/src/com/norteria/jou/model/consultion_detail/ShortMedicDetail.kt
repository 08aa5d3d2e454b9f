package com.norteria.jou.model.consultion_detail

/**
 * Only title and content may be null; the rest default to 0 or empty.
 */
data class ShortMedicDetail(
    val id: Int = 0,
    val title: String? = null,
    val content: String? = null,
    val categoryId: Int = 0,
    val status: String = "",
    val gradeId: Int = 0,
    val createAt: String = "",
    val categoryTitle: String = ""
)
