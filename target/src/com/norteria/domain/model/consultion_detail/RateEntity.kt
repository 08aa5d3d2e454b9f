package com.norteria.domain.model.consultion_detail

/**
 * Csv has no default, so every caller must pass it. It may be null and may hold null items.
 */
data class RateEntity(
    val rate: Int = 0,
    val content: String = "",
    val csv: List<CsvEntity?>?,
    val userId: String = "",
    val create_at: String? = null
)
