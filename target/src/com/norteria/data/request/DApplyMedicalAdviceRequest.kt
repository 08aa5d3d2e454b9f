package com.norteria.data.request

/**
 * Each field defaults to an empty string but can still be null.
 */
data class DApplyMedicalAdviceRequest(val name: String? = "", val dosage: String? = "", val period: String? = "")
