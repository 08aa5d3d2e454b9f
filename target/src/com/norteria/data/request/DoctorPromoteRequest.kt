package com.norteria.data.request

/**
 * number is held as text, not a numeric type, and defaults to empty.
 */
data class DoctorPromoteRequest(val number: String = "")
