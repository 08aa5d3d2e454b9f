package com.norteria.data.model.consultion_detail

/**
 * csv has no default value, so callers must pass it, even if only as null.
 */
data class RateData(
    val rate: Int = 0,
    val content: String = "",
    val csv: List<CsvData>?,
    val user_id: String = "",
    val create_at:String? = null
)
