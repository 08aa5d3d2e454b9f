package com.norteria.domain.model.dependency

/**
 * Two options are equal only when both id and title match.
 */
data class CommentOptionEntity(
    val id: Int,
    val title: String
)
