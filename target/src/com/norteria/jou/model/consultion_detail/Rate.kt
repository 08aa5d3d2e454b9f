package com.norteria.jou.model.consultion_detail

/**
 * csv has no default, so every caller must pass it, even as null.
 */
data class Rate(
    val rate: Int = 0,
    val content: String = "",
    val csv: List<Csv>?,
    val userId: String = "",
    val create_at: String? = null,
)
