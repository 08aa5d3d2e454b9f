package com.norteria.data.response

import com.norteria.data.model.DoctorData

/**
 * message is a list of doctors, and an empty list is valid.
 */
data class DoctorsResponse(
    val status: String,
    val message: List<DoctorData>
)
