package com.norteria.domain.model.consultion_detail

/**
 * Both fields have defaults, so CsvEntity() builds with no arguments.
 */
data class CsvEntity(
    val id: Int = 0,
    val title: String = ""
)
