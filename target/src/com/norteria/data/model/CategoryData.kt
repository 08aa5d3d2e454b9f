package com.norteria.data.model

/**
 * Children has no default and must be passed, though null is allowed.
 */
data class CategoryData(
    val id: Int,
    val title: String? = "",
    val slug: String? = "",
    val image: String? = "",
    val parent_id: Int? = null,
    val questions: List<QuestionData>? = null,
    val children: List<CategoryData>?,
    val general_wage: Int? = null,
    val professional_wage: Int? = null,

)
