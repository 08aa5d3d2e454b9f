package com.norteria.data.request

/**
 * fcm_token has no default, so every instance must supply a token.
 */
data class FirebaseTokenRequest(
    val fcm_token: String,
)
