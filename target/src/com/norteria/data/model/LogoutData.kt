package com.norteria.data.model

/**
 * Holds one required message string that cannot be null.
 */
data class LogoutData(
        val message: String
)
