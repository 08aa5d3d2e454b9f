package com.norteria.jou.model

/**
 * The server's answer to an article sent for publishing; only its message is kept.
 */
data class Inform(
    val message: String
)
