package com.norteria.data.response

/**
 * message is an Int here, so it cannot hold text.
 */
data class LicenseResponse(
    val status: String,
    val message: Int
)
