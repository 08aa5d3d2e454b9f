package com.norteria.domain.model.dependency

/**
 * Timestamps stay as raw nullable strings; any of them may be null.
 */
data class ReligionTypeEntity(
    val id: Int,
    val title: String,
    val createdAt: String?,
    val updatedAt: String?,
    val deletedAt: String?
)
