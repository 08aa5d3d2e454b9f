package com.norteria.data.response

/**
 * Both fields are plain strings, so no structured payload comes back.
 */
data class IntreduceResponse(val status: String, val message: String)
