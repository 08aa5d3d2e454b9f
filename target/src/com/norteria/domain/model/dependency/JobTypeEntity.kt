package com.norteria.domain.model.dependency

/**
 * Same fields as GradeEntity, but a separate type, so the two never compare equal.
 */
data class JobTypeEntity(
    val id: Int,
    val title: String,
    val createdAt: String?,
    val updatedAt: String?,
    val deletedAt: String?
)
