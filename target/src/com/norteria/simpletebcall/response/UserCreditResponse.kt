package com.norteria.simpletebcall.response

/**
 * Status plus payload; message is an Int rather than a string.
 */
data class UserCreditResponse(
    val status: String,
    val message: Int
)
