package com.norteria.simpletebcall.response

/**
 * Both fields are plain strings; message is returned as-is, without parsing.
 */
data class GetRefIdResponse(
    val status: String,
    val message: String
)
