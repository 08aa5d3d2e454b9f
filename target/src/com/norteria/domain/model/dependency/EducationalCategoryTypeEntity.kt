package com.norteria.domain.model.dependency

/**
 * All three timestamps are unparsed strings and any of them may be null.
 */
data class EducationalCategoryTypeEntity(
    val id: Int,
    val title: String,
    val createdAt: String?,
    val updatedAt: String?,
    val deletedAt: String?
)
