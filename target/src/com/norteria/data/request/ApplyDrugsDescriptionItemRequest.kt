package com.norteria.data.request

/**
 * Every field defaults to an empty string, so omitted values are empty, never null.
 */
data class ApplyDrugsDescriptionItemRequest(
    val dosage: String = "",
    val period: String = "",
    val name: String = ""
)
