package com.norteria.data.response

/**
 * Unlike the get-profile response, message here is a plain string.
 */
data class DoctorSetProfileResponse(
    val status: String,
    val message: String
)
