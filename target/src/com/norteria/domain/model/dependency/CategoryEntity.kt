package com.norteria.domain.model.dependency

import com.norteria.domain.model.question.QuestionEntity

/**
 * Recursive tree where children nest further categories; questions and children may be null.
 */
data class CategoryEntity(
    val id: Int,
    val title: String? = "",
    val slug: String? = "",
    val image: String? = "",
    val parentId: Int? = null,
    val questions: List<QuestionEntity>?,
    val children: List<CategoryEntity>?,
    val generalWage: Int? = null,
    val professionalWage: Int? = null
)
