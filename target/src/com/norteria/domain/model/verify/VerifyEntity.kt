package com.norteria.domain.model.verify

/**
 * Data class, so equality, hashCode and copy compare only the message.
 */
data class VerifyEntity(
    val message: String
)
