package com.norteria.domain.model.payment

/**
 * Data class with one String, so two instances are equal exactly when message matches.
 */
data class RefIdEntity(
    val message: String
)
