package com.norteria.data.model

/**
 * Holds one required message string that cannot be null.
 */
data class InformData(
        val message: String
)
