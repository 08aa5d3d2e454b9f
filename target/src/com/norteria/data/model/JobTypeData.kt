package com.norteria.data.model

/**
 * Only id and title are required; the three timestamp strings may be null.
 */
data class JobTypeData(
        val id: Int,
        val title: String,
        val created_at: String?,
        val updated_at: String?,
        val deleted_at: String?
)
