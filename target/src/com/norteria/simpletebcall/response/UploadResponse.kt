package com.norteria.simpletebcall.response

/**
 * Both fields are strings; equality compares status and message together.
 */
data class UploadResponse(
    val status: String,
    val message: String
)
