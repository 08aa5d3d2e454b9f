package com.norteria.data.response

import com.norteria.data.model.AbrogateData

/**
 * Response body: a status string and a single AbrogateData in message.
 */
data class AbrogateMedicalAdviceResponse(
    val status : String,
    val message: AbrogateData
    )
