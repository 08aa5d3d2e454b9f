package com.norteria.data.response

/**
 * Response body: message is plain text rather than a model object.
 */
data class CloseMedicalAdviceResponse (
        val status : String,
        val message: String
        )
