package com.norteria.simpletebcall.response

import com.norteria.data.model.DossierData

/**
 * Status plus payload; message holds a DossierData object rather than text.
 */
data class DossierResponse(
    val status: String,
    val message: DossierData
)
