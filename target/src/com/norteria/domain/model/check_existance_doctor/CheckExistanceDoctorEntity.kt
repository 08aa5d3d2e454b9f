package com.norteria.domain.model.check_existance_doctor

/**
 * None of the five flags has a default, so every construction must set each one, and equality
 * compares all five.
 */
data class CheckExistanceDoctorEntity(
    val isDefined: Boolean,
    val general: Boolean,
    val specialty: Boolean,
    val generalNeighborhood: Boolean,
    val specialtyNeighborhood: Boolean
)
