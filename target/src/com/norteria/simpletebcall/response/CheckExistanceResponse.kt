package com.norteria.simpletebcall.response

import com.norteria.data.model.CheckExistanceDoctorData

/**
 * Status plus payload; here message holds a CheckExistanceDoctorData object, not text.
 */
data class CheckExistanceResponse(
    val status: String,
    val message: CheckExistanceDoctorData
)
