package com.norteria.data.request

/**
 * Same shape as the apply request except for p's type. a and d may be null.
 */
data class ConsultionDraftMedicalAdviceRequest(
    val p: PDraftMedicalAdviceRequest,
    val a: ArrayList<AApplyMedicalAdviceRequest>?,
    val d: ArrayList<DApplyMedicalAdviceRequest>?
)
