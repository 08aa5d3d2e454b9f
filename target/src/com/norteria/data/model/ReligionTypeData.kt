package com.norteria.data.model

/**
 * Only id and title are required; the three timestamps may be null.
 */
data class ReligionTypeData(
    val id: Int,
    val title: String,
    val created_at: String?,
    val updated_at: String?,
    val deleted_at: String?
)
