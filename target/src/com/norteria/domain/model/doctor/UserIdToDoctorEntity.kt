package com.norteria.domain.model.doctor

/**
 * Holds only a doctor id, with no default, so callers must always supply one.
 */
data class UserIdToDoctorEntity(
	val doctorId: Int
)
