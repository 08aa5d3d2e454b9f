package com.norteria.data.response

import com.norteria.data.model.consultion_detail.ConsultionDetailData

/**
 * message holds a single ConsultionDetailData object rather than a list.
 */
data class MedicalAdviceByIdResponse(val status: String, val message: ConsultionDetailData)
