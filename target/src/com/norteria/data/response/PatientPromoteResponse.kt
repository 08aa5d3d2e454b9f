package com.norteria.data.response

import com.norteria.data.model.PatientPromoteData

/**
 * Same envelope shape; message holds a PatientPromoteData object instead of a string.
 */
data class PatientPromoteResponse(
    val status: String,
    val message: PatientPromoteData
)
