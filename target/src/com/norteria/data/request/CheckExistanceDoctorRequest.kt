package com.norteria.data.request

/**
 * Without an argument, category_id is an empty string rather than null.
 */
data class CheckExistanceDoctorRequest(
    val category_id: String = ""
)
