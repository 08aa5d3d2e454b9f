package com.norteria.domain.model.patient_profile

/**
 * Holds one required, non-null message with no default, so it must always be supplied.
 */
data class PatientSetProfileEntity(
    val message: String,
)
