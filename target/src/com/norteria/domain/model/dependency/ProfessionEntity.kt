package com.norteria.domain.model.dependency

/**
 * Recursive: children holds the same type; parentId and children may be null.
 */
data class ProfessionEntity(
    val id: Int,
    val title: String,
    val parentId: Int?,
    val children: List<ProfessionEntity>?
)
