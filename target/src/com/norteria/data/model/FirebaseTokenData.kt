package com.norteria.data.model

/**
 * Both fields are required; neither is nullable nor has a default.
 */
data class FirebaseTokenData(
        val caption: String,
        val name: String
)
