package com.norteria.domain.model.dependency

/**
 * Only id and title are required; the timestamps stay nullable raw strings.
 */
data class GradeEntity(
    val id: Int,
    val title: String,
    val createdAt: String?,
    val updatedAt: String?,
    val deletedAt: String?,
)
