package com.norteria.simpletebcall.response

/**
 * Unlike the string variants, message here is an Int, not text.
 */
data class SeenMessageResponse(
    val status: String,
    val message: Int
)
