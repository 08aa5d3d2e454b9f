package com.norteria.data.request

/**
 * Every field is a String, numeric ones included. entity_type falls back to "13" unless a caller
 * passes another value.
 */
data class RateRequest(
    val entity_type: String = "13",
    val entity_id: String = "",
    val rate: String = "",
    val content: String = "",
    val csv: String = ""
)
