package com.norteria.data.model

/**
 * Carries only message, which has no default and must always be given.
 */
data class PatientSetProfileData(
    val message: String,
)
