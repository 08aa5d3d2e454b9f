package com.norteria.data.request

data class PatientPromoteRequest(
    val number: String = "",
    val role_id: String = "",
)
