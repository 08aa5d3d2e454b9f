package com.norteria.jou.model

/**
 * The server's answer to a sent push token: a caption and a name, both non-null.
 */
data class FirebaseToken(
    val caption: String,
    val name: String
)
