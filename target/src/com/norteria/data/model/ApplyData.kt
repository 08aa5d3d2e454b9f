package com.norteria.data.model

/**
 * Holds one required String message, and two instances are equal exactly when their messages
 * match.
 */
data class ApplyData(
    val message: String,
)
