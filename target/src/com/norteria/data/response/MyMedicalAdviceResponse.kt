package com.norteria.data.response

import com.norteria.data.model.AdviseData

/**
 * message is a list of AdviseData, unlike the single-item by-id response.
 */
data class MyMedicalAdviceResponse(val status: String, val message: List<AdviseData>)
