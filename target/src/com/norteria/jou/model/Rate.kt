package com.norteria.jou.model

/**
 * Wraps a single non-null String; equality compares only that text.
 */
data class Rate(
    val message:String
)
