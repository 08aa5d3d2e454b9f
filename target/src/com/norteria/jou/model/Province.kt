package com.norteria.jou.model

/**
 * createdAt, updatedAt and deletedAt accept null but have no defaults, so every constructor call
 * must pass them.
 */
data class Province(
    val id: Int,
    val title: String,
    val createdAt: String?,
    val updatedAt: String?,
    val deletedAt: String?
)
