package com.norteria.domain.model.inform

/**
 * Same shape as InformEntity but a distinct type, so the two aren't interchangeable.
 */
data class RemoveArticleEntity(
    val message: String
)
