package com.norteria.domain.model.doctor_profile

/**
 * Holds only a non-null message; equals and copy involve that field alone.
 */
data class DoctorSetProfileEntity(

    val message: String,
)
