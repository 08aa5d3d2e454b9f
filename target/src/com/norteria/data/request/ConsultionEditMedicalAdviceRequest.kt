package com.norteria.data.request

/**
 * Only p is required; either list may be null when no entries are sent.
 */
data class ConsultionEditMedicalAdviceRequest(val p: PEditMedicalAdviceRequest, val a: ArrayList<AApplyMedicalAdviceRequest>?, val d: ArrayList<DApplyMedicalAdviceRequest>?)
