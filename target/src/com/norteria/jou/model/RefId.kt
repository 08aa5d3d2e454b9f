package com.norteria.jou.model

/**
 * Holds one non-null String message; equals and hashCode depend on it alone.
 */
data class RefId(
    val message:String
)
