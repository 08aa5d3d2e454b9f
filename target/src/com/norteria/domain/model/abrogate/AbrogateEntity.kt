package com.norteria.domain.model.abrogate

/**
 * Data class for Abrogate entity.
 */
data class AbrogateEntity(
    val message: String
)
