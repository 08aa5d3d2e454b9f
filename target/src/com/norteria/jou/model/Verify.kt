package com.norteria.jou.model

/**
 * Single non-null String message; two instances are equal when the texts match.
 */
data class Verify(
    val message:String
)
