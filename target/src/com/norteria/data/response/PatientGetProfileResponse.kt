package com.norteria.data.response

import com.norteria.data.model.PatientGetProfileData

/**
 * Same status/message envelope, but here message carries the profile object, not text.
 */
data class PatientGetProfileResponse(
    val status: String,
    val message: PatientGetProfileData,
)
