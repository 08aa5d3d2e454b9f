package com.norteria.data.response

import com.norteria.data.model.AdviseData

/**
 * Response body: a status string and one AdviseData in message.
 */
data class ApplayMedicalAdviceResponse (
    val status : String,
    val message: AdviseData
    )
