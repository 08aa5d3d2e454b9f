package com.norteria.data.response

import com.norteria.data.model.DoctorGetProfileData

/**
 * Despite its name, message holds the profile data object, not text.
 */
data class DoctorGetProfileResponse(
    val status: String,
    val message: DoctorGetProfileData
)
