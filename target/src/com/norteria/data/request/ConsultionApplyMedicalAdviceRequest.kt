package com.norteria.data.request

/**
 * p must be given, while a and d may be null as well as empty.
 */
data class ConsultionApplyMedicalAdviceRequest(
    val p: PApplyMedicalAdviceRequest,
    val a: ArrayList<AApplyMedicalAdviceRequest>?,
    val d: ArrayList<DApplyMedicalAdviceRequest>?
)
