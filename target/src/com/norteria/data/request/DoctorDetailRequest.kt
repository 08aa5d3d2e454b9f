package com.norteria.data.request

/**
 * Only doctor_id must be supplied; user_id falls back to an empty string.
 */
data class DoctorDetailRequest(val doctor_id: String, val user_id: String = "")
