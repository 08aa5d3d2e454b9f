package com.norteria.domain.model.dependency

/**
 * Timestamps stay as raw nullable strings and are not parsed here.
 */
data class ProvinceEntity(
    val id: Int,
    val title: String,
    val createdAt: String?,
    val updatedAt: String?,
    val deletedAt: String?
)
