package com.norteria.jou.model

/**
 * Carries one message; two instances with equal text compare equal.
 */
data class Apply(
    val message:String
)
