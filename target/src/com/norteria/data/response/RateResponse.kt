package com.norteria.data.response

/**
 * Rating reply carries just a status and a text message, no payload.
 */
data class RateResponse(
    val status: String,
    val message: String
)
