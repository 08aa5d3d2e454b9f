package com.norteria.data.response

import com.norteria.data.model.DoctorPromoteData

/**
 * message holds the promotion payload as DoctorPromoteData rather than text.
 */
data class DoctorPromoteResponse(
    val status: String,
    val message: DoctorPromoteData
)
