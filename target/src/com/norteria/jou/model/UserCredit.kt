package com.norteria.jou.model

/**
 * Message is an Int here, so it holds a number rather than text.
 */
data class UserCredit(
    val message:Int
)
