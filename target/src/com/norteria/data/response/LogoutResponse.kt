package com.norteria.data.response

/**
 * Both fields are strings, and equality compares status and message.
 */
data class LogoutResponse(val status: String, val message: String)
