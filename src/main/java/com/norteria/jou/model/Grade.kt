package com.norteria.jou.model

/**
 * An education grade. Timestamps stay as unparsed strings and may be null.
 */
data class Grade(
    val id: Int,
    val title: String,
    val createdAt: String?,
    val updatedAt: String?,
    val deletedAt: String?
)
