package com.norteria.data.model

/**
 * message is an Int here, unlike the String message in ApplyData.
 */
data class AgreementData(
    val message: Int,
)
