package com.norteria.data.response

import com.norteria.data.model.InformData

/**
 * message carries an InformData object, and both fields are declared non-null.
 */
data class InformResponse(val status: String, val message: InformData)
