package com.norteria.jou.model

/**
 * Holds one message string, so equality compares only that text.
 */
data class Abrogate(
    val message: String
)
