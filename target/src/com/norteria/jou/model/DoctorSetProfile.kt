package com.norteria.jou.model

/**
 * Holds only message, which has no default and cannot be null.
 */
data class DoctorSetProfile(
	val message: String
)
