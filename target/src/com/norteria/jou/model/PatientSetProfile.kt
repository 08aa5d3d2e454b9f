package com.norteria.jou.model

/**
 * Holds only a required message string, with no default value.
 */
data class PatientSetProfile(val message: String,
)
