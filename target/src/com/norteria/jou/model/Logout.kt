package com.norteria.jou.model

/**
 * Equality and hashCode depend only on the message text.
 */
data class Logout(
    val  message: String)
