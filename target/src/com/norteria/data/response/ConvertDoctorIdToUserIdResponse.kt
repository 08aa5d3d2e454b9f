package com.norteria.data.response

/**
 * Response body: message is a bare Int rather than an object.
 */
data class ConvertDoctorIdToUserIdResponse(
        val status : String,
        val message: Int)
