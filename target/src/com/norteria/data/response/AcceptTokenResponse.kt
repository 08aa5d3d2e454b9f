package com.norteria.data.response

import com.norteria.data.model.FirebaseTokenData

/**
 * Response body: message holds a list of FirebaseTokenData, possibly empty.
 */
data class AcceptTokenResponse (
    val status : String,
    val message: List<FirebaseTokenData>
    )
