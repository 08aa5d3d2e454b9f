package com.norteria.domain.model.close

/**
 * Two instances are equal exactly when their message strings are equal.
 */
data class CloseEntity(
    val message: String
)
