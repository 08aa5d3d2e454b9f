package com.norteria.domain.model.rate

/**
 * Data class, so equality, hashCode and copy compare only the message.
 */
data class RateEntity(
    val message: String
)
