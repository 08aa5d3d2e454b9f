package com.norteria.data.model

/**
 * Every flag is non-null and has no default, so all five are required.
 */
data class CheckExistanceDoctorData(
    val is_defined: Boolean,
    val general: Boolean,
    val specialty: Boolean,
    val general_neighborhood: Boolean,
    val specialty_neighborhood: Boolean
)
