package com.norteria.data.response

/**
 * Verification reply carries only status and a text message, no object.
 */
data class VerifyResponse(
    val status: String,
    val message: String
)
