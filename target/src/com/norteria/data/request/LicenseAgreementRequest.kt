package com.norteria.data.request

/**
 * The value travels as the string "1", not a boolean, and a no-argument instance already carries
 * it.
 */
data class LicenseAgreementRequest(
    val license_agreement: String = "1"
)
