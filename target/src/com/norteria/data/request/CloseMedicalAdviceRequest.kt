package com.norteria.data.request

/**
 * id defaults to an empty string, so an argument-less instance still builds.
 */
data class CloseMedicalAdviceRequest(
    val id: String = ""
)
