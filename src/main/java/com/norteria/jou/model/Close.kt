package com.norteria.jou.model

/**
 * The server's answer to closing a consultation; only its message is kept.
 */
data class Close(
    val message: String
)
