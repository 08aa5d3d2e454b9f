package com.norteria.data.response

import com.norteria.data.model.DoctorDetailData

/**
 * Here message carries the doctor detail payload, not a text message.
 */
data class DoctorDetailResponse(
    val status: String,
    val message: DoctorDetailData
)
