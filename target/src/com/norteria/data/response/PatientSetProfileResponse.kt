package com.norteria.data.response

/**
 * Unlike the profile fetch envelope, message here is plain text only.
 */
data class PatientSetProfileResponse(
    val status: String,
    val message: String
)
